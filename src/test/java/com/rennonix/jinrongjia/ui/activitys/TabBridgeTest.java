/*
 * Calls the tabs' JavaScript bridge methods and link handling as the site's pages would, through
 * js and each tab's web view client. The tests check the effects on shared state:
 * BaseActivity.TOKEN and USERTYPE, the token and userType kept in SharedPreferenceUtil, the
 * footer's visibility, the tab labels, and the URL each tab's web view loads. Several tests click
 * tabs open first so their fragments exist when a bridge call on one tab reloads the others.
 */
package com.rennonix.jinrongjia.ui.activitys;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;

import com.rennonix.jinrongjia.MainActivity;
import com.rennonix.jinrongjia.R;
import com.rennonix.jinrongjia.SharedPreferenceUtil;
import com.rennonix.jinrongjia.base.BaseActivity;
import com.rennonix.jinrongjia.ui.activitys.fragment.PrussianActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tabs' APP bridge and links, called as the site's pages call them. */
public class TabBridgeTest extends HomeTestCase {

    private View mine() {
        return home.mineFragment.getView();
    }

    private View community() {
        return home.communityFragment.getView();
    }

    @Test
    public void signingInOnATabStoresItShowsTheFooterAndLoadsTheOtherTabs() throws Exception {
        launch();
        click(R.id.rb_sq);
        click(R.id.rb_me);
        // The id in the login JSON becomes the token, and user type 1 is stored.
        js(mine(), "login", "{\"id\":\"42\",\"show_float_button\":\"1\"}");
        assertEquals("42", BaseActivity.TOKEN);
        assertEquals("42", SharedPreferenceUtil.getInstance(app).getString("token"));
        assertEquals(1, SharedPreferenceUtil.getInstance(app).getInt("userType"));
        assertEquals(View.VISIBLE, footer());
        assertEquals("首页", label(R.id.home_sy));
        // The tab that signed in loads YzMineUrl with an empty serial_num query, and the home tab
        // loads YzHomeUrl.
        assertEquals(MainActivity.YzMineUrl + "?serial_num=", web(mine()).getLastLoadedUrl());
        assertEquals(MainActivity.YzHomeUrl, web(homeTab()).getLastLoadedUrl());

        // wy_login with an empty argument switches the user type to 2, which swaps the labels and
        // reloads the community and home tabs on their type-2 pages.
        js(community(), "wy_login", "");
        assertEquals(2, BaseActivity.USERTYPE);
        assertEquals(2, SharedPreferenceUtil.getInstance(app).getInt("userType"));
        assertEquals("工作台", label(R.id.home_sy));
        assertEquals("共享平台", label(R.id.rb_sq));
        assertEquals(MainActivity.WyGxUrl, web(community()).getLastLoadedUrl());
        assertEquals(MainActivity.WyGztUrl, web(homeTab()).getLastLoadedUrl());
    }

    @Test
    public void aSignInWithBadJsonChangesNothing() throws Exception {
        launch();
        click(R.id.rb_me);
        // Text that is not JSON is dropped, and no state changes.
        js(mine(), "login", "not json");
        assertEquals("", BaseActivity.TOKEN);
        assertEquals(0, BaseActivity.USERTYPE);
        assertEquals(View.GONE, footer());
    }

    @Test
    public void signingOutClearsTheSignInShowsIdentityChoiceAndHidesTheFooter() throws Exception {
        storeSignIn("tok", 1);
        launch();
        click(R.id.rb_me);
        // login_out sets USERTYPE to -1, which differs from the 0 seen when nothing is stored. It
        // clears the stored token and sends the calling tab to index_select.
        js(mine(), "login_out");
        assertEquals("", BaseActivity.TOKEN);
        assertEquals(-1, BaseActivity.USERTYPE);
        assertEquals("", SharedPreferenceUtil.getInstance(app).getString("token"));
        assertEquals("http://www.store.example/app.php/Index/index_select", web(mine()).getLastLoadedUrl());
        assertEquals(View.GONE, footer());
    }

    @Test
    public void aSignOutIsNotUndoneByOpeningAnotherScreen() throws Exception {
        storeSignIn("tok", 2);
        launch();
        js(homeTab(), "wy_login_out");
        // Creating another screen must not bring a stored type back over the -1.
        Robolectric.buildActivity(PrussianActivity.class).setup();
        assertEquals(-1, BaseActivity.USERTYPE);
    }

    @Test
    public void identitySwitchLoadsThePersonalCentreAndShowsTheFooter() throws Exception {
        launch();
        click(R.id.rb_me);
        // select_href_yz loads YzMineUrl in the calling tab and shows the footer even without a
        // sign-in.
        js(mine(), "select_href_yz");
        assertEquals(MainActivity.YzMineUrl, web(mine()).getLastLoadedUrl());
        assertEquals(View.VISIBLE, footer());
    }

