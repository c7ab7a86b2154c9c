/*
 * Resolves the launcher activity through the package manager and builds it from that same intent.
 * It then advances the main looper and waits for the splash to start its successor. That activity
 * is built and its looper drained before the output is printed: its name, whether the splash is
 * finishing, whether the footer is visible, both tab labels, and the URL of the first fragment's
 * web view.
 */
package com.rennonix.jinrongjia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.rennonix.jinrongjia.ui.activitys.HomeActivity;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part under Robolectric. Launches the manifest's MAIN/LAUNCHER
 * activity, lets the splash's 3 s pass, and prints what is then on screen. Left out of the test
 * run; README names the command that runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("launched: " + splash.getClass().getSimpleName());
        // Advances the Robolectric clock so that main-thread tasks posted with delays of up to
        // three seconds run now.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = null;
        // The sleep loop gives background work up to five seconds to finish and start the next
        // activity. If none is started, next stays null and the build below throws.
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(100);
            next = shadowOf(splash).getNextStartedActivity();
        }
        Activity shown = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        ShadowLooper.idleMainLooper();
        System.out.println("on screen: " + shown.getClass().getSimpleName() + " (splash finished: " + splash.isFinishing() + ")");
        View footer = shown.findViewById(R.id.mLL_footer);
        System.out.println("footer: " + (footer.getVisibility() == View.VISIBLE ? "shown" : "hidden")
                + ", labels: " + ((RadioButton) shown.findViewById(R.id.home_sy)).getText()
                + " / " + ((RadioButton) shown.findViewById(R.id.rb_sq)).getText());
        // The first fragment in the home activity's manager is taken as the home tab. Its view
        // must already exist, so the idle above has to have created it.
        WebView web = ((HomeActivity) shown).getSupportFragmentManager().getFragments().get(0)
                .getView().findViewById(R.id.mWebView);
        System.out.println("home tab page: " + web.getUrl());
    }
}
