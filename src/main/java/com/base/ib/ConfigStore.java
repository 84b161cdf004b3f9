package com.base.ib;

import com.pelvolin.manager.core.PreferencesManager;

/**
 * Read access to the switches the server config stored in the app preferences.
 */
public class ConfigStore {

    public static String getString(String key) {
        return PreferencesManager.getString(key, "");
    }
}
