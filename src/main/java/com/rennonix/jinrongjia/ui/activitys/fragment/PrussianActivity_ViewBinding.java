/*
 * Binds the activity's WebView field from its view hierarchy and clears it again on unbind; the
 * target is held only between those two calls.
 */
package com.rennonix.jinrongjia.ui.activitys.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.smtt.sdk.WebView;
import com.rennonix.jinrongjia.R;

public class PrussianActivity_ViewBinding implements Unbinder {
  private PrussianActivity target;

  @UiThread
  public PrussianActivity_ViewBinding(PrussianActivity target) {
    // Uses the window's decor view as the search root, so the WebView must already be in the
    // content when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrussianActivity_ViewBinding(PrussianActivity target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.mWebView, "field 'mWebView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrussianActivity target = this.target;
    // A second unbind finds the target already cleared and throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
  }
}
