/*
 * Exercises HomeActivity through HomeTestCase's launch and click helpers. The tests check which
 * tab fragment is visible after each radio button and what URL each tab's web view last loaded.
 * They also cover how back walks a page's history before a second press closes the app, and the
 * version check that waits for storage permission. The rest cover the loading dialog, the page
 * file chooser and uriToFile's path lookup. Sign-in state is set before launch with storeSignIn.
 * The web views are reached through the web and systemWebView helpers, which record their loads,
 * cache clears and goBack calls.
 */
package com.rennonix.jinrongjia.ui.activitys;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.RadioButton;

import com.rennonix.jinrongjia.MainActivity;
import com.rennonix.jinrongjia.R;
import com.rennonix.jinrongjia.base.BaseActivity;
import com.rennonix.jinrongjia.ui.activitys.fragment.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeActivityTest extends HomeTestCase {

    @Test
    public void tabsShowTheirPagesWithTheSignedInFooter() {
        // A stored sign-in with user type 1 gives the 首页 and 社区圈 labels, while type 2 gives the
        // labels checked in aStoredSignInIsReadWhenTheAppStarts.
        storeSignIn("tok", 1);
        launch();
        assertEquals(View.VISIBLE, footer());
        assertEquals("首页", label(R.id.home_sy));
        assertEquals("社区圈", label(R.id.rb_sq));
        // Index 1 of getCompoundDrawables is the top drawable, so the home button carries an icon
        // above its text.
        assertNotNull(((RadioButton) home.findViewById(R.id.home_sy)).getCompoundDrawables()[1]);
        // homeFragment is reached by reflection, while the other tab fragments are read directly
        // from their fields.
        Fragment homeFragment = ReflectionHelpers.getField(home, "homeFragment");
        assertTrue(homeFragment.isVisible());

        click(R.id.home_gov);
        assertTrue(home.govFragment.isVisible());
        assertFalse(homeFragment.isVisible());
        assertEquals("http://www.portal.example/app.php/Index/zf", web(home.govFragment.getView()).getLastLoadedUrl());
        click(R.id.rb_sq);
        assertTrue(home.communityFragment.isVisible());
        click(R.id.rb_me);
        assertTrue(home.mineFragment.isVisible());
        assertFalse(home.communityFragment.isVisible());
        // Every one of the four tab fragments must be created with a jpus_req_id argument.
        for (Fragment tab : new Fragment[]{homeFragment, home.govFragment, home.communityFragment, home.mineFragment}) {
            assertTrue(tab.getArguments().containsKey("jpus_req_id"));
        }
    }

    @Test
    public void tappingTheCheckedTabReloadsItsStartPage() {
        storeSignIn("tok", 2);
        launch();
        click(R.id.rb_sq);
        // The dialog from the first opening is dismissed here, so the isShowing check below passes
        // only if the second click shows it again.
        home.communityFragment.dialog.dismiss();
        // Moving the page elsewhere means the URL checked below can only come from a reload back
        // to the start page.
        systemWebView(home.communityFragment.getView()).loadUrl("http://www.portal.example/elsewhere");

        click(R.id.rb_sq);

        assertTrue(home.communityFragment.dialog.isShowing());
        assertTrue(web(home.communityFragment.getView()).wasClearCacheCalled());
        assertEquals(MainActivity.WyGxUrl, web(home.communityFragment.getView()).getLastLoadedUrl());
    }

    @Test
    public void switchingToAnotherTabDoesNotReloadIt() {
        storeSignIn("tok", 1);
        launch();
        HomeFragment homeFragment = ReflectionHelpers.getField(home, "homeFragment");
        homeFragment.dialog.dismiss();
        // Leaving the start page lets the assert below tell whether switching back to the tab
        // reloaded it.
        systemWebView(homeTab()).loadUrl("http://www.store.example/elsewhere");
        click(R.id.rb_me);
        click(R.id.home_sy);
        assertFalse(homeFragment.dialog.isShowing());
        assertEquals("http://www.store.example/elsewhere", web(homeTab()).getLastLoadedUrl());
    }

    @Test
    public void backGoesBackUntilTheStartPageThenNeedsASecondPressToClose() {
        launch();
        // While the page has history, back calls goBack once instead of starting the exit step.
        web(homeTab()).setCanGoBack(true);
        home.onBackPressed();
        assertEquals(1, web(homeTab()).getGoBackInvocations());

        // Reporting the start page as finished makes back fall through to the exit step: the first
        // press shows the toast and keeps the activity, and the second press finishes it.
        web(homeTab()).getWebViewClient().onPageFinished(systemWebView(homeTab()), MainActivity.YzHomeUrl);
        home.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void backOnTheGovTabGoesBackInItsPageElseCloses() {
        launch();
        click(R.id.home_gov);
        web(home.govFragment.getView()).setCanGoBack(true);
        home.onBackPressed();
        assertEquals(1, web(home.govFragment.getView()).getGoBackInvocations());
        assertFalse(home.isFinishing());
        // On the gov tab, once the page has no history, the first back press already finishes the
        // activity, with no toast step.
        web(home.govFragment.getView()).setCanGoBack(false);
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void backOnTheTabWithoutAPageLeavesTheGovPageAlone() {
        launch();
        click(R.id.home_gov);
        // iv_key is checked in the group directly, which selects a tab without a web page; back
        // then neither goes back in the gov page nor closes.
        home.group.check(R.id.iv_key);
        idle();
        web(home.govFragment.getView()).setCanGoBack(true);
        home.onBackPressed();
        assertEquals(0, web(home.govFragment.getView()).getGoBackInvocations());
        assertFalse(home.isFinishing());
    }

    /**
     * Grants storage both in the shadow app and through a granted result for request 1001, the
     * code launch asked with; this is what starts the version request.
     */
    private void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.onRequestPermissionsResult(1001, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
    }

    @Test
    public void aNewerVersionIsOfferedOnceStorageIsGrantedAndConfirmDownloadsIt() throws Exception {
        server.enqueue(json("{\"version\":2,\"download_url\":\"http://dl.example/app.apk\"}"));
        launch();
        assertEquals(1001, shadowOf(home).getLastRequestedPermission().requestCode);
        // No request goes out before the permission answer arrives.
        assertEquals(0, server.getRequestCount());

        grantStorage();
        // The version answer arrives asynchronously, so the test waits for the dialog before
        // reading the recorded request.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("/index.php/download/version", server.takeRequest().getPath());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("有新版本更新，是否下载", shadowOf(dialog).getMessage().toString());
        // Robolectric's DownloadManager takes only the standard public folders from SDK 29 on; a
        // device on which this target-28 app keeps legacy storage takes "download" as it is.
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to 28 only around the click, and the finally block restores it so
        // later tests see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // getRequest(0) is the first enqueued download, and its URI is the download_url from the
        // version answer.
        assertEquals(Uri.parse("http://dl.example/app.apk"), shadowOf(shadowOf(manager).getRequest(0)).getUri());
    }

    @Test
    public void noOfferWhenTheSiteVersionIsNotNewerOrStorageIsDenied() throws Exception {
        server.enqueue(json("{\"version\":1,\"download_url\":\"http://dl.example/app.apk\"}"));
        launch();
        // A denied result sends no request at all.
        home.onRequestPermissionsResult(1001, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals(0, server.getRequestCount());

        grantStorage();
        // The test first waits for the version request. The short sleep and idle then give a late
        // dialog time to appear before the test asserts that there is none for version 1.
        await(() -> server.getRequestCount() == 1);
        Thread.sleep(300);
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aStoredSignInIsReadWhenTheAppStarts() {
        storeSignIn("tok", 2);
        launch();
        // Launch reads the stored token into BaseActivity.TOKEN.
        assertEquals("tok", BaseActivity.TOKEN);
        assertEquals(View.VISIBLE, footer());
        assertEquals("工作台", label(R.id.home_sy));
        assertEquals("共享平台", label(R.id.rb_sq));
        // With user type 2, the home tab starts on WyGztUrl.
        assertEquals(MainActivity.WyGztUrl, web(homeTab()).getLastLoadedUrl());
    }

    @Test
    public void theLoadingDialogClosesWhenThePageHasLoaded() {
        launch();
        HomeFragment homeFragment = ReflectionHelpers.getField(home, "homeFragment");
        assertTrue(homeFragment.dialog.isShowing());
        // Progress 60 leaves the loading dialog up; only 100 closes it.
        web(homeTab()).getWebChromeClient().onProgressChanged(systemWebView(homeTab()), 60);
        assertTrue(homeFragment.dialog.isShowing());
        web(homeTab()).getWebChromeClient().onProgressChanged(systemWebView(homeTab()), 100);
        assertFalse(homeFragment.dialog.isShowing());
    }

    @Test
    public void aFilePickedForAPagesFileInputReachesThatPageAndACancelGivesNull() {
        launch();
        click(R.id.rb_me);
        final Uri[][] received = new Uri[2][];
        // Slot 0 takes a picked array. Slot 1 gets an empty array when the callback is given null,
        // so the cancel case can be checked with assertNotNull.
        ValueCallback<Uri[]> callback = value -> received[value == null ? 1 : 0] = value == null ? new Uri[0] : value;
        View mine = home.mineFragment.getView();
        // onShowFileChooser returns true and starts an ACTION_CHOOSER intent for a result, even
        // with null params.
        assertTrue(web(mine).getWebChromeClient().onShowFileChooser(systemWebView(mine), callback, null));
        Intent picker = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The data URI of the result intent comes back to the page as a one-element array.
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, received[0]);

        web(mine).getWebChromeClient().onShowFileChooser(systemWebView(mine), callback, null);
        // A cancelled result with no data makes the callback receive null.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNotNull(received[1]);
    }

    @Test
    public void uriToFileGivesTheImagesDataPath() {
        // The provider serving the media authority answers every query with next[0], so each
        // call's cursor is swapped in before that call.
        MatrixCursor rows = new MatrixCursor(new String[]{"_id", "_data"});
        rows.addRow(new Object[]{7, "/sdcard/DCIM/a.jpg"});
        final MatrixCursor[] next = {rows};
        serve("media", (uri, args) -> next[0]);
        // For a file: URI, the result matches both the URI's path and the cursor's _data value.
        assertEquals(new File("/sdcard/DCIM/a.jpg"), HomeActivity.uriToFile(Uri.parse("file:///sdcard/DCIM/a.jpg"), app));

        next[0] = new MatrixCursor(new String[]{"_data"});
        next[0].addRow(new Object[]{"/sdcard/DCIM/b.jpg"});
        assertEquals(new File("/sdcard/DCIM/b.jpg"), HomeActivity.uriToFile(Uri.parse("content://media/external/images/media/8"), app));
        // An http URI gives null.
        assertNull(HomeActivity.uriToFile(Uri.parse("http://www.store.example/a.jpg"), app));
    }
}
