/*
 * Thin wrapper over one private preferences file, through which BaseActivity reads the saved token
 * and user type.
 */
package com.rennonix.jinrongjia;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceUtil {

    private final SharedPreferences sp;

    private SharedPreferenceUtil(Context context) {
        sp = context.getSharedPreferences("jinrongjia", Context.MODE_PRIVATE);
    }

    public static SharedPreferenceUtil getInstance(Context context) {
        // Returns a new wrapper on each call, but every wrapper opens the same named file, so
        // values written through one are seen by the others.
        return new SharedPreferenceUtil(context);
    }

    public void putString(String key, String value) {
        // apply() updates memory at once and writes to disk later, so a get that follows sees the
        // value.
        sp.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public String getString(String key) {
        // Absent keys read as "" here and as 0 in getInt.
        return sp.getString(key, "");
    }

    public int getInt(String key) {
        return sp.getInt(key, 0);
    }

    //清除所有保存的数据
    public void delete() {
        sp.edit().clear().apply();
    }
}
