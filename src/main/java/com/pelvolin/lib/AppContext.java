package com.pelvolin.lib;

import android.app.Application;
import android.content.Context;

/**
 * The application that AppEngine holds, under the names some callers use.
 */
public class AppContext {

    public static Application getApplication() {
        return AppEngine.getApplication();
    }

    public static Context getContext() {
        return AppEngine.getApplication();
    }
}
