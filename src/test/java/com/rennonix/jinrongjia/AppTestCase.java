/*
 * Before each test, the static sign-in state is cleared and NetManager is pointed at a fresh
 * MockWebServer. After each test, RxBus registrations are emptied and the server is shut down. The
 * helpers store a sign-in, build JSON replies, wait on conditions, reach the platform WebView
 * inside a Tencent one, call the page bridge by reflection, fake content providers, and fake an
 * installed WeChat.
 */
package com.rennonix.jinrongjia;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.rennonix.jinrongjia.base.BaseActivity;
import com.rennonix.jinrongjia.net.NetManager;
import com.rennonix.jinrongjia.util.RxBus;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.Map;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared set-up: a fresh sign-in state, MockWebServer as the site, and a way to reach each web view. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected final MockWebServer server = new MockWebServer();
    protected Application app;

    @Before
    public void startSite() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // With TOKEN null, the next BaseActivity reads the preferences again, so each test starts
        // from whatever it stored with storeSignIn.
        BaseActivity.TOKEN = null;
        BaseActivity.USERTYPE = 0;
        server.start();
        // This must be set before any service is created, because services made earlier keep the
        // old address.
        NetManager.baseUrl = server.url("/").toString();
    }

    @After
    public void stopSite() throws Exception {
        ((Map<?, ?>) ReflectionHelpers.getField(RxBus.get(), "subjects")).clear();
        server.shutdown();
    }

    protected void storeSignIn(String token, int userType) {
        SharedPreferenceUtil.getInstance(app).putString("token", token);
        // This writes only the stored copy; the static fields change only when a BaseActivity is
        // created while TOKEN is null.
        SharedPreferenceUtil.getInstance(app).putInt("userType", userType);
    }

    protected static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    /** Runs the main looper until the condition holds, letting background threads work in between. */
    protected static void await(Condition condition) throws Exception {
        // Up to 400 rounds of 25 ms, about ten seconds. Each round runs the pending main-thread
        // tasks, then sleeps so that IO threads can deliver their results.
        for (int i = 0; i < 400 && !condition.holds(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // The condition is checked once more, so one met during the last sleep still passes.
        if (!condition.holds()) fail("condition not reached");
    }

    protected interface Condition {
        boolean holds() throws Exception;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static WebView systemWebView(View root) {
        // getView returns the inner view of the Tencent web view, and the cast holds only when a
        // platform WebView backs it.
        return (WebView) ((com.tencent.smtt.sdk.WebView) root.findViewById(R.id.mWebView)).getView();
    }

    protected static ShadowWebView web(View root) {
        return shadowOf(systemWebView(root));
    }

    protected static ShadowWebView web(Activity activity) {
        return web(activity.getWindow().getDecorView());
    }

    /** Calls APP.name(args) on the web view's bridge, found by name and arity as the page's call is. */
    protected static void js(View root, String name, Object... args) throws Exception {
        Object bridge = web(root).getJavascriptInterface("APP");
        // Matching goes by name and argument count, as a JavaScript call does. The first annotated
        // public match is invoked, so two overloads with the same count are not told apart.
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == args.length
                    && method.isAnnotationPresent(JavascriptInterface.class)) {
                method.invoke(bridge, args);
                return;
            }
        }
        // A method of the right name but without @JavascriptInterface does not count, because a
        // page could not call it.
        fail("APP." + name + " is not offered");
    }

    /** Serves a content authority whose queries the given answer takes. */
    protected static void serve(String authority, final Query answer) {
        // Only query is answered; every other operation returns null or 0.
        ShadowContentResolver.registerProviderInternal(authority, new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) { return answer.query(uri, args); }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String where, String[] args) { return 0; }
            @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
        });
    }

    protected interface Query {
        Cursor query(Uri uri, String[] args);
    }

    /** Makes WeChat look installed, with the signature the WeChat SDK checks for. */
    protected void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // The signature text is read by reflection from the SDK's own constant, so the fake
        // matches exactly what the SDK compares against.
        weChat.signatures = new Signature[]{
                new Signature((String) ReflectionHelpers.getStaticField(
                        ReflectionHelpers.loadClass(getClass().getClassLoader(), "com.tencent.mm.opensdk.openapi.WXApiImplComm"),
                        "WX_APP_SIGNATURE"))};
        shadowOf(app.getPackageManager()).installPackage(weChat);
    }
}
