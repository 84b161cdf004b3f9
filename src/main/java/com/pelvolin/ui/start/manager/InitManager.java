/*
 * Bootstraps app-wide services and storage paths at startup and tears them down on exit, keeping
 * the results in static fields that other code reads directly. onCreate starts monitoring on a
 * background thread, sets up analytics, login, request and menu managers, registers the push
 * callback and picks a network mode from a stored config value. initParams fills the cached APK,
 * image and app-directory paths, and initFileSystem builds AppFileSystemDir from AppDir, so AppDir
 * must be set first. A registered storage receiver rebuilds that path on media changes. exit
 * clears the data centers, unregisters that receiver and, when a flag is set, ends the process.
 */
package com.pelvolin.ui.start.manager;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.analytics.agent.AnalyticsAgent;
import com.analytics.agent.AnalyticsSession;
import com.eguan.monitor.EguanMonitorAgent;
import com.pelvolin.lib.AppContext;
import com.pelvolin.lib.HttpClient;
import com.pelvolin.lib.AppLog;
import com.pelvolin.lib.PrefsUtil;
import com.pelvolin.rn.download.DownloadBundleManager;
import com.pelvolin.ui.BuildConfig;
import com.pelvolin.ui.goodsdetail.manager.TemaiDetailActivityManager;
import com.pelvolin.ui.goodslist.helper.HomeApkAdManager;
import com.pelvolin.ui.goodslist.helper.HighCommissionCenter;
import com.pelvolin.ui.goodslist.helper.GoodsLikeCenter;
import com.pelvolin.manager.LoginManager;
import com.pelvolin.manager.LoginRefreshManager;
import com.pelvolin.net.MenuSwitchManager;
import com.pelvolin.net.RequestManager;
import com.pelvolin.ui.pintuan.helper.PintuanDataCenter;
import com.pelvolin.push.NotificationManage;
import com.pelvolin.push.client.PushCallbackImp;
import com.pelvolin.ui.shoppingcart.manager.CartEventHub;
import com.pelvolin.ui.statist.StatisticMessageHandler;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.ui.version.JPVersionManager;
import com.pelvolin.util.BuildCons;
import com.pelvolin.util.ChannelUtil;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.JPApi;
import com.pelvolin.ui.personalcenter.manager.JPCacheUtil;
import com.pelvolin.view.DeeplinkFloatManager;
import com.mato.sdk.proxy.Proxy;
import com.morgoo.droidplugin.pm.PluginManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.simple.eventbus.EventBus;

public class InitManager {

    /**
     * Read from AppContext once, when the class loads, so the application must already be
     * available before any InitManager member is first touched.
     */
    static Application context = AppContext.getApplication();
    public static int hasSign = 0;
    public static String points = "0";
    public static int todayJuandou = 0;
    /**
     * Directory name that initFileSystem appends under the external files dir; getAppDir fills it
     * lazily according to BuildCons.JKY_OR_JP.
     */
    public static String AppDir;
    private static String imgPath;
    private static String loadApkPath;//加载apk存放的路径
    /**
     * Absolute path ending in a separator, written by initFileSystem and again on each storage
     * broadcast; it is null until one of those runs.
     */
    public static String AppFileSystemDir;

    private static final boolean STRICT_MODE = false;
    private static final String TAG = "InitManager";

    /**
     * Kept so exit can unregister the same receiver instance; it stays null if
     * registFileSystemObser was never called, and exit checks for that.
     */
    private static DetectSdcard sdcardDetector;

    public static boolean isLogin = false;
    /**
     * Reference time in milliseconds that setIsNeedToExitProcess compares with the current clock.
     */
    static long nowInTime = 0;

    private InitManager() {
    }

    static public void onCreate() {

        // Monitoring setup runs on its own thread and nothing waits for it, so later startup code
        // cannot assume it has finished.
        new Thread(new Runnable() {
            @Override
            public void run() {
                EguanMonitorAgent.getInstance().initEguan(context, BuildConfig.VERSION_NAME, ChannelUtil.getApkChannel());
            }
        }).start();

        initUmeng();

        LoginManager.getInstance().init();
        LoginManager.getInstance().prepareData(context);
        RequestManager.getInstance().init();
        MenuSwitchManager.getInstance().init();
        ActionManager.getInstance().init();
        ReadyEventManager.getInstance().init();
        NotificationManage.registerCallback(new PushCallbackImp());

        //maa优化网络部分
        if (ConfigPrefs.getInstance(context).getMaaOrHttpDns() == 1) {
            // Mode 1 starts the proxy and mode 2 enables HTTP DNS; any other stored value leaves
            // both off.
            Proxy.start(context);
        } else if (ConfigPrefs.getInstance(context).getMaaOrHttpDns() == 2) {
            HttpDnsService httpdns = HttpDns.getService(context.getApplicationContext(), "");
            // The four API host headers are resolved ahead of first use, so requests to them need
            // no lookup at that point.
            ArrayList<String> arrayList = new ArrayList<String>(Arrays.asList(JPApi.URL_MUSER_HEADER, JPApi.URL_ORDER_MTRADE_HEADER, JPApi.URL_API_HEADER, JPApi.URL_MAPI_HEADER));
            httpdns.setPreResolveHosts(arrayList);
            // Lets the service hand back IPs whose cached entry has expired.
            httpdns.setExpiredIPEnabled(true);
            // HttpClient switches to HTTP DNS only in mode 2, after the service has been
            // configured.
            HttpClient.setHttpDnsEnabled(true);
        }
    }


