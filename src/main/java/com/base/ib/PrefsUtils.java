package com.base.ib;

import com.pelvolin.manager.core.PreferencesManager;

/**
 * Integer values kept in the app preferences.
 */
public class PrefsUtils {

    public static int getInt(String key, int def) {
        return PreferencesManager.getInt(key, def);
    }
}
