/*
 * Stand-in for the JPush Android SDK, which no registry serves: a plain placeholder for the push
 * service (no push server can be had here). It registers nothing and gives an empty registration id.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static String getRegistrationID(Context context) {
        return "";
    }
}
