/*
 * Logs any object's string form at error level under a fixed tag, and debug messages under a tag
 * the caller gives.
 */
package com.rennonix.jinrongjia.net.xlog;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "jinrongjia";

    public static void e(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