    @Test
    public void pageHelpersReloadDialFlagTheStartPageAndTakeTheRest() throws Exception {
        launch();
        // reloadpage with a store URL clears the cache before loading that URL.
        js(homeTab(), "reloadpage", "http://www.store.example/news");
        assertTrue(web(homeTab()).wasClearCacheCalled());
        assertEquals("http://www.store.example/news", web(homeTab()).getLastLoadedUrl());

        js(homeTab(), "call", "10086");
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:10086"), dial.getData());

        // With forbidjump set to 1, back on the home tab still reaches the exit toast.
        js(homeTab(), "forbidjump", "1");
        home.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());

        // These calls are only checked not to throw, on two tabs and with both boolean values.
        js(homeTab(), "show_tabbar", true);
        js(homeTab(), "add_height", 30);
        js(homeTab(), "Jpush");
        click(R.id.rb_sq);
        js(community(), "show_tabbar", false);
    }

    @Test
    public void reloadIgnoresAnythingButTheSitesPages() throws Exception {
        launch();
        click(R.id.rb_sq);
        click(R.id.rb_me);
        for (View tab : new View[]{homeTab(), community(), mine()}) {
            // A javascript: URL, a file: URL and a foreign http URL are each ignored, so no tab
            // clears its cache and the community tab keeps YzSqUrl.
            for (String url : new String[]{"javascript:alert(1)", "file:///sdcard/a.html", "http://other.example/"}) {
                js(tab, "reloadpage", url);
            }
            assertFalse(web(tab).wasClearCacheCalled());
        }
        assertEquals(MainActivity.YzSqUrl, web(community()).getLastLoadedUrl());
    }

    @Test
    public void theTabThatSignsInOrOutKeepsThePageItAskedFor() throws Exception {
        launch();
        click(R.id.home_gov);
        // Here and below, the page each bridge call asks for loads in the tab that made the call,
        // whichever tab it is.
        js(home.govFragment.getView(), "login", "tok");
        assertEquals("http://www.portal.example/app.php/Index/index?serial_num=", web(home.govFragment.getView()).getLastLoadedUrl());
        click(R.id.rb_sq);
        js(community(), "login_out");
        assertEquals("http://www.portal.example/app.php/Index/index_select", web(community()).getLastLoadedUrl());
        click(R.id.home_sy);
        js(homeTab(), "select_href_yz");
        assertEquals(MainActivity.YzMineUrl, web(homeTab()).getLastLoadedUrl());
    }

    @Test
    public void wechatPayAndOtherSitesLeaveTheAppFromEveryTabAndTheMallOpensTheShop() {
        launch();
        click(R.id.home_gov);
        click(R.id.rb_sq);
        click(R.id.rb_me);
        Fragment[] tabs = {ReflectionHelpers.getField(home, "homeFragment"), home.govFragment, home.communityFragment, home.mineFragment};
        for (Fragment tab : tabs) {
            // Every tab hands WeChat pay links and foreign links to an ACTION_VIEW intent and
            // overrides the load.
            for (String link : new String[]{"weixin://wap/pay?prepayid=1", "http://other.example/a"}) {
                assertTrue(web(tab.getView()).getWebViewClient().shouldOverrideUrlLoading(systemWebView(tab.getView()), link));
                Intent view = shadowOf(home).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, view.getAction());
                assertEquals(Uri.parse(link), view.getData());
            }
        }
        // The store's mall link starts ShoppingActivity.
        web(homeTab()).getWebViewClient().shouldOverrideUrlLoading(systemWebView(homeTab()), "http://www.store.example/app.php/Shop/mall");
        assertEquals(ShoppingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        shadowOf(app).checkActivities(true); // no app takes the link
        // Even with no app to take it, the pay link is still overridden on every tab.
        for (Fragment tab : tabs) {
            assertTrue(web(tab.getView()).getWebViewClient().shouldOverrideUrlLoading(systemWebView(tab.getView()), "weixin://wap/pay?prepayid=2"));
        }
    }

    @Test
    public void jumpOpensTheWebScreenOnTheStartPage() throws Exception {
        storeSignIn("tok", 2);
        launch();
        // jump starts PrussianActivity, which loads WyGztUrl for user type 2.
        js(homeTab(), "jump");
        Intent jump = shadowOf(home).getNextStartedActivity();
        PrussianActivity screen = Robolectric.buildActivity(PrussianActivity.class, jump).setup().get();
        assertEquals(MainActivity.WyGztUrl, web(screen).getLastLoadedUrl());
    }
}
