/*
 * Opens one of two MainActivity page addresses in a web view, chosen by the user type in memory.
 * The back key steps through the page history before it closes the screen.
 */
package com.rennonix.jinrongjia.ui.activitys.fragment;

import butterknife.BindView;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.rennonix.jinrongjia.MainActivity;
import com.rennonix.jinrongjia.R;
import com.rennonix.jinrongjia.base.BaseActivity;

public class PrussianActivity extends BaseActivity {
    @BindView(R.id.mWebView)
    WebView mWebView;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        // USERTYPE 2 selects WyGztUrl; any other value, including 0 or -1, falls through to
        // YzHomeUrl.
        mWebView.loadUrl(USERTYPE == 2 ? MainActivity.WyGztUrl : MainActivity.YzHomeUrl);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }
}
