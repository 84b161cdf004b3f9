package com.pelvolin.lib;

import android.content.Context;

/**
 * The application that AppEngine holds, as a Context.
 */
public class AppContextHolder {

    public static Context getContext() {
        return AppEngine.getApplication();
    }
}
