/*
 * Robolectric checks of MainActivity made through its web view. They cover the page loaded for
 * signed-out and signed-in starts, the offline view and the back key, and the permission callback.
 * They also cover the bridge's sign-in, sign-out and identity calls, the links it takes over, and
 * a file chooser round trip.
 */
package com.rennonix.jinrongjia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.TextView;

import com.rennonix.jinrongjia.base.BaseActivity;
import com.rennonix.jinrongjia.ui.activitys.HelpActivity;
import com.rennonix.jinrongjia.ui.activitys.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestCase {
    private static final String SELECT = "http://www.shop.example/app.php/Index/index_select";

    private MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static String opened(Activity activity) {
        // Throws a NullPointerException if the activity started nothing, so it is used only where
        // a start is expected.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void signedOutItShowsIdentityChoiceAndSignedInItOpensHome() {
        MainActivity main = open();
        assertEquals(SELECT, web(main).getLastLoadedUrl());
        assertEquals(View.GONE, main.findViewById(R.id.mFL_empty).getVisibility());
        // With history present, back must step back in the page instead of closing the screen.
        web(main).setCanGoBack(true);
        main.onBackPressed();
        assertEquals(1, web(main).getGoBackInvocations());
        assertFalse(main.isFinishing());

        // The first open already loaded the empty stored token into TOKEN, so TOKEN is reset here
        // to make the second open read the new sign-in.
        BaseActivity.TOKEN = null;
        storeSignIn("tok", 1);
        main = open();
        // A stored sign-in makes MainActivity hand over to HomeActivity and finish at once.
        assertEquals(HomeActivity.class.getName(), opened(main));
        assertTrue(main.isFinishing());
    }

    @Test
    public void withoutANetworkItShowsTheEmptyViewAndBackCloses() {
        // With no active network info, the device reads as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity main = open();
        assertEquals(View.VISIBLE, main.findViewById(R.id.mFL_empty).getVisibility());
        web(main).setCanGoBack(true);
        main.onBackPressed();
        // While offline, back ignores the page history and closes the screen.
        assertEquals(0, web(main).getGoBackInvocations());
        assertTrue(main.isFinishing());
    }

    @Test
    public void permissionSuccessAsksToSignInFirstThenOpensHelp() throws Exception {
        MainActivity main = open();
        // Request code 1 with no token yet only shows a toast and starts nothing.
        main.permissionSuccess(1);
        assertEquals("您还未登录", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        js(root(main), "login", "tok");
        assertEquals("tok", SharedPreferenceUtil.getInstance(app).getString("token"));
        // Signing in through the bridge both stores the token and loads the index page.
        assertEquals("http://www.shop.example/app.php/Index/index?serial_num=", web(main).getLastLoadedUrl());
        main.permissionSuccess(1);
        Intent help = shadowOf(main).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        // Once signed in, the same callback opens HelpActivity and also runs the page's Jpush
        // function.
        assertEquals("javascript:Jpush()", web(main).getLastLoadedUrl());
        HelpActivity screen = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
        ViewGroup content = screen.findViewById(android.R.id.content);
        assertEquals("帮助", ((TextView) content.getChildAt(0)).getText().toString());
    }

    @Test
    public void itsBridgeSignsInAndOutSwitchesIdentityAndLeavesForWeChatPay() throws Exception {
        MainActivity main = open();
        js(root(main), "wy_login");
        assertEquals(2, SharedPreferenceUtil.getInstance(app).getInt("userType"));
        assertEquals(HomeActivity.class.getName(), opened(main));
        assertTrue(main.isFinishing());

        // USERTYPE is reset so that the next screen starts as if the user had never signed in.
        BaseActivity.USERTYPE = 0;
        main = open();
        js(root(main), "select_href_yz");
        assertEquals(HomeActivity.class.getName(), opened(main));

        main = open();
        js(root(main), "login", "tok");
        js(root(main), "login_out");
        // Sign-out leaves an empty token and -1 in memory, clears the stored token, and reloads
        // the identity choice page.
        assertEquals("", BaseActivity.TOKEN);
        assertEquals(-1, BaseActivity.USERTYPE);
        assertEquals("", SharedPreferenceUtil.getInstance(app).getString("token"));
        assertEquals(SELECT, web(main).getLastLoadedUrl());

        String pay = "weixin://wap/pay?prepayid=2";
        // A weixin: link is consumed and started as an activity intent carrying the same URI.
        assertTrue(web(main).getWebViewClient().shouldOverrideUrlLoading(systemWebView(root(main)), pay));
        assertEquals(Uri.parse(pay), shadowOf(main).getNextStartedActivity().getData());
        shadowOf(app).checkActivities(true); // no app takes the link
        // After this, starts fail when no activity resolves. Both the pay link and a foreign host
        // must still be reported as handled.
        for (String link : new String[]{pay, "http://other.example/a"}) {
            assertTrue(web(main).getWebViewClient().shouldOverrideUrlLoading(systemWebView(root(main)), link));
        }
    }

    @Test
    public void aFilePickedForItsPageReachesThePage() {
        MainActivity main = open();
        final Uri[][] received = new Uri[1][];
        // The one-slot array lets the lambda keep the value it receives.
        ValueCallback<Uri[]> callback = value -> received[0] = value;
        web(main).getWebChromeClient().onShowFileChooser(systemWebView(root(main)), callback, null);
        Uri picked = Uri.parse("file:///sdcard/a.png");
        // Answers the intent the chooser started with RESULT_OK, as the system picker would, so
        // the page's callback receives a one-element array.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, received[0]);
    }
}