    /**
     * Crash reporting starts on a background thread with isDebug passed straight through; any
     * exception during setup is printed and swallowed, so startup goes on without crash reporting.
     */
    static public void initBugly(final boolean isDebug) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    CrashReport.initCrashReport(context, ChannelUtil.getBuglyAppId(), isDebug);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Fills the three lazily cached paths; it has to run before initFileSystem, which reads
     * AppDir.
     */
    static void initParams() {
        getApkPath();
        getImagePath();
        getAppDir();
    }

    static public void initSDKConfig() {
        //推送
        String ticks = ConfigPrefs.getInstance(context).getAppTicks();
        // Push is initialised only when a stored ticks value exists and isLogin is false;
        // otherwise nothing happens here.
        if (!TextUtils.isEmpty(ticks) && !isLogin) {
            NotificationManage.initPush(context, true);
        }
    }

    /**
     * 文件系统监听
     */
    static void registFileSystemObser() {
        // Each call creates a new receiver and the field keeps only the latest one, so exit
        // unregisters only that instance.
        sdcardDetector = new DetectSdcard();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        intentFilter.addAction(Intent.ACTION_MEDIA_SHARED);
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTABLE);
        // Media broadcasts carry a file: data URI, so without this scheme none of the actions
        // above would match the filter.
        intentFilter.addDataScheme("file");
        context.registerReceiver(sdcardDetector, intentFilter);
    }

    /**
     * Every listed storage action leads to the same rebuild of AppFileSystemDir; the returned path
     * is discarded and only the static field update matters.
     */
    public static class DetectSdcard extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)) {
                getSafeCacheFileDir();
            } else if (intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
                // 外部存储被拔掉时
                getSafeCacheFileDir();
            } else if (intent.getAction().equals(Intent.ACTION_MEDIA_BAD_REMOVAL)) {
                // 异常移除
                getSafeCacheFileDir();
            } else if (intent.getAction().equals(Intent.ACTION_MEDIA_SHARED)) {
                // 外部存储特殊同步时（开启usb存储）
                getSafeCacheFileDir();
            } else if (intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTABLE)) {
                getSafeCacheFileDir();
            }
        }
    }

    /**
     * Order matters at the end: setIsNeedToExitProcess runs before the kill check because it sets
     * the flag that check reads.
     */
    public static void exit() {

        //清除webview缓存数据
        JPCacheUtil.getInstance().clearWebViewCache();
        StatisticMessageHandler.getInstance().removeMessageHandler();
        //注销对内存卡监听
        if (sdcardDetector != null) {
            try {
                // Unregistering a receiver that is no longer registered throws; the exception is
                // printed and exit carries on.
                context.unregisterReceiver(sdcardDetector);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs only in plugin mode; a failure is printed and the rest of exit still runs.
        if (BuildCons.PLUGIN_MODE) {
            try {
                //杀掉im进程
                PluginManager.getInstance().killApplicationProcess("com.pelvolin.imapp");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //版本信息数据清除
        JPVersionManager.getInstance().clearData();
        HighCommissionCenter.getInstance().clear();
        ABInfoManager.getManager().stopTask();
        CartEventHub.getInstance().clear();
        GoodsLikeCenter.getInstance().clear();
        //准备数据并发处理
        ReadyEventManager.getInstance().clearData();
        //清除用户群体信息
        UserTypeCheckUtil.clear();

        HomeApkAdManager.getInstance().clear();

        //发送退出IM的广播
        EventBus.getDefault().post("", "exit_im");
        DownloadBundleManager.getInstance().exit();
        JPStatistParams.getInstance().clearData();
        TemaiDetailActivityManager.getInstance().exit();
        PintuanDataCenter.getInstance().clear();
        DeeplinkFloatManager.getInstance().dismissTXDeeplinkView();
        setIsNeedToExitProcess();

        // When the flag is set, monitoring, login-refresh listeners and analytics are notified
        // first, because nothing runs after System.exit(0).
        if (BuildCons.getIsNeedKillProcess()) {
            EguanMonitorAgent.getInstance().onKillProcess(context);
            LoginRefreshManager.getInstance().post("exitApp", "exit_app");
            AnalyticsSession.onKillProcess(context);
            System.exit(0);
        }
    }

    /**
     * 获取文件系统路径
     */
    private static String getSafeCacheFileDir() {
        // The path is rebuilt on every call rather than cached, so a change in mount state is
        // picked up.
        initFileSystem();
        return AppFileSystemDir;
    }


    /**
     * With external storage mounted, the path is the external files dir plus AppDir, e.g. AppDir
     * pelvolin gives <external files>/pelvolin/; otherwise it is the internal files dir. Each
     * branch ends the path with a separator, and an exception leaves the previous value in place.
     */
    static void initFileSystem() {
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File appCacheDir = new File(AppContext.getApplication().getExternalFilesDir(null) + File.separator + AppDir + File.separator);
                if (!appCacheDir.exists()) {
                    // If mkdirs fails, an error is logged but the path is still assigned, so
                    // callers cannot assume the directory exists.
                    if (!appCacheDir.mkdirs()) {
                        AppLog.error(TAG, "");
                        AppFileSystemDir = appCacheDir.getAbsolutePath() + File.separator;
                    } else {
                        AppFileSystemDir = appCacheDir.getAbsolutePath() + File.separator;
                    }
                } else {
                    AppFileSystemDir = appCacheDir.getAbsolutePath() + File.separator;
                }
            } else {
                AppFileSystemDir = context.getFilesDir().getAbsolutePath() + File.separator;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The path is computed from the external cache dir on the first call; later calls return the
     * cached value and only log it.
     */
    public static String getImagePath() {
        if (TextUtils.isEmpty(imgPath)) {
            imgPath = AppContext.getApplication().getExternalCacheDir() + File.separator + "img";
        }
        AppLog.debug(TAG, "InitManager# imgPath=" + imgPath);
        return imgPath;
    }

    /**
     * Cached the same way as the image path; BuildCons.JKY_OR_JP picks either the bare external
     * cache dir or its subpath, e.g. <cache>/pelvolin/app/apk/.
     */
    public static String getApkPath() {
        if (TextUtils.isEmpty(loadApkPath)) {
            if (BuildCons.JKY_OR_JP) {
                loadApkPath = context.getExternalCacheDir() + "";
            } else {
                loadApkPath = context.getExternalCacheDir() + "/pelvolin/app/apk/";
            }
        }
        AppLog.debug(TAG, "InitManager# loadApkPath=" + loadApkPath);
        return loadApkPath;
    }

    /**
     * The directory name is chosen by the same flag; initFileSystem appends it, so it must be set
     * before that runs.
     */
    public static String getAppDir() {
        if (TextUtils.isEmpty(AppDir)) {
            if (BuildCons.JKY_OR_JP) {
                AppDir = "";
            } else {
                AppDir = "pelvolin";
            }
        }
        AppLog.debug(TAG, "InitManager# AppDir=" + AppDir);
        return AppDir;
    }

    /**
     * The web core is set up only when the stored preference is true. The callbacks are empty, so
     * download, install and init progress are not observed, and initialisation is started without
     * waiting for it.
     */
    public static void initTbsConfig() {
        if (PrefsUtil.getBoolean("", false)) {
            QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
                @Override
                public void onViewInitFinished(boolean b) {
                }

                @Override
                public void onCoreInitFinished() {
                }
            };

            QbSdk.setTbsListener(new TbsListener() {
                @Override
                public void onDownloadFinish(int i) {
                }

                @Override
                public void onInstallFinish(int i) {
                }

                @Override
                public void onDownloadProgress(int i) {
                }
            });
            // Set before initX5Environment so that it applies to this start.
            QbSdk.allowThirdPartyAppDownload(true);
            QbSdk.initX5Environment(context, QbSdk.WebviewInitType.FIRSTUSE_AND_PRELOAD, cb);
        }
    }

    /**
     * Initialises analytics with an app id chosen by BuildCons.JKY_OR_JP, then sets the channel;
     * onCreate calls this before setting up the login and request managers.
     */
    public static void initUmeng() {
        String appID = "";
        if (BuildCons.JKY_OR_JP) {
            appID = "";
        } else {
            appID = "";
        }

        AnalyticsAgent.init(context, appID);
        AnalyticsAgent.setChannel(ChannelUtil.getChannel());

    }

    private static void setIsNeedToExitProcess() {
        // Marks the process for killing once at least 1,800,000 ms (30 minutes) have passed since
        // nowInTime; at 29 minutes the flag is left as it was, and at 30 or more it is set. This
        // method only ever sets the flag to true and never clears it.
        if (System.currentTimeMillis() - nowInTime >= 1800000L) {
            BuildCons.setIsNeedKillProcess(true);
        }
    }

}
