/*
 * Wires MainActivity's four view fields to views found under the given root, and clears them again
 * on unbind so that the activity no longer holds its views.
 */
package com.rennonix.jinrongjia;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.smtt.sdk.WebView;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, so a layout change that
    // drops or retypes one of these ids fails at bind time.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.mWebView, "field 'mWebView'", WebView.class);
    target.mRL_main = Utils.findRequiredViewAsType(source, R.id.mRL_main, "field 'mRL_main'", RelativeLayout.class);
    target.mFL_empty = Utils.findRequiredViewAsType(source, R.id.mFL_empty, "field 'mFL_empty'", FrameLayout.class);
    target.mFL_status = Utils.findRequiredViewAsType(source, R.id.mFL_status, "field 'mFL_status'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.mRL_main = null;
    target.mFL_empty = null;
    target.mFL_status = null;
  }
}
