/*
 * Starts and shuts down the app's shared services through static methods and static state.
 * onCreate runs first: it suppresses the hidden-API warning, registers a foreground listener and
 * the version-update callbacks, initialises networking, URL and statistics modules, and starts a
 * background thread that loads native libraries and sets up storage directories, the image cache
 * and the SD-card receiver. The rest of onCreate starts the login, config, menu and push managers,
 * chooses a DNS mode, and calls initAfterAgreed only once privacy consent is recorded. exit
 * releases module data and ends the process when the kill flag is set; forceExit sets that flag
 * first. AppDir, AppFileSystemDir, nowInTime and sdcardReceiver are shared between the startup
 * thread, exit and the media broadcast receiver.
 */
package com.pelvolin.ui.start.manager;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.base.ib.ActivityRegistry;
import com.pelvolin.lib.AppEngine;
import com.base.ib.BaseInitializer;
import com.base.ib.HttpDnsConfig;
import com.base.ib.Logger;
import com.pelvolin.lib.MyAsyncTask;
import com.base.ib.config.AppConfig;
import com.base.ib.callback.HttpResponseCallback;
import com.base.ib.imageLoader.ImageCacheManager;
import com.base.ib.imageLoader.ImageLoader;
import com.pelvolin.net.MenuSwitchManager;
import com.pelvolin.net.core.NetEngine;
import com.base.ib.notification.NotificationHelper;
import com.base.ib.statist.StatistEventManager;
import com.base.ib.statist.core.StatistInitializer;
import com.base.ib.statist.data.StatistDataManager;
import com.base.ib.sync.ConfigSyncManager;
import com.base.ib.utils.AppPrefs;
import com.base.ib.utils.ApiUrlBuilder;
import com.base.ib.utils.ChannelUtils;
import com.base.ib.utils.CommonUtils;
import com.base.ib.utils.ForegroundManager;
import com.pelvolin.lib.PelvolinJni;
import com.base.ib.utils.PageStatManager;
import com.base.ib.utils.PushSwitchManager;
import com.base.ib.utils.TimeUtils;
import com.base.ib.version.manager.JPUpdateVersionManager;
import com.eguan.monitor.EguanMonitorAgent;
import com.facebook.soloader.SoLoader;
import com.pelvolin.aftersales.common.util.ASUrl;
import com.pelvolin.im.common.util.ImInitializer;
import com.pelvolin.rn.download.DownloadBundleManager;
import com.pelvolin.ui.advert.manager.JPTTAdManager;
import com.pelvolin.ui.common.util.JPParams;
import com.pelvolin.util.JPUrl;
import com.pelvolin.ui.common.util.TMSelfUpdateSDKManager;
import com.pelvolin.ui.deeplink.DeeplinkManager;
import com.pelvolin.ui.goodsdetail.manager.GoodsDetailCacheManager;
import com.pelvolin.ui.goodslist.menu.MenuCacheManager;
import com.pelvolin.ui.goodslist.menu.MenuDataManager;
import com.pelvolin.ui.goodslist.menu.MenuListManager;
import com.pelvolin.manager.LoginManager;
import com.pelvolin.ui.personalcenter.manager.JPCacheUtil;
import com.pelvolin.ui.personalcenter.manager.WxSubscribeMessageManager;
import com.pelvolin.ui.pintuan.manager.PintuanDataManager;
import com.pelvolin.ui.push.manager.HuaweiPushManager;
import com.pelvolin.push.NotificationManage;
import com.pelvolin.ui.push.manager.OppoPushManager;
import com.pelvolin.push.client.PushCallbackImp;
import com.pelvolin.ui.push.manager.VivoPushManager;
import com.pelvolin.ui.shoppingcart.manager.ShoppingCartManager;
import com.pelvolin.ui.statist.JPStatisticalMark;
import com.pelvolin.ui.statist.LifecycleEventManager;
import com.pelvolin.ui.taoke.TaobaoAuthManager;
import com.mato.sdk.proxy.Proxy;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;

public class AppManager {
    private static final String TAG = "AppManager";
    private static final boolean STRICT_MODE = false;

