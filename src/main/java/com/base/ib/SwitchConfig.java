package com.base.ib;

import android.content.Context;

import com.pelvolin.manager.core.PreferencesManager;
import com.pelvolin.util.ConfigPrefs;

/**
 * Feature switches: boolean flags in the app preferences, and the server config switches.
 */
public class SwitchConfig {

    public static boolean isOn(String key) {
        return PreferencesManager.getBoolean(key);
    }

    public static ConfigPrefs getInstance(Context context) {
        return ConfigPrefs.getInstance(context);
    }
}
