package com.pelvolin.aftersales;

import android.app.Application;

import com.pelvolin.aftersales.util.AftersalesConts;
import com.pelvolin.aftersales.util.db.AftersalesDbUtils;
import com.pelvolin.lib.AppEngine;

/**
 * 售后模块初始化: 记下模块所用的Application, 打开售后数据库(协商记录的已读位置)
 */
public class AftersalesApp {

    /** 协商记录表(jp_xieshang)自第15版起 */
    private static final int DB_VERSION = 15;

    /**
     * 在宿主应用内启动时, 用宿主的Application
     */
    public static void init() {
        init(AppEngine.getApplication());
    }

    public static void init(Application application) {
        AftersalesAppEngine.setApplication(application);
        AftersalesDbUtils.initializeInstance(application, AftersalesConts.AFTERSALES_DB, DB_VERSION);
    }
}
