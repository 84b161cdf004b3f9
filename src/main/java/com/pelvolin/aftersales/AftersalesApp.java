package com.pelvolin.aftersales;

import android.app.Application;

import com.pelvolin.lib.AppEngine;

/**
 * 售后模块初始化: 记下模块所用的Application
 */
public class AftersalesApp {

    /**
     * 在宿主应用内启动时, 用宿主的Application
     */
    public static void init() {
        init(AppEngine.getApplication());
    }

    public static void init(Application application) {
        AftersalesAppEngine.setApplication(application);
    }
}
