/*
 * Hosts the app's web shell: on creation it shows an offline overlay when there is no network,
 * configures the WebView, and routes by the saved USERTYPE, either forwarding to HomeActivity or
 * loading the selection page. Pages call back into the app through the AndroidtoJs object exposed
 * to script as APP. Those callbacks update TOKEN and USERTYPE, persist them with
 * SharedPreferenceUtil, and load the next page on the UI thread. They also set needClearHistory,
 * which the WebViewClient consumes on the next history update, so Back cannot return to pages from
 * before a login or logout. WeChat pay links and links to other sites are handed to external apps.
 */
package com.rennonix.jinrongjia;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import cn.jpush.android.api.JPushInterface;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.rennonix.jinrongjia.Model.ApiModel;
import com.rennonix.jinrongjia.base.BaseActivity;
import com.rennonix.jinrongjia.net.xlog.LogUtil;
import com.rennonix.jinrongjia.rx.RxManager;
import com.rennonix.jinrongjia.rx.RxObserver;
import com.rennonix.jinrongjia.ui.activitys.HelpActivity;
import com.rennonix.jinrongjia.ui.activitys.HomeActivity;
import com.rennonix.jinrongjia.widget.MyWebChromeClient;

import io.reactivex.disposables.Disposable;

import okhttp3.ResponseBody;

public class MainActivity extends BaseActivity {

    @BindView(R.id.mWebView)
    WebView mWebView;
    @BindView(R.id.mRL_main)
    RelativeLayout mRL_main;
    @BindView(R.id.mFL_empty)
    FrameLayout mFL_empty;
    @BindView(R.id.mFL_status)
    FrameLayout mFL_status;

    /**
     * Set to true by the bridge callbacks after they switch pages, and reset in
     * doUpdateVisitedHistory once the history has been cleared.
     */
    private boolean needClearHistory;

    public static String YzHomeUrl = "http://www.shop.example/app.php/Index/index";      //园长首页
    public static String YzSqUrl = "http://www.shop.example/app.php/Index/sq";        //园长社区
    public static String YzMineUrl = "http://www.shop.example/app.php/My/index";       //园长个人中心
    public static String WyGztUrl = "http://www.shop.example/index.php/Index/event_list";        //我要工作通
    public static String WyGxUrl = "http://www.shop.example/index.php/SharePlatform/index";         //我要共享知识库
    public static String WyMineUrl = "http://www.shop.example/index.php/My/index";     //我要个人中心

    public static String APP_ID = "YOUR_WECHAT_APP_ID"; // 微信appID
    public static String XCX_ID = "YOUR_MINI_PROGRAM_ID"; // 小程序ID

    /**
     * Starts empty and is passed on as the serial_num query value after login, and as the
     * jpus_req_id extra to HomeActivity.
     */
    public static String jpus_req_id = "";
    private MyWebChromeClient myWebChromeClient;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        // Checks connectivity once at creation; onPageStarted repeats the check on every later
        // page load.
        if (!CommonUtil.isNetworkAvailable(mContext)) {
            mFL_empty.setVisibility(View.VISIBLE);
        } else {
            mFL_empty.setVisibility(View.GONE);
        }
        init();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void permissionSuccess(int requestCode) {
        super.permissionSuccess(requestCode);
        // requestCode is ignored, so any granted permission leads here; without a token only a
        // toast is shown.
        if (CommonUtil.isNull(TOKEN)) {
            CommonUtil.myToastA(mContext, "您还未登录");
        } else {
            startActivity(new Intent(mContext, HelpActivity.class));
            // Invokes a Jpush() function that the loaded page's script must define; this runs
            // right after HelpActivity is launched.
            mWebView.loadUrl("javascript:Jpush()");
        }
    }

