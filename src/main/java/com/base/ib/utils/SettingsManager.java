package com.base.ib.utils;

import android.content.Context;

import com.pelvolin.util.ConfigPrefs;

/**
 * The server config switches; getInstance gives the shared ConfigPrefs.
 */
public class SettingsManager extends ConfigPrefs {

    public SettingsManager(Context context) {
        super(context);
    }
}
