/*
 * Hosts the personal tab as an X5 WebView page and bridges it to native code. initView creates the
 * progress dialog and configures the WebView, loading WyMineUrl for USERTYPE 2 or YzMineUrl
 * otherwise. It then subscribes to "onBack" and "Notifys"; both act only on payload "4", and
 * onDestroy unregisters them. The AndroidtoJs bridge, exposed as "APP", updates the static login
 * state and preferences, reloads this view and broadcasts "outLogin" and "showFloat".
 * startPageFlag and needClearHistory, written by the bridge and the WebViewClient, control back
 * navigation and history clearing.
 */
package com.rennonix.jinrongjia.ui.activitys.fragment;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.rennonix.jinrongjia.CommonUtil;
import com.rennonix.jinrongjia.MainActivity;
import com.rennonix.jinrongjia.R;
import com.rennonix.jinrongjia.SharedPreferenceUtil;
import com.rennonix.jinrongjia.base.BaseActivity;
import com.rennonix.jinrongjia.base.BaseFragment;
import com.rennonix.jinrongjia.net.xlog.LogUtil;
import com.rennonix.jinrongjia.rx.Action1;
import com.rennonix.jinrongjia.ui.activitys.HomeActivity;
import com.rennonix.jinrongjia.util.DialogUtil;
import com.rennonix.jinrongjia.util.RxBus;
import com.rennonix.jinrongjia.widget.MyWebChromeClient;

import io.reactivex.Observable;

