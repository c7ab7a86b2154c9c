/*
 * Hosts the home tab as an X5 WebView page and bridges it to native code. initView creates the
 * progress dialog, configures the WebView and loads a start URL chosen from the static
 * BaseActivity.USERTYPE and TOKEN. It then subscribes to four RxBus channels, which onDestroy
 * unregisters. The page calls back through the AndroidtoJs object exposed as "APP": login and
 * logout calls write USERTYPE, TOKEN and preferences, reload this view and broadcast "outLogin" so
 * hidden tabs reload too. startPageFlag decides whether a back event navigates back or starts the
 * double-press exit, and needClearHistory lets the next history update wipe the back stack.
 */
package com.rennonix.jinrongjia.ui.activitys.fragment;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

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
import com.rennonix.jinrongjia.SharedPreferenceUtil;
import com.rennonix.jinrongjia.base.BaseActivity;
import com.rennonix.jinrongjia.base.BaseFragment;
import com.rennonix.jinrongjia.net.xlog.LogUtil;
import com.rennonix.jinrongjia.rx.Action1;
import com.rennonix.jinrongjia.ui.activitys.ShoppingActivity;
import com.rennonix.jinrongjia.util.DialogUtil;
import com.rennonix.jinrongjia.util.RxBus;
import com.rennonix.jinrongjia.widget.MyWebChromeClient;

import io.reactivex.Observable;

public class HomeFragment extends BaseFragment {

    /**
     * Public and static, so it can be read without this instance; initData replaces it from the
     * fragment arguments on every initialization.
     */
    public static String jpus_req_id="";
    @BindView(R.id.mWebView)
    WebView mWebView;
    /**
     * Created in initView, handed to MyWebChromeClient, and shown again whenever a "Notifys"
     * refresh starts.
     */
    public Dialog dialog;

    /**
     * Set in the same UI-thread task that starts a login or logout load; doUpdateVisitedHistory
     * consumes it once, so back presses cannot return to pages from before the switch.
     */
    private boolean needClearHistory = false;

    /**
     * "1" while the loaded page counts as the start page, "0" otherwise; written by onPageFinished
     * and by the page through forbidjump, read by the onBack handler.
     */
    private String startPageFlag="0";
    /**
     * Time in milliseconds of the last back press that showed the exit toast; 0 until the first
     * one.
     */
    private long firstTime = 0;
    /**
     * Kept in fields so onDestroy can unregister each subject under the tag it was registered
     * with.
     */
    public Observable<String> outLogin;
    public Observable<String> callPhone;
    public Observable<String> onBack;
    public Observable<String> notifys;

    private String url;

    private MyWebChromeClient myWebChromeClient;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        dialog = DialogUtil.showProgressDialog(mActivity, "加载中");
        init();
        // The payload is ignored; in a hidden tab any USERTYPE other than 2 leads to YzHomeUrl.
        // Example: after login_out sets USERTYPE to -1, a hidden HomeFragment clears its cache and
        // loads YzHomeUrl.
        outLogin = RxBus.get().register("outLogin", String.class);
        outLogin.subscribe(new Action1<String>() {
            @Override
            protected void call(String s) {
                if (!isHidden()) {
                    return;//登录或退出的是本页，它已载入要去的页面，只刷新其他标签页
                }
                if (BaseActivity.USERTYPE == 2) {
                    mWebView.clearCache(true);
                    mWebView.loadUrl(MainActivity.WyGztUrl);
                } else {
                    mWebView.clearCache(true);
                    mWebView.loadUrl(MainActivity.YzHomeUrl);
                }
            }
        });
        // Whatever the payload, asks the loaded page to run its own Jpush() JavaScript function.
        callPhone = RxBus.get().register("callPhone", String.class);
        callPhone.subscribe(new Action1<String>() {
            @Override
            protected void call(String s) {
                mWebView.loadUrl("javascript:Jpush()");
            }
        });

