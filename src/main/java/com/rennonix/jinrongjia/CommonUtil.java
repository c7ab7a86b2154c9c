/*
 * Static helpers shared by the app: a null-or-empty string test, a check for a connected network,
 * short toasts, and a test for whether a URL is an http or https page on one of the app's own
 * hosts.
 */
package com.rennonix.jinrongjia;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.Arrays;
import java.util.List;

public class CommonUtil {

    //本应用网站的域名：只有这些页面在应用内打开，才能调用APP
    private static final List<String> SITE_HOSTS = Arrays.asList(
            "www.shop.example", "www.portal.example", "www.store.example", "www.shopapp.example");

    /**
     * Returns true for both null and "", so callers need no separate null check.
     */
    public static boolean isNull(String s) {
        return TextUtils.isEmpty(s);
    }

    //当前是否有已连接的网络
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void myToastA(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    //是否本应用网站的http(s)页面
    public static boolean isSitePage(String url) {
        Uri uri = Uri.parse(url);
        return ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()))
                && SITE_HOSTS.contains(uri.getHost());
    }
}
