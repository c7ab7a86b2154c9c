/*
 * Hosts a WebView tab with the same structure as CommunityFragment, but its two start pages are
 * fixed portal addresses chosen by BaseActivity.USERTYPE. initView builds the dialog and runs
 * init(), then subscribes to "outLogin" (reload when hidden), "onBack" with "1" (history back or
 * finish), and "Notifys" with "2" (reload the current page). The AndroidtoJs bridge, exposed as
 * "APP", writes static login state and preferences, loads pages on the UI thread, posts "outLogin"
 * and raises needClearHistory so the next history update wipes the back stack. No start-page flag
 * is kept; back relies on canGoBack instead.
 */
package com.rennonix.jinrongjia.ui.activitys.fragment;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.rennonix.jinrongjia.CommonUtil;
import com.rennonix.jinrongjia.R;
import com.rennonix.jinrongjia.SharedPreferenceUtil;
import com.rennonix.jinrongjia.base.BaseActivity;
import com.rennonix.jinrongjia.base.BaseFragment;
import com.rennonix.jinrongjia.net.xlog.LogUtil;
import com.rennonix.jinrongjia.rx.Action1;
import com.rennonix.jinrongjia.util.DialogUtil;
import com.rennonix.jinrongjia.util.RxBus;
import com.rennonix.jinrongjia.widget.MyWebChromeClient;

import io.reactivex.Observable;

public class GovFragment extends BaseFragment {
    @BindView(R.id.mWebView)
    WebView mWebView;
    @BindView(R.id.mRL_main)
    RelativeLayout mRL_main;
    private String url;
    public Dialog dialog;
    public MyWebChromeClient myWebChromeClient;
    private boolean needClearHistory;
    /**
     * Static and separate from CommunityFragment's field of the same name. It is appended as
     * serial_num on login loads.
     */
    public static String jpus_req_id = "";
    public Observable<String> outLogin;
    public Observable<String> onBack;
    public Observable<String> notifys;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        dialog = DialogUtil.showProgressDialog(mActivity, "加载中");
        init();

        outLogin = RxBus.get().register("outLogin", String.class);
        outLogin.subscribe(new Action1<String>() {
            @Override
            protected void call(String s) {
                if (!isHidden()) {
                    return;//登录或退出的是本页，它已载入要去的页面，只刷新其他标签页
                }
                // Type 2 gets one start page and every other type, including -1, gets the other;
                // this matches the choice in init().
                if (BaseActivity.USERTYPE == 2) {
                    mWebView.clearCache(true);//清除缓存
                    mWebView.loadUrl("http://www.portal.example/index.php/Index/gov");
                } else {
                    mWebView.clearCache(true);//清除缓存
                    mWebView.loadUrl("http://www.portal.example/app.php/Index/zf");
                }
            }
        });

