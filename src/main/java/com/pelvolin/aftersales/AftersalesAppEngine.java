package com.pelvolin.aftersales;

import android.app.Application;

import com.pelvolin.lib.AppEngine;

/**
 * 售后模块的Application: 由AftersalesApp.init设置; 未设置时用宿主应用的Application
 */
public class AftersalesAppEngine {

    private static Application application;

    public static Application getApplication() {
        return application != null ? application : AppEngine.getApplication();
    }

    static void setApplication(Application app) {
        application = app;
    }
}
