package com.base.ib;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelvolin.lib.AppEngine;

/**
 * Values of the app's settings, in the preferences file "settings".
 */
public class SettingsUtils {

    private static SharedPreferences prefs() {
        return AppEngine.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }
}
