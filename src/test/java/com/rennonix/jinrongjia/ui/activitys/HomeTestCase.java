/*
 * Base for the home-screen tests. launch builds HomeActivity through create, start and resume and
 * stores it in home, which every other helper reads, so launch must run first. Each helper that
 * acts drains the main looper with idle, so fragment changes and posted work finish before the
 * test asserts.
 */
package com.rennonix.jinrongjia.ui.activitys;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioButton;

import com.rennonix.jinrongjia.AppTestCase;
import com.rennonix.jinrongjia.R;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** HomeActivity launched as the app launches it, with its tabs at hand. */
public abstract class HomeTestCase extends AppTestCase {
    protected HomeActivity home;

    protected void launch() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
    }

    protected void click(int id) {
        home.findViewById(id).performClick();
        idle();
    }

    protected View homeTab() {
        return ((Fragment) ReflectionHelpers.getField(home, "homeFragment")).getView();
    }

    protected String label(int id) {
        return ((RadioButton) home.findViewById(id)).getText().toString();
    }

    protected int footer() {
        return home.findViewById(R.id.mLL_footer).getVisibility();
    }
}
