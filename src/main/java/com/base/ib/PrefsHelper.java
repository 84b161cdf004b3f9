package com.base.ib;

import com.pelvolin.manager.core.PreferencesManager;

/**
 * Boolean flags kept in the app preferences.
 */
public class PrefsHelper {

    public static boolean getBoolean(String key, boolean def) {
        return PreferencesManager.getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        PreferencesManager.putBoolean(key, value);
    }
}