    /**
     * 极光ID统计
     */
    private void jpush() {
        ApiModel model = new ApiModel();
        // RxObserver is built with false and every callback body is empty, so the response and any
        // error are discarded here.
        RxManager.getInstance().doSubscribe(model.jpush(), new RxObserver<ResponseBody>(false) {
            @Override
            protected void _onError() {

            }

            @Override
            protected void _showDialog() {

            }

            @Override
            protected void _dialogDismiss() {

            }

            @Override
            protected void _onNext(ResponseBody responseBody) {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Web history is used only while the offline overlay is hidden; with the overlay visible,
        // Back finishes the activity even if the WebView could go back.
        if (mWebView.canGoBack() && mFL_empty.getVisibility() == View.GONE) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    /**
     * Its annotated methods are callable from page script as APP.name(...); WebView work is posted
     * with runOnUiThread because bridge calls can arrive off the UI thread.
     */
    public class AndroidtoJs {
        private Context context;

        public AndroidtoJs() {
            this.context = MainActivity.this.mContext;
        }

        //用户登录      返回token数据
        @JavascriptInterface
        public void login(String cookie) {
            // Stores the cookie as the token with user type 1, both in memory and in preferences,
            // before reloading the home page.
            TOKEN = cookie;
            USERTYPE = 1;
            SharedPreferenceUtil.getInstance(MainActivity.this.mContext).putString("token", cookie);
            SharedPreferenceUtil.getInstance(MainActivity.this.mContext).putInt("userType", 1);
            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // With jpus_req_id still empty, the URL ends in serial_num= with no value.
                    mWebView.loadUrl("http://www.shop.example/app.php/Index/index?serial_num=" + jpus_req_id);
                    // Set in the same UI-thread runnable right after loadUrl, so the flag is
                    // already true when the new page's history update arrives.
                    needClearHistory = true;
                }
            });
        }

        //我要  用户登录
        @JavascriptInterface
        public void wy_login() {
            // Only the user type changes here; TOKEN and the stored token stay as they were.
            USERTYPE = 2;
            SharedPreferenceUtil.getInstance(MainActivity.this.mContext).putInt("userType", 2);
            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(mContext, HomeActivity.class)
                            .putExtra("jpus_req_id", jpus_req_id));
                    finish();
                    needClearHistory = true;
                }
            });
        }


        @JavascriptInterface
        public void Jpush() {
        }


        //园长身份切换按钮（个人中心）
        @JavascriptInterface
        public void select_href_yz() {
            // Unlike the other callbacks, this one does not go through runOnUiThread and leaves
            // USERTYPE unchanged.
            startActivity(new Intent(MainActivity.this.mContext, HomeActivity.class)
                    .putExtra("jpus_req_id", jpus_req_id));
            finish();
        }

        //园长退出      返回token为空
        @JavascriptInterface
        public void login_out() {
            // Clears the in-memory token and deletes every stored preference, not only the token
            // and user type.
            TOKEN = "";
            USERTYPE = -1;
            SharedPreferenceUtil.getInstance(MainActivity.this.mContext).delete();
            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl("http://www.shop.example/app.php/Index/index_select");
                    needClearHistory = true;
                }
            });
        }

        //我要  退出
        @JavascriptInterface
        public void wy_login_out() {
            // Same as login_out except that the in-memory TOKEN is kept; the stored preferences
            // are still all deleted.
            USERTYPE = -1;
            SharedPreferenceUtil.getInstance(MainActivity.this.mContext).delete();
            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl("http://www.shop.example/app.php/Index/index_select");
                    needClearHistory = true;
                }
            });
        }
    }

    private void init() {
        /**
         * 设置WebView属性
         */
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript must be on for page scripts and for the APP bridge added below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        // Every load is fetched from the network, so pages never come from the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不加载缓存内容
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true); //自动加载图片
        webSettings.setDefaultTextEncodingName("utf-8"); //设置编码
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        // Kept in a field because onActivityResult forwards results to it.
        myWebChromeClient = new MyWebChromeClient(this, null);
        mWebView.setWebChromeClient(myWebChromeClient);
        // User type 2 or 1 skips the WebView and opens HomeActivity; type 0 with no token loads
        // the selection page. Any other case, such as type -1 after a logout or type 0 with a
        // token, loads no page here.
        if (USERTYPE == 2) {
            startActivity(new Intent(mContext, HomeActivity.class).putExtra("jpus_req_id", jpus_req_id));
            finish();
        } else if (CommonUtil.isNull(TOKEN) && USERTYPE == 0) {
            mWebView.loadUrl("http://www.shop.example/app.php/Index/index_select");
        } else if (USERTYPE == 1) {
            startActivity(new Intent(mContext, HomeActivity.class).putExtra("jpus_req_id", jpus_req_id));
            finish();
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("=====>", url);
                //微信支付和其他网站的页面交给外部应用，本页的APP只给本网站的页面
                if (url.startsWith("weixin://wap/pay?") || url.startsWith("http") && !CommonUtil.isSitePage(url)) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();//没有能打开它的应用，如未装微信
                    }
                    // Returning true stops the WebView from loading the URL itself, even when no
                    // app could open it.
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public void doUpdateVisitedHistory(WebView webView, String url, boolean b) {
                // Clears at most once for each time the flag is set, then lets normal history
                // updates resume.
                if (needClearHistory) {
                    webView.clearHistory();
                    needClearHistory = false;
                }
                super.doUpdateVisitedHistory(webView, url, b);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                //网络出错时的页面
                if (!CommonUtil.isNetworkAvailable(mContext)) {
                    mFL_empty.setVisibility(View.VISIBLE);
                } else {
                    mFL_empty.setVisibility(View.GONE);
                }
            }
        });
        // Registered under the name APP, so page script calls methods such as APP.login(cookie) or
        // APP.login_out().
        mWebView.addJavascriptInterface(new AndroidtoJs(), "APP");//添加js监听 这样html就能调用客户端


        //触屏禁止长按
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Consuming the long press suppresses the WebView's own long-press handling.
                return true;
            }
        });
    }

    //销毁Webview
    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // The WebView is destroyed before super.onDestroy so it is released while the activity
            // is still tearing down.
            mWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the chrome client, and super.onActivityResult is not called.
        myWebChromeClient.onActivityResult(requestCode, resultCode, data);
    }


    // 获取本地软件版本号。
    public static int getLocalVersion(Context ctx) {
        int localVersion = 0;
        try {
            PackageInfo packageInfo = ctx.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(ctx.getPackageName(), 0);
            localVersion = packageInfo.versionCode;
            LogUtil.d("TAG", "本软件的版本号。。" + localVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return localVersion;
    }
}