        // This tab acts only on payload "0". On the start page, a press at 10000 ms with firstTime
        // 0 shows the toast and stores 10000; a press at 11500 ms (gap 1500) finishes the
        // activity, as does a gap of exactly 2000. Elsewhere the WebView goes back one page.
        onBack = RxBus.get().register("onBack", String.class);
        onBack.subscribe(new Action1<String>() {
            @Override
            protected void call(String s) {
                if (s.equals("0")) {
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
        // Payload "1" reloads the start page with a cleared cache behind the dialog; only USERTYPE
        // 2 or 1 starts a load, and other types keep the current page.
        notifys = RxBus.get().register("Notifys", String.class);
        notifys.subscribe(new Action1<String>() {
            @Override
            protected void call(String s) {
                if (s.equals("1")) {
                    dialog.show();
                    mWebView.clearCache(true);
                    if (BaseActivity.USERTYPE == 2) {
                        mWebView.loadUrl(MainActivity.WyGztUrl);
                    } else if (BaseActivity.USERTYPE == 1) {
                        mWebView.loadUrl(MainActivity.YzHomeUrl);
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Requires arguments on the fragment; without them getArguments() returns null and this
        // line throws.
        jpus_req_id = getArguments().getString("jpus_req_id");
    }

    /**
     * Configures settings, installs the JS bridge and chrome client, starts the first load, then
     * sets the WebViewClient that routes links and tracks the start page.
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
        //支持自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        //设置编码格式
        webSettings.setDefaultTextEncodingName("utf-8");

        // Returning true consumes every long press, so the WebView's own long-press handling, such
        // as text selection, does not run.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // 第二个参数就是来和js交互的类名
        mWebView.addJavascriptInterface(new AndroidtoJs(), "APP");

        //继承我们自定义的WebChromeClient来处理TBS监听不到的调用文件选择框事件
        myWebChromeClient = new MyWebChromeClient(mActivity,dialog);

        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        IX5WebViewExtension ix5 = mWebView.getX5WebViewExtension(); // mWebView为X5 WebView实例
        if(ix5!=null){
            ix5.setScrollBarFadingEnabled(false); // 隐藏WebView的滚动条。注意：该方法为X5 WebView的接口方法
        }

        mWebView.setWebChromeClient(myWebChromeClient);
        // USERTYPE 2 gets WyGztUrl; USERTYPE 0 with CommonUtil.isNull(TOKEN) true gets the
        // selection page; every other case, including -1 and 1, gets YzHomeUrl.
        if (BaseActivity.USERTYPE == 2) {
            mWebView.loadUrl(MainActivity.WyGztUrl);
        } else if(CommonUtil.isNull(BaseActivity.TOKEN)&&BaseActivity.USERTYPE==0){
            mWebView.loadUrl("http://www.store.example/app.php/Index/index_select");
        } else {
            mWebView.loadUrl(MainActivity.YzHomeUrl);
        }

        //设置Web视图
        mWebView.setWebViewClient(new WebViewClient() {
            // Returning true keeps the WebView from loading the URL itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.e(url);
                //Android版微信APK支付 weixin://wap/pay?，其他网站的页面也交给外部应用，APP只给本网站的页面
                boolean isOpen = true;
                // && binds tighter than ||, so this matches the pay prefix or an http/https URL
                // that isSitePage rejects; isOpen stays true even when no app can open it.
                if(url.startsWith("weixin://wap/pay?") || url.startsWith("http") && !CommonUtil.isSitePage(url)){
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();//没有能打开它的应用，如未装微信
                    }
                }else if(url.contains("app.php/Shop/mall")){
                    mActivity.startActivity(new Intent(mActivity,ShoppingActivity.class));
                }else{
                    isOpen = super.shouldOverrideUrlLoading(view, url);
                }
                return isOpen;
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url,
                                               boolean isReload) {
                // Clears at most once per set of the flag, resetting it first so later navigations
                // build history normally.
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
                LogUtil.e(url);
                // contains rather than equals, so the start URL with a query string appended still
                // counts as the start page.
                if (url.contains(MainActivity.WyGztUrl)||url.contains(MainActivity.YzHomeUrl)) {
                    startPageFlag="1";
                }else{
                    startPageFlag="0";
                }
            }
        });

    }


    /**
     * Bridge methods are not called on the main thread, so those that touch the WebView post their
     * work with runOnUiThread.
     */
    public class AndroidtoJs {
        /**
         * Captures mActivity when init() creates the bridge; open_shop uses it to build the WeChat
         * API client.
         */
        private Context context = mActivity;

        // 登录
        @JavascriptInterface
        public void login(String cookie) {
            // The raw cookie string becomes the token; memory and preferences both get USERTYPE 1
            // before the UI-thread reload and broadcast.
            BaseActivity.TOKEN = cookie;
            BaseActivity.USERTYPE = 1;
            SharedPreferenceUtil.getInstance(mActivity).putString("token", cookie);
            SharedPreferenceUtil.getInstance(mActivity).putInt("userType", 1);
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    mWebView.loadUrl(MainActivity.YzHomeUrl);
                    RxBus.get().post("outLogin", "1");
                    needClearHistory = true;
                }
            });
        }

        @JavascriptInterface
        public void wy_login(String data) {
            // Changes only the user type; TOKEN keeps its value and data is not read.
            BaseActivity.USERTYPE = 2;
            SharedPreferenceUtil.getInstance(mActivity).putInt("userType", 2);
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    mWebView.loadUrl(MainActivity.WyGztUrl);
                    RxBus.get().post("outLogin", "1");
                    needClearHistory = true;
                }
            });
        }

        //拨打电话
        @JavascriptInterface
        public void call(String mobile) {
            // ACTION_DIAL opens the dialer with the number filled in and places no call; NEW_TASK
            // lets it start from this non-UI thread context.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(intent);
        }

        @JavascriptInterface
        public void Jpush() {
        }
        @JavascriptInterface
        public void jump() {
            mActivity.startActivity(new Intent(mActivity, PrussianActivity.class));
        }

        //登出
        @JavascriptInterface
        public void login_out(){
            // After this, the "0" broadcast makes hidden tabs reload, which for USERTYPE -1 means
            // YzHomeUrl.
            BaseActivity.TOKEN="";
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
            // Like login_out, but the in-memory TOKEN keeps its value while stored preferences are
            // still deleted.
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
                    // USERTYPE is read before being overwritten with 1, so a type-2 user still
                    // lands on WyMineUrl while hidden tabs then reload as type 1; the new type is
                    // not saved to preferences.
                    if (BaseActivity.USERTYPE == 2) {
                        mWebView.loadUrl(MainActivity.WyMineUrl);
                    } else {
                        mWebView.loadUrl(MainActivity.YzMineUrl);
                    }
                    BaseActivity.USERTYPE = 1;
                    RxBus.get().post("outLogin", "1");
                    needClearHistory = true;
                }
            });
        }