import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends BaseFragment {
    @BindView(R.id.mRL_main)
    RelativeLayout mRL_main;
    @BindView(R.id.mWebView)
    WebView mWebView;
    public Dialog dialog;
    private String url;
    /**
     * Set alongside each login or logout load; doUpdateVisitedHistory consumes it once to drop
     * earlier history.
     */
    private boolean needClearHistory = false;
    /**
     * "1" while on WyMineUrl or YzMineUrl, or when the page sets it through forbidjump; read by
     * the back handler.
     */
    private String startPageFlag="0";
    private long firstTime = 0;
    public Observable<String> onBack;
    public Observable<String> notifys;
    /**
     * Holds the last value passed to shop().
     */
    private int isYes=0;

    private MyWebChromeClient myWebChromeClient;
    @Override
    protected int initLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        dialog = DialogUtil.showProgressDialog(mActivity, "加载中");
        init();
        onBack = RxBus.get().register("onBack", String.class);
        onBack.subscribe(new Action1<String>() {
            @Override
            protected void call(String s) {
                // Same double-press rule as the home tab. Example: a press at 5000 ms with
                // firstTime 0 shows the toast and stores 5000; a press at 8000 ms (gap 3000) shows
                // it again instead of exiting.
                if (s.equals("4")) {
                    //判断是否在首页
                    if(startPageFlag.equals("1")){
                        if ((System.currentTimeMillis() - firstTime) > 2000) {
                            Toast.makeText(mActivity, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                            firstTime = System.currentTimeMillis();
                        } else {
                            mActivity.finish();
                        }
                    }else{
                        mWebView.goBack();
                    }
                }
            }
        });
        notifys = RxBus.get().register("Notifys", String.class);
        notifys.subscribe(new Action1<String>() {
            @Override
            protected void call(String s) {
                // Reloads this tab's page with a cleared cache; USERTYPE values other than 2 or 1
                // start no load after the dialog is shown.
                if (s.equals("4")) {
                    dialog.show();
                    mWebView.clearCache(true);
                    if (BaseActivity.USERTYPE == 2) {
                        mWebView.loadUrl(MainActivity.WyMineUrl);
                    } else if (BaseActivity.USERTYPE == 1) {
                        mWebView.loadUrl(MainActivity.YzMineUrl);
                    }
                }
            }
        });
    }
    /**
     * Sleeps one second on a new thread, so the caller is not blocked, then loads the shop order
     * page on the main thread.
     */
    public void shop(int y){
        isYes=y;
        new Thread(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(1000);
                // WebView 只能在主线程调用
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("http://www.store.example/app.php/shop/shop_order.html");
                    }
                });
            }
        }).start();
    }

    @Override
    protected void initData() {
    }

    /**
     * Configures the WebView, exposes the bridge, sets the chrome client, starts the first load,
     * then installs the WebViewClient.
     */
    private void init() {
        WebSettings webSettings = mWebView.getSettings();
        //如果访问的页面中有Javascript，则WebView必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        //设置适应Html5的一些方法
        webSettings.setUseWideViewPort(true);
        //将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true);
        //设置 缩放比例
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        //使用本地缓存
        webSettings.setAppCacheEnabled(true);
        //支持DOM存储
        webSettings.setDomStorageEnabled(true);
        //增加缓存配置
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        webSettings.setAllowFileAccess(true);
        //设置允许JS弹窗
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        //设置编码格式
        webSettings.setDefaultTextEncodingName("utf-8");

        // 第二个参数就是来和js交互的类名
        mWebView.addJavascriptInterface(new AndroidtoJs(), "APP");

        // Returning true swallows long presses, so the WebView's default long-press handling does
        // not run.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                return true;
            }
        });
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);

        IX5WebViewExtension ix5 = mWebView.getX5WebViewExtension(); // mWebView为X5 WebView实例
        if(ix5!=null){
            ix5.setScrollBarFadingEnabled(false); // 隐藏WebView的滚动条。注意：该方法为X5 WebView的接口方法
        }
        //继承我们自定义的WebChromeClient来处理TBS监听不到的调用文件选择框事件
        myWebChromeClient = new MyWebChromeClient(mActivity,dialog);
        mWebView.setWebChromeClient(myWebChromeClient);
        // No token check here: every type other than 2, including -1 and 0, loads YzMineUrl.
        if (BaseActivity.USERTYPE == 2) {
            mWebView.loadUrl(MainActivity.WyMineUrl);
            LogUtil.e(MainActivity.WyMineUrl);
        } else{
            mWebView.loadUrl(MainActivity.YzMineUrl);
            LogUtil.e(MainActivity.YzMineUrl);
        }


        //设置Web视图
        mWebView.setWebViewClient(new WebViewClient() {
            // Returns true for pay links and for http URLs that isSitePage rejects, after handing
            // them to ACTION_VIEW even if no app opens them; there is no mall branch, and other
            // URLs get default handling.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.e(url);
                boolean mIsOpen = false;
                //Android版微信APK支付 weixin://wap/pay?，其他网站的页面也交给外部应用，APP只给本网站的页面
                if(url.startsWith("weixin://wap/pay?") || url.startsWith("http") && !CommonUtil.isSitePage(url)){
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();//没有能打开它的应用，如未装微信
                    }
                    mIsOpen = true;
                }else{
                    mIsOpen = super.shouldOverrideUrlLoading(view, url);
                }
                return mIsOpen;
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url,
                                               boolean isReload) {
                // Resets the flag before clearing, so only the first history update after a login
                // or logout wipes history.
                if (needClearHistory) {
                    needClearHistory = false;
                    view.clearHistory();
                }
                super.doUpdateVisitedHistory(view, url, isReload);
            }

            /**
             * 页面加载失败的时候  （
             */
            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogUtil.e("onReceivedError");
            }

            /**
             * 页面加载结束的时候
             * @param view
             * @param url
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtil.e("onPageFinished");
                // contains, not equals, so a start URL with the serial_num query added by login
                // still sets the flag to "1".
                if(url.contains(MainActivity.WyMineUrl)||url.contains(MainActivity.YzMineUrl)){
                    startPageFlag="1";
                }else{
                    startPageFlag="0";
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister("onBack", onBack);
        RxBus.get().unregister("Notifys", notifys);
    }

    @Override
    public void onActivityResult( int requestCode,int resultCode, Intent data) {
        // Forwards all results to the chrome client that init() created.
        myWebChromeClient.onActivityResult( requestCode, resultCode, data);
    }


    /**
     * Bridge calls arrive off the main thread; WebView work is posted through runOnUiThread.
     */
    public class AndroidtoJs {
        private Context context = mActivity;
        // 登录
        @JavascriptInterface
        public void login(String cookie) {
            LogUtil.e("login");
            try {
                // The argument is a JSON string and the token comes from its "id" field; if
                // parsing or that lookup fails, the exception is printed and nothing is stored or
                // loaded.
                final JSONObject jsonObject = new JSONObject(cookie);
                BaseActivity.TOKEN = jsonObject.getString("id");
                BaseActivity.USERTYPE=1;
                SharedPreferenceUtil.getInstance(mActivity).putString("token",jsonObject.getString("id"));
                SharedPreferenceUtil.getInstance(mActivity).putInt("userType",1);
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        // Adds HomeActivity.jpus_req_id as serial_num; for example, abc gives
                        // YzMineUrl?serial_num=abc.
                        mWebView.loadUrl( MainActivity.YzMineUrl+"?serial_num="+HomeActivity.jpus_req_id);
                        RxBus.get().post("outLogin", "1");
                        try {
                            // A missing "show_float_button" key skips only this post;
                            // needClearHistory is still set below.
                            RxBus.get().post("showFloat", jsonObject.getString("show_float_button"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        needClearHistory = true;
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        @JavascriptInterface
        public void wy_login(String data) {
            // Sets type 2 in memory and preferences and leaves TOKEN as it was; data is not read.
            BaseActivity.USERTYPE=2;
            SharedPreferenceUtil.getInstance(mActivity).putInt("userType",2);
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    mWebView.loadUrl(MainActivity.WyMineUrl+"?serial_num="+HomeActivity.jpus_req_id);
                    RxBus.get().post("outLogin", "1");
                    needClearHistory = true;
                }
            });
        }
        @JavascriptInterface
        public void Jpush() {
        }
        //登出
        @JavascriptInterface
        public void login_out(){
            BaseActivity.TOKEN="";
            // The "0" broadcast makes hidden tabs reload under USERTYPE -1.
            BaseActivity.USERTYPE=-1;
            SharedPreferenceUtil.getInstance(mActivity).delete();
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    mWebView.loadUrl("http://www.store.example/app.php/Index/index_select");
                    needClearHistory = true;
                    RxBus.get().post("outLogin", "0");
                }
            });
        }
        //退出登录
        @JavascriptInterface
        public void wy_login_out(){
            // As login_out, except the in-memory TOKEN is kept while stored preferences are
            // deleted.
            BaseActivity.USERTYPE=-1;
            SharedPreferenceUtil.getInstance(mActivity).delete();
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    mWebView.loadUrl("http://www.store.example/app.php/Index/index_select");
                    needClearHistory = true;
                    RxBus.get().post("outLogin", "0");
                }
            });
        }
        @JavascriptInterface
        public void select_href_yz(){
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    // Reloads this tab's page for the current type and leaves USERTYPE unchanged.
                    if (BaseActivity.USERTYPE == 2) {
                        mWebView.loadUrl(MainActivity.WyMineUrl);
                    } else {
                        mWebView.loadUrl(MainActivity.YzMineUrl);
                    }
                    RxBus.get().post("outLogin", "1");
                    needClearHistory = true;
                }
            });
        }
        @JavascriptInterface
        public void jump() {
            mActivity.startActivity(new Intent(mActivity, PrussianActivity.class));
        }

        //刷新
        @JavascriptInterface
        public void reloadpage(final String url) {
            // Ignores URLs that CommonUtil.isSitePage rejects; accepted ones reload with a cleared
            // cache.
            if (!CommonUtil.isSitePage(url)) {
                LogUtil.e("reloadpage ignored: " + url);
                return;
            }
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    mWebView.clearCache(true);
                    mWebView.loadUrl(url);
                }
            });
        }
        //是否允许禁止跳转
        @JavascriptInterface
        public void forbidjump(String num){
            // Overrides the start-page flag until the next onPageFinished resets it.
            startPageFlag=num;
        }

        @JavascriptInterface
        public void show_tabbar(boolean isShow){
            // Posts the Boolean itself on "isShow", not the "1"/"0" string form.
            RxBus.get().post("isShow",isShow);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
