/*
 * Binds HomeActivity's bottom tab group, two tab buttons, content frame and footer, and sends
 * clicks on four views to the activity's OnClick through one shared listener. On unbind it nulls
 * the fields and detaches every listener, using the views it kept for that purpose, because two of
 * the clickable views have no field on the activity.
 */
package com.rennonix.jinrongjia.ui.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennonix.jinrongjia.R;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  /**
   * Each of these four views is kept only so that unbind can remove its click listener.
   */
  private View viewHomeSy;

  private View viewHomeGov;

  private View viewRbSq;

  private View viewRbMe;

  @UiThread
  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    this.target = target;

    View view;
    // One debouncing listener serves all four views, so a quick burst of taps across them reaches
    // OnClick once rather than several times.
    DebouncingOnClickListener onClick = new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    };
    target.group = Utils.findRequiredViewAsType(source, R.id.main_bottom_tabs, "field 'group'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.home_sy, "field 'home_sy' and method 'OnClick'");
    target.home_sy = Utils.castView(view, R.id.home_sy, "field 'home_sy'", RadioButton.class);
    viewHomeSy = view;
    view.setOnClickListener(onClick);
    view = Utils.findRequiredView(source, R.id.rb_sq, "field 'rb_sq' and method 'OnClick'");
    target.rb_sq = Utils.castView(view, R.id.rb_sq, "field 'rb_sq'", RadioButton.class);
    viewRbSq = view;
    view.setOnClickListener(onClick);
    target.layFrame = Utils.findRequiredViewAsType(source, R.id.layFrame, "field 'layFrame'", FrameLayout.class);
    target.mLL_footer = Utils.findRequiredViewAsType(source, R.id.mLL_footer, "field 'mLL_footer'", LinearLayout.class);
    // home_gov and rb_me are looked up only to receive clicks; the activity has no field for
    // either of them.
    view = Utils.findRequiredView(source, R.id.home_gov, "method 'OnClick'");
    viewHomeGov = view;
    view.setOnClickListener(onClick);
    view = Utils.findRequiredView(source, R.id.rb_me, "method 'OnClick'");
    viewRbMe = view;
    view.setOnClickListener(onClick);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.group = null;
    target.home_sy = null;
    target.rb_sq = null;
    target.layFrame = null;
    target.mLL_footer = null;

    // The listeners are removed so that, after unbind, none of these views can still call into the
    // activity.
    viewHomeSy.setOnClickListener(null);
    viewHomeSy = null;
    viewHomeGov.setOnClickListener(null);
    viewHomeGov = null;
    viewRbSq.setOnClickListener(null);
    viewRbSq = null;
    viewRbMe.setOnClickListener(null);
    viewRbMe = null;
  }
}
