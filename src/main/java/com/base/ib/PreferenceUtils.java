package com.base.ib;

import com.pelvolin.manager.core.PreferencesManager;

/**
 * String values kept in the app preferences.
 */
public class PreferenceUtils {

    public static String getString(String key, String def) {
        return PreferencesManager.getString(key, def);
    }
}
