package com.base.ib;

import com.pelvolin.manager.core.PreferencesManager;

/**
 * Static access to the app preferences by key.
 */
public class SharedPrefs {

    public static String getString(String key) {
        return PreferencesManager.getString(key, "");
    }

    public static int getInt(String key, int def) {
        return PreferencesManager.getInt(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return PreferencesManager.getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        PreferencesManager.putBoolean(key, value);
    }
}
