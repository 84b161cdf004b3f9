package com.pelvolin.manager.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelvolin.lib.AppEngine;

/**
 * 应用级的键值存储: one SharedPreferences file of the application. Writes use apply(), so reads in
 * this process see them at once.
 */
public class PreferencesManager {

    private static final String NAME = "com.pelvolin.preferences";

    private static SharedPreferences prefs() {
        return AppEngine.getApplication().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /**
     * Removes every key of this store.
     */
    public static void clear() {
        prefs().edit().clear().apply();
    }

    public static void clearPrefernceInfo() {
        clear();
    }
}
