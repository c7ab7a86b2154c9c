/*
 * Shows a page in a Tencent web view under a title, taking both from the launching intent's
 * "title" and "url" extras. The back key steps through the page history before it closes the
 * screen.
 */
package com.rennonix.jinrongjia.ui.activitys;

import android.widget.TextView;

import butterknife.BindView;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.rennonix.jinrongjia.R;
import com.rennonix.jinrongjia.base.BaseActivity;

//商品详情
public class GoodsDetailsActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.mWebView)
    WebView mWebView;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_goods_details;
    }

    @Override
    protected void initView() {
        tv_title.setText(getIntent().getStringExtra("title"));
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this view.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getIntent().getStringExtra("url"));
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
