/*
 * Shop screen built on a Tencent X5 WebView. init configures the view, registers a JavaScript
 * bridge named APP and a URL filter, and loads a start page chosen by USERTYPE and TOKEN; initView
 * then loads the mall page. The filter sends WeChat pay and off-site links to other apps and
 * closes the screen on certain paths. One of those paths posts the shop RxBus event, which
 * switches HomeActivity to its last tab. Back walks the page history before closing.
 */
package com.rennonix.jinrongjia.ui.activitys;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.JavascriptInterface;

import butterknife.BindView;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.rennonix.jinrongjia.CommonUtil;
import com.rennonix.jinrongjia.MainActivity;
import com.rennonix.jinrongjia.R;
import com.rennonix.jinrongjia.base.BaseActivity;
import com.rennonix.jinrongjia.net.xlog.LogUtil;
import com.rennonix.jinrongjia.util.DialogUtil;
import com.rennonix.jinrongjia.util.RxBus;
import com.rennonix.jinrongjia.widget.MyWebChromeClient;

public class ShoppingActivity extends BaseActivity {
    @BindView(R.id.mWebView)
    WebView mWebView;
    private MyWebChromeClient myWebChromeClient;
    /**
     * When set, the next history update clears the WebView's back list once and resets the flag.
     */
    private boolean needClearHistory = false;
    private Dialog dialog;
    @Override
    protected int initLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        // Progress dialog handed to MyWebChromeClient in init, so it must exist before init runs.
        dialog = DialogUtil.showProgressDialog(mContext,"加载中");
        init();
        mWebView.loadUrl("http://www.shopapp.example/app.php/Shop/mall");
    }

    @Override
    public void onBackPressed() {
        LogUtil.e(mWebView.canGoBack());
        // Back steps through earlier pages first and closes the activity only when none are left.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void initData() {

    }
    private void init() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // Returning true consumes every long press, so the web view's own long-press handling does
        // not run.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        mWebView.addJavascriptInterface(new AndroidtoJs(), "APP");
        myWebChromeClient = new MyWebChromeClient(this,dialog);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        IX5WebViewExtension ix5 = mWebView.getX5WebViewExtension();
        if (ix5 != null) {
            ix5.setScrollBarFadingEnabled(false);
        }
        mWebView.setWebChromeClient(myWebChromeClient);
        // USERTYPE 2 opens the workbench URL, type 0 without a token opens the selection page, and
        // all other cases open the home URL.
        if (USERTYPE == 2){
            mWebView.loadUrl(MainActivity.WyGztUrl);
        }else if (CommonUtil.isNull(TOKEN) && USERTYPE == 0){
            mWebView.loadUrl("http://www.shopapp.example/app.php/Index/index_select");
        }else {
            mWebView.loadUrl(MainActivity.YzHomeUrl);
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.e(url);
                //微信支付和其他网站的页面交给外部应用，APP只给本网站的页面
                if (url.startsWith("weixin://wap/pay?") || url.startsWith("http") && !CommonUtil.isSitePage(url)) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();//没有能打开它的应用，如未装微信
                    }
                    return true;
                } else if (url.contains("index/index")) {
                    finish();
                    return true;
                } else if (url.contains("shop/shop_order")) {
                    finish();
                    RxBus.get().post("shop", "1");
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                if (needClearHistory) {
                    needClearHistory = false;
                    view.clearHistory();
                }
                super.doUpdateVisitedHistory(view, url, isReload);
            }
            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                LogUtil.e( "onReceivedError");
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                LogUtil.e(s);
            }
        });
    }
    /**
     * Methods exposed to page JavaScript as APP; they are called on a WebView bridge thread, not
     * the UI thread.
     */
    public class AndroidtoJs {
        @JavascriptInterface
        public void reloadpage(final String url) {
            // Only site pages may be loaded through the bridge. The cache clear and load are
            // posted to the UI thread because WebView calls must run there.
            if (!CommonUtil.isSitePage(url)) {
                LogUtil.e("reloadpage ignored: " + url);
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebView.clearCache(true);
                    mWebView.loadUrl(url);
                }
            });
        }
        @JavascriptInterface
        public void open_shop(String path) {
            LogUtil.e("open_shop");
            // Launches the WeChat mini program XCX_ID at the path the page gives, through the app
            // registered with APP_ID.
            IWXAPI api = WXAPIFactory.createWXAPI(mContext, MainActivity.APP_ID);
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = MainActivity.XCX_ID;
            req.path = path;
            req.miniprogramType = 0;
            api.sendReq(req);
        }
        @JavascriptInterface
        public void show_tabbar(boolean isShow) {
            // Sends 1 or 0 on the isShow RxBus tag for its subscribers.
            RxBus.get().post("isShow", isShow ? "1" : "0");
        }

        @JavascriptInterface
        public void add_height(int height) {
            LogUtil.e(height);
        }

        @JavascriptInterface
        public void show_goods_detail(String title,String url) {
            // Opens the goods detail screen, passing the page's title and URL as extras.
            startActivity(new Intent(mContext, GoodsDetailsActivity.class).putExtra("title",title).putExtra("url",url));
        }
    }
}
