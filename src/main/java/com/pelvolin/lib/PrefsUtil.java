package com.pelvolin.lib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Plain key/value settings of the app.
 */
public class PrefsUtil {

    private static SharedPreferences prefs() {
        return AppEngine.getApplication().getSharedPreferences("prefs_util", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static int getInt(String key) {
        return prefs().getInt(key, 0);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