        //刷新
        @JavascriptInterface
        public void reloadpage(final String url) {
            // Only URLs accepted by CommonUtil.isSitePage are reloaded; others are logged and
            // dropped.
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
            // "1" makes the next back event start the exit sequence instead of going back, until
            // onPageFinished overwrites the flag.
            startPageFlag=num;
        }

        @JavascriptInterface
        public void open_shop(String url){
            LogUtil.e("open_shop");
            // Asks WeChat, through the API client for MainActivity.APP_ID, to open mini program
            // XCX_ID at the path the page passed.
            IWXAPI api = WXAPIFactory.createWXAPI(context,MainActivity.APP_ID);
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = MainActivity.XCX_ID;
            req.path=url;
            //0表示，真实环境下上线
            req.miniprogramType = 0;
            api.sendReq(req);
        }
        @JavascriptInterface
        public void show_tabbar(boolean isShow){
            // Converts the flag to "1" or "0" for listeners of "isShow".
            RxBus.get().post("isShow",isShow?"1":"0");
        }
        @JavascriptInterface
        public void add_height(int height){
            LogUtil.e(height);
        }
    }
    @Override
    public void onActivityResult( int requestCode,int resultCode, Intent data) {
        // Forwards every result, whatever its requestCode, to the chrome client created in init().
        myWebChromeClient.onActivityResult( requestCode, resultCode, data);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Same tags and subject objects as in initView, so RxBus stops delivering to this
        // destroyed fragment.
        RxBus.get().unregister("outLogin", outLogin);
        RxBus.get().unregister("callPhone", callPhone);
        RxBus.get().unregister("onBack", onBack);
        RxBus.get().unregister("Notifys", notifys);
    }
}