    /**
     * Read once when the class loads, so AppEngine must already hold the Application before
     * AppManager is first used.
     */
    private static Application context = AppEngine.getApplication();
    /**
     * Filled lazily by getAppDir and then joined into the external storage path by initFileSystem,
     * so getAppDir must run before initFileSystem.
     */
    public static String AppDir;//app的根目录
    /**
     * Always ends with a separator. It is written by the startup thread and again on every media
     * broadcast, and keeps its previous value if initFileSystem throws.
     */
    private static String AppFileSystemDir;//文件系统的根路径
    /**
     * Kept current by the foreground listener that onCreate registers.
     */
    public static boolean appOnFront;// 是否在前台

    private static DetectSdcard sdcardReceiver;//SD卡状态检测工具
    /**
     * Set on the startup thread. If exit runs before that thread reaches it, the value is still 0,
     * so the 30-minute check in setIsNeedToExitProcess passes.
     */
    private static long nowInTime;//进入应用的时间，用来记那次开启是否已经超过半个小时

    private AppManager() {
    }

    // 这里的onCreate不属于activity中的生命周期， 为自定义；
    public static void onCreate(boolean isBackground) {
        // Runs first so the warning flag is already set before any other startup code runs.
        closeAndroidPDialog();
        // 前后台切换监听
        ForegroundManager.getInstance().registerListener(context, new ForegroundManager.ForegroundListener() {

            @Override
            public void onFront() {
                Logger.info(TAG, "onFront");
                appOnFront = true;
                // Only the back-to-front transition is reported; onBack only updates the flag.
                ActivityRegistry.getInstance().report("", "app_back_to_front");
            }

            @Override
            public void onBack() {
                Logger.info(TAG, "onBack");
                appOnFront = false;
            }
        });

        // 通知初始化
        NotificationHelper.getInstance().init();

        // 网络引擎创建；
        NetEngine.init(new JPParams());

        // 基础组件初始化
        BaseInitializer.init();

        // 将请求接口的域名和参数，调用统一的api拼装返回url。
        JPUrl.init();
        ASUrl.init();
        ImInitializer.init();

        JPStatisticalMark.init();

        // 注册版本更新的接口。
        JPUpdateVersionManager.getManager().registUpdateVerisonInterface(new JPUpdateVersionManager.UpdateVersionInterface() {

            @Override
            public String getCheckUpdateUrl() {
                // The relative path is expanded by ApiUrlBuilder, so NetEngine and the URL modules
                // above must be initialised before a check runs.
                return ApiUrlBuilder.build("setting/version/check");
            }

            @Override
            public Map<String, String> getParams() {
                // Query parameters sent with the version check: version name, platform, app name
                // and device id.
                Map<String, String> param = new HashMap<String, String>();
                param.put("version", CommonUtils.getVersionName());
                param.put("platform", CommonUtils.getPlatform());
                param.put("appname", CommonUtils.getAppName());
                param.put("", CommonUtils.getDeviceId());

                return param;
            }

            @Override
            public String getApkPath() {
                // Both this callback and the app itself resolve the download location through the
                // same method, so they use the same APK directory.
                return AppManager.getApkPath();
            }

            @Override
            public void forceExit() {
                AppManager.forceExit();
            }

            @Override
            public void exit() {
                AppManager.exit();
            }

            @Override
            public void TMUpdate() {
                TMSelfUpdateSDKManager.getInstance().startSaveUpdate();
            }

            @Override
            public boolean isExecuteExternalVersionCheckRequest() {
                return false;
            }

            @Override
            public MyAsyncTask executeExternalVersionCheckRequest(HttpResponseCallback callback) {
                return null;
            }
        });

        // Nothing waits for this thread, so code later in onCreate can run before AppDir,
        // AppFileSystemDir and nowInTime are set. Inside it the order matters: initParams fills
        // AppDir for initFileSystem, initFileSystem sets AppFileSystemDir for the image cache, and
        // the receiver is registered last so it only refreshes a directory that already exists.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Native libraries are loaded before any step that might call into them; neither
                // load blocks the main thread.
                SoLoader.init(AppEngine.getApplication(), false);
                PelvolinJni.load();
                CommonUtils.getDeviceId();
                nowInTime = System.currentTimeMillis();

                // 给部分参数设置初始值
                initParams();

                // Stores environment 1 for debug builds and 0 for release builds on every start.
                if (AppConfig.isDebug) {
                    AppPrefs.getInstance(context).setEnvironment(1);
                } else {
                    AppPrefs.getInstance(context).setEnvironment(0);
                }

                initFileSystem();
                ImageCacheManager.getInstance().setCacheDir(AppFileSystemDir);
                ImageLoader.getInstance().init(AppEngine.getApplication(), "");
                registFileSystemObser();
                WxSubscribeMessageManager.getInstance();

            }
        }).start();

        // 登录manager
        LoginManager.getInstance().init();

        // 配置参数同步manager
        ConfigSyncManager.getInstance().start();

        // 菜单顶部Tabs控制功能
        MenuSwitchManager.getInstance().init();

        // action的manager
        ActionManager.getInstance().init();

        // 就绪事件manager
        ReadyEventManager.getInstance().init();

        // 生命周期事件manager
        LifecycleEventManager.getInstance().init();

        // 注册推送回调
        NotificationManage.registerCallback(new PushCallbackImp());
        // 定时显示的推送在主线程上等到其showTime
        NotificationManage.initHandler(context);
        // Mode 1 starts the proxy SDK, mode 2 sets up HTTP DNS with the four hosts pre-resolved,
        // and any other value leaves system DNS unchanged.
        if (AppPrefs.getInstance(context).getDnsMode() == 1) {
            Proxy.start(context);
        } else if (AppPrefs.getInstance(context).getDnsMode() == 2) {
            HttpDnsService httpdns = HttpDns.getService(context.getApplicationContext(), "");
            ArrayList<String> hostList = new ArrayList<String>(Arrays.asList("https://muser.shop.example/",
                    "https://mtrade.shop.example/", "https://api.shop.example/", "https://mapi.shop.example/"));//预解析请求
            httpdns.setPreResolveHosts(hostList);
            httpdns.setExpiredIPEnabled(true);
            // Flags HTTP DNS as active for other components that read HttpDnsConfig.
            HttpDnsConfig.setEnabled(true);
        }

        //华为推送附加服务
        HuaweiPushManager.getInstance().init();
        // The Oppo push init is skipped for background starts; the Huawei and Vivo inits run in
        // both cases.
        if (!isBackground) {
            OppoPushManager.getInstance().init();
        }
        VivoPushManager.getInstance().init();

        // Without recorded consent, the SDKs in initAfterAgreed stay off until initAfterAgreed is
        // called again.
        if (CommonUtils.isPrivacyAgreed()) {
            initAfterAgreed(isBackground);
        }
    }

    /**
     * Holds the SDK inits that wait for privacy consent. isBackground has the same meaning as in
     * onCreate: the Taobao auth init is skipped for background starts.
     */
    public static void initAfterAgreed(boolean isBackground) {
        initUmeng();

        StatistInitializer.init();

        if (!isBackground) {
            TaobaoAuthManager.init();
        }
        initJdKepler();
        JPTTAdManager.getInstance().init();
    }


    /**
     * Not called from onCreate. It initialises crash reporting on its own thread, and isOnceADay
     * limits how often user info is recorded.
     */
    public static void initBugly(final boolean isOnceADay) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CrashReport.UserStrategy strateg = new CrashReport.UserStrategy(context);
                strateg.setRecordUserInfoOnceADay(isOnceADay);

                CrashReport.initCrashReport(context, AppConfig.isDebug ? "" : "", AppConfig.isDebug, strateg);
                // Falls back to DEFAULT_CHANNEL when no channel is found.
                CrashReport.setAppChannel(context, ChannelUtils.getChannel(ChannelUtils.DEFAULT_CHANNEL));
            }
        }).start();
    }

    /**
     * 初始化变量，请注意此处变量所依赖的初始化顺序
     */
    private static void initParams() {
        // getApkPath only logs its result here; the call that matters is getAppDir, which fills
        // AppDir.
        getApkPath();
        getAppDir();
    }

    /**
     * 根据条件初始化SDK
     */
    public static void initSDKConfig() {
        // Push starts only when a token is already stored and the user has not turned push off.
        if (!TextUtils.isEmpty(AppPrefs.getInstance(context).getPushToken()) && !PushSwitchManager.getInstance(context).isPushClosed()) {
            NotificationManage.initPush(context, true);
        }
    }

    /**
     * 注册并监听SD卡状态的变化
     */
    private static void registFileSystemObser() {
        sdcardReceiver = new DetectSdcard();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        intentFilter.addAction(Intent.ACTION_MEDIA_SHARED);
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTABLE);
        // Media broadcasts carry a file URI, and an IntentFilter with no data scheme would not
        // match them, so this line is needed for the receiver to fire.
        intentFilter.addDataScheme("file");
        // Registered on the application context; exit unregisters it.
        context.registerReceiver(sdcardReceiver, intentFilter);
    }

    /**
     * APP退出时的处理：释放各模块的数据和监听，必要时结束进程。
     */
    public static void exit() {
        // Clears the WebView cache at most once per seven days. For example, if the last clear was
        // 8 days ago, the cache is cleared and the timestamp is reset to now; at 3 days nothing
        // happens.
        if (TimeUtils.getDaysSince(AppPrefs.getInstance(context).getLastCacheClearTime()) >= 7) {
            JPCacheUtil.getInstance().clearWebViewCache();
            AppPrefs.getInstance(context).setLastCacheClearTime(System.currentTimeMillis());
        }
        //强制flush一次
        StatistEventManager.getInstance().flush();
        //反注册SD状态监听广播
        if (sdcardReceiver != null) {
            // sdcardReceiver is not nulled after it is unregistered, so a second exit reaches this
            // call again; the exception is caught and only printed.
            try {
                context.unregisterReceiver(sdcardReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        MenuListManager.getInstance().clear();
        //反注册A/B
        ABInfoManager.getManager().stopTask();
        //清空购物车数据
        ShoppingCartManager.getInstance().clear();

        MenuCacheManager.getInstance().clear();

        // 释放就绪事件
        ReadyEventManager.getInstance().clearData();

        // 清空TYPE数据
        UserTypeCheckUtil.clear();
        MenuDataManager.getInstance().clear();

        // 关闭IM相关功能
        EventBus.getDefault().post("", "exit_im");

        DownloadBundleManager.getInstance().exit();

        //页面数据统计
        PageStatManager.getInstance().flush();

        // 商品详情数据缓存管理
        GoodsDetailCacheManager.getInstance().clear();

        // 释放拼团数据
        PintuanDataManager.getInstance().clear();

        // 销毁StatistDataManager
        StatistDataManager.getInstance().clear();

        // 销毁DeeplinkManager
        DeeplinkManager.getInstance().clear();

        //是否需要销毁进程
        setIsNeedToExitProcess();
        // The kill flag is set by forceExit or by the 30-minute rule above. Reports and analytics
        // shutdown run before System.exit because nothing after it executes.
        if (AppEngine.getIsNeedKillProcess()) {
            ForegroundManager.getInstance().unregisterListener(context);
            EguanMonitorAgent.getInstance().onKillProcess(context);
            //页面信息上报
            ActivityRegistry.getInstance().report("exitApp", "exit_app");
            //UM结束
            MobclickAgent.onKillProcess(context);
            //结束进程
            System.exit(0);
        }
    }

    /**
     * 强制退出APP，摧毁进程
     */
    public static void forceExit() {
        // Setting the flag first makes exit always end the process after clean-up.
        AppEngine.setIsNeedKillProcess(true);
        exit();
    }

    /**
     * 获取文件目录根路径
     */
    private static String getSafeCacheFileDir() {
        // Recomputes the directory on each call, so a mount change moves files between external
        // and internal storage.
        initFileSystem();//每次获取更改文件目录
        return AppFileSystemDir;
    }

    /**
     * 初始化文件系统目录
     */
    private static void initFileSystem() {
        File file;
        try {
            // With external storage mounted the result is the external files dir plus AppDir; in a
            // release build that is ".../files/shopapp/". Otherwise it is the internal files dir.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                file = new File(AppEngine.getApplication().getExternalFilesDir(null)
                        + File.separator + AppDir + File.separator);
                if (!file.exists()) {
                    // If mkdirs fails, an error is logged but the path is still stored.
                    if (!file.mkdirs()) {
                        Logger.error(TAG, "");
                        AppFileSystemDir = file.getAbsolutePath() + File.separator;
                    } else {
                        AppFileSystemDir = file.getAbsolutePath() + File.separator;
                    }
                } else {
                    AppFileSystemDir = file.getAbsolutePath() + File.separator;
                }
            } else {
                AppFileSystemDir = context.getFilesDir().getAbsolutePath() + File.separator;
            }
        } catch (Exception e) {
            // An exception leaves AppFileSystemDir at its previous value, which is null on the
            // first run.
            e.printStackTrace();
        }
    }

    /**
     * 获取APK存储目录
     */
    public static String getApkPath() {
        String loadApkPath;
        if (AppConfig.isDebug) {
            loadApkPath = context.getExternalCacheDir() + "";
        } else {
            // In a release build the APK directory is the external cache dir followed by
            // /shopapp/app/apk/.
            loadApkPath = context.getExternalCacheDir() + "/shopapp/app/apk/";
        }
        Logger.info(TAG, "AppManager# loadApkPath=" + loadApkPath);

        return loadApkPath;
    }

    /**
     * App存储数据目录
     */
    public static String getAppDir() {
        // In a release build the name is assigned on the first call and reused afterwards.
        if (TextUtils.isEmpty(AppDir)) {
            if (AppConfig.isDebug) {
                AppDir = "";
            } else {
                AppDir = "shopapp";
            }
        }
        Logger.info(TAG, "AppManager# AppDir=" + AppDir);
        return AppDir;
    }

    /**
     * 初始化友盟
     */
    public static void initUmeng() {
        // Starts analytics with the channel read from ChannelUtils.
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(context, AppConfig.isDebug ? "" : "", ChannelUtils.getChannel()));
    }

    /*
     * 初始化京东SDK部分
     */
    private static void initJdKepler() {
        // Both callbacks below only log the result; no other code here depends on whether it
        // succeeded.
        com.kepler.jd.login.a_2.a(context, AppConfig.isDebug ? "" : "",
                AppConfig.isDebug ? "" : "",
                new com.kepler.jd.a.a_2() {

                    @Override
                    public void onSuccess() {
                        // 鉴权成功
                        Logger.debug("Kepler", "Kepler asyncInitSdk onSuccess ");
                    }

                    @Override
                    public void onFailure() {
                        // 鉴权失败
                        Logger.debug("Kepler", "Kepler asyncInitSdk 授权失败，请检查lib 工程资源引用；包名,签名证书是否和注册一致");
                    }

                });
    }

    // 距本次启动超过30分钟，则退出时需要结束进程
    private static void setIsNeedToExitProcess() {
        // 1800000 ms is 30 minutes. For example, an exit 31 minutes after start gives 1,860,000 ≥
        // 1,800,000, so the process is killed.
        if (System.currentTimeMillis() - nowInTime >= 1800000) {
            AppEngine.setIsNeedKillProcess(true);
        }
    }

    /**
     * 关闭安卓P的弹窗（反射）
     */
    private static void closeAndroidPDialog() {
        // Below API 28 the platform shows no hidden-API warning, so there is nothing to suppress.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        try {
            // The two blocks fail separately, so an exception here does not stop the warning flag
            // from being set below.
            Class<?> packageClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor<?> declaredConstructor = packageClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class<?> cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread", new Class[0]);
            declaredMethod.setAccessible(true);
            // Gets the process's ActivityThread through its static accessor and marks the
            // hidden-API warning as already shown, so the platform skips the dialog.
            Object activityThread = declaredMethod.invoke(null, new Object[0]);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every one of the five registered media actions triggers the same directory recomputation;
     * other actions are ignored.
     */
    public static class DetectSdcard extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)) {
                AppManager.getSafeCacheFileDir();
            } else if (intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
                AppManager.getSafeCacheFileDir();
            } else if (intent.getAction().equals(Intent.ACTION_MEDIA_BAD_REMOVAL)) {
                AppManager.getSafeCacheFileDir();
            } else if (intent.getAction().equals(Intent.ACTION_MEDIA_SHARED)) {
                AppManager.getSafeCacheFileDir();
            } else if (intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTABLE)) {
                AppManager.getSafeCacheFileDir();
            }
        }
    }
}
