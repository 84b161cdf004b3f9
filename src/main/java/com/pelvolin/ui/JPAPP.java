package com.pelvolin.ui;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.pelvolin.bean.SiteConfig;
import com.pelvolin.manager.ConfigureManager;
import com.pelvolin.lib.AppEngine;
import com.pelvolin.ui.start.manager.AppManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The application: it makes itself the app's AppEngine application, runs the app's init
 * (AppManager) and holds the app-wide state of the logged-in user that the screens share.
 */
public class JPAPP extends Application {

    private static JPAPP instance;

    public static boolean isLogin;
    public static String uid = "";
    public static String s_uid = "";
    public static String sign = "";
    public static String username = "";
    public static String avatarUrl = "";
    /** 用户积分 */
    public static String points = "0";
    /** 1 when the user has signed in today */
    public static int hasSign;
    /** 今日签到所得积分 */
    public static int todayJuandou;
    public static boolean isSignNotice;
    /** 安装包下载目录 */
    public static String loadApkPath;
    public static SiteConfig mTaoBaoSite;

    private final List<Activity> activities = new ArrayList<Activity>();

    public static JPAPP getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppEngine.setApplication(this);
        loadApkPath = new File(getFilesDir(), "apk").getAbsolutePath() + File.separator;
        mTaoBaoSite = SiteConfig.getInstance();
        AppManager.onCreate(false);
        ConfigureManager.requestSettingStartMgr("setting/init");
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /**
     * 退出应用: finishes every screen still open.
     */
    public void exit() {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Told when the deeplink float view goes away; the application keeps nothing about it.
     */
    public void onDeeplinkViewDismissed() {
    }
}