        onBack = RxBus.get().register("onBack", String.class);
        onBack.subscribe(new Action1<String>() {
            @Override
            protected void call(String s) {
                if (s.equals("1")) {
                    // Once history has been wiped after a login or logout, canGoBack is false on
                    // that page, so back finishes the activity.
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        mActivity.finish();
                    }
                }
            }
        });

        notifys = RxBus.get().register("Notifys", String.class);
        notifys.subscribe(new Action1<String>() {
            @Override
            protected void call(String s) {
                // "2" is this tab's code. Unlike CommunityFragment, it reloads whatever page is
                // current rather than the start page.
                if (s.equals("2")) {
                    dialog.show();
                    mWebView.clearCache(true);//清除缓存
                    mWebView.reload();
                }
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters with the same tag and Observable pairs that initView registered.
        RxBus.get().unregister("outLogin",outLogin);
        RxBus.get().unregister("onBack", onBack);
        RxBus.get().unregister("Notifys", notifys);
    }

    private void init() {
        WebSettings webSettings = mWebView.getSettings();
        // 告诉WebView启用JavaScript执行。默认的是false。
        webSettings.setJavaScriptEnabled(true);
        //  使用宽视口：
        webSettings.setUseWideViewPort(true);
        //  自适应屏幕：
        webSettings.setLoadWithOverviewMode(true);
        //缩放操作
        webSettings.setSupportZoom(false); //支持缩放，默认为true。是下面那个的前提。
        webSettings.setBuiltInZoomControls(false); //设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.setDisplayZoomControls(false); //隐藏原生的缩放控件
        webSettings.setAppCacheEnabled(true);//是否需要缓存
        webSettings.setDomStorageEnabled(true); //设置启用或禁用 DOM 存储API。(true)
        // LOAD_DEFAULT follows the server's cache headers, whereas CommunityFragment prefers any
        // cached copy.
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);//设置网络加载模式
        webSettings.setAllowFileAccess(true); //设置可以访问文件
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
        webSettings.setLoadsImagesAutomatically(true); //支持自动加载图片
        webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式
        // Bridge methods are called off the UI thread, so the ones that touch the WebView post
        // through runOnUiThread.
        mWebView.addJavascriptInterface(new AndroidtoJs(), "APP");
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        mWebView.setVerticalScrollBarEnabled(false);// 垂直不显示
        mWebView.setHorizontalScrollBarEnabled(false);// 水平不显示
        IX5WebViewExtension ix5 = mWebView.getX5WebViewExtension();
        if (ix5 != null) {
            ix5.setScrollBarFadingEnabled(false);
        }
        myWebChromeClient = new MyWebChromeClient(mActivity, dialog);
        mWebView.setWebChromeClient(myWebChromeClient);
        if (BaseActivity.USERTYPE == 2) {
            mWebView.loadUrl("http://www.portal.example/index.php/Index/gov");
        } else {
            mWebView.loadUrl("http://www.portal.example/app.php/Index/zf");
        }

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.e(url);
                // 微信支付链接和其他网站的页面交给外部应用处理，APP只给本网站的页面
                if (url.startsWith("weixin://wap/pay?") || url.startsWith("http") && !CommonUtil.isSitePage(url)) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();//没有能打开它的应用，如未装微信
                    }
                    // Consumes the link even when no external app was found, so the WebView does
                    // not load it.
                    return true;
                } else
                    return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void doUpdateVisitedHistory(WebView webView,
                                               String url, boolean isReload) {
                // 清除历史记录
                if (needClearHistory) {
                    // Resetting first limits each login or logout to one history wipe.
                    needClearHistory = false;
                    webView.clearHistory();
                }
                super.doUpdateVisitedHistory(webView, url, isReload);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description,
                        failingUrl);
                LogUtil.e("onReceivedError");
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                LogUtil.e("onPageFinished");
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // myWebChromeClient exists only after init() has run in initView.
        myWebChromeClient.onActivityResult(requestCode, resultCode, data);
    }

    public class AndroidtoJs {
        private Context context = mActivity;

        @JavascriptInterface
        public void login(String cookie) {
            BaseActivity.TOKEN = cookie;
            BaseActivity.USERTYPE = 1;
            SharedPreferenceUtil.getInstance(mActivity).putString("token", cookie);
            SharedPreferenceUtil.getInstance(mActivity).putInt("userType", 1);
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // After login this tab loads a fixed page with serial_num appended, not its
                    // own start page.
                    mWebView.loadUrl("http://www.portal.example/app.php/Index/index?serial_num=" + jpus_req_id);
                    RxBus.get().post("outLogin", "1");
                    needClearHistory = true;
                }
            });
        }

        @JavascriptInterface
        public void wy_login() {
            BaseActivity.USERTYPE = 2;
            SharedPreferenceUtil.getInstance(mActivity).putInt("userType", 2);
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Leaves TOKEN unchanged and loads a fixed page, with serial_num appended.
                    mWebView.loadUrl("http://www.portal.example/index.php/Work/event_list?serial_num=" + jpus_req_id);
                    RxBus.get().post("outLogin", "1");
                    needClearHistory = true;
                }
            });
        }

        @JavascriptInterface
        public void Jpush() {
        }

        @JavascriptInterface
        public void login_out() {
            BaseActivity.TOKEN = "";
            // Sets the type to -1, so later refreshes choose the non-2 start page.
            BaseActivity.USERTYPE = -1;
            SharedPreferenceUtil.getInstance(mActivity).delete();
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mWebView.loadUrl("http://www.portal.example/app.php/Index/index_select");
                    RxBus.get().post("outLogin", "0");
                    needClearHistory = true;
                }
            });
        }

        @JavascriptInterface
        public void wy_login_out() {
            // Unlike login_out, TOKEN keeps its value.
            BaseActivity.USERTYPE = -1;
            SharedPreferenceUtil.getInstance(mActivity).delete();
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mWebView.loadUrl("http://www.portal.example/app.php/Index/index_select");
                    RxBus.get().post("outLogin", "0");
                    needClearHistory = true;
                }
            });
        }

        @JavascriptInterface
        public void select_href_yz() {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl("http://www.portal.example/app.php/my/index");
                    // Posts "1" as a login does, so hidden tabs reload.
                    RxBus.get().post("outLogin", "1");
                    needClearHistory = true;
                }
            });
        }

        @JavascriptInterface
        public void jump() {
            mActivity.startActivity(new Intent(mActivity, PrussianActivity.class));
        }

        @JavascriptInterface
        public void show_tabbar(boolean isShow) {
            // Sends the boolean on the "isShow" channel for whoever shows or hides the tab bar.
            RxBus.get().post("isShow", isShow);
        }
    }
}
