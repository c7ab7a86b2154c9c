/*
 * Binds MineFragment's main layout and web view from the fragment's inflated view, and nulls both
 * on unbind. Binding fails if either id is absent or has another type, and unbinding twice throws.
 */
package com.rennonix.jinrongjia.ui.activitys.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.smtt.sdk.WebView;
import com.rennonix.jinrongjia.R;

public class MineFragment_ViewBinding implements Unbinder {
  private MineFragment target;

  @UiThread
  public MineFragment_ViewBinding(MineFragment target, View source) {
    this.target = target;

    target.mRL_main = Utils.findRequiredViewAsType(source, R.id.mRL_main, "field 'mRL_main'", RelativeLayout.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.mWebView, "field 'mWebView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MineFragment target = this.target;
    // This check comes before any field is touched, so a repeated call changes nothing before it
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRL_main = null;
    target.mWebView = null;
  }
}
