/*
 * Keeps hot-fix patch jars in a private patch directory and loads them through Nuwa after a
 * signature check. The single instance is built when the class loads. init must run first: it
 * subscribes to the event bus, then either wipes the patches when the app version changed or loads
 * each stored one. updatePatch compares a server-supplied patch version with the saved one and, on
 * a change, clears the directory and downloads the new jar on a background task.
 */
package com.pelvolin.ui.start.manager;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;
import cn.jiajixin.nuwa.Nuwa;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.lib.MyAsyncTask;
import com.base.ib.utils.CommonUtils;
import com.pelvolin.lib.HttpRequest;
import com.pelvolin.manager.core.PreferencesManager;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.SecurityChecker;

import java.io.File;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class NuwaManager {

    private static final String TAG = "NuwaManager";

    private static final String PATCH_DIR = "nuwa_patch";
    private static final String PATCH_FILE_NAME = "patch.jar";

    /**
     * Created eagerly, so AppEngine.getApplication() must already return the application when this
     * class is first used, because the constructor reads its files and cache directories.
     */
    private static NuwaManager instance = new NuwaManager();

    private SecurityChecker mSecurityChecker;
    private String currPatchVersion;

    private Context context;
    File patchDir;
    File patchDownloadPath;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private NuwaManager() {
        context = AppEngine.getApplication();
        patchDir = new File(context.getFilesDir(), PATCH_DIR);
        // Downloads go to this cache file first and are renamed into patchDir only after download
        // reports success.
        patchDownloadPath = new File(context.getCacheDir(), PATCH_FILE_NAME);
    }

    public static NuwaManager getInstance() {
        return instance;
    }

    public String getCurrPatchVersion(){
        return currPatchVersion;
    }

    public void init(){
        // If the directory can't be created, nothing is registered or loaded, and currPatchVersion
        // stays null.
        if (!patchDir.exists() && !patchDir.mkdirs()) {
            JPLog.e(TAG, "init# patch dir create error.");
        } else {
            //监听event，收到清除补丁事件后删除补丁
            EventBus.getDefault().register(this);

            String appVersion = CommonUtils.getVersionName();
            String oldAppVersion = PreferencesManager.getString("PATCH_APP_VERSION");
            // For example, a stored "1.0" against a running "1.1" clears every patch, so patches
            // are never loaded into a different build.
            if(!appVersion.equalsIgnoreCase(oldAppVersion)){
                //如果版本号有变化则清除所有补丁，并将APP-VERSION记录
                JPLog.i(TAG, "init# appVersion changed, oldAppVersion=" + oldAppVersion
                        + ", newVersion=" + appVersion);
                cleanPatch();
                PreferencesManager.putString("PATCH_APP_VERSION", appVersion );
            } else {
                //加载所有补丁
                for (final File file : patchDir.listFiles()) {
                    loadPatch(file);
                }
            }
            // This field is read only here, so a later successful download updates the preference
            // but not this value.
            currPatchVersion = PreferencesManager.getString("PATCH_VERSION","");
        }
    }

    public boolean loadPatch(File file){
        // A jar that fails verification is deleted, so the next init does not try it again.
        if (!getSecurityChecker().verifyApk(file)) {
            JPLog.i(TAG, "loadPatch# security check fail patch:" + file);
            if (!file.delete()) { //校验失败立即删除文件
                JPLog.e(TAG, "loadPatch# check fail patch delete fail:" + file);
            }
            return false;
        } else {
            JPLog.i(TAG, "loadPatch# load patch:" + file);
            Nuwa.loadPatch(context, file.getAbsolutePath());
            return true;
        }
    }

    public void updatePatch(boolean patchEnable, String patchVersion, String patchUrl, int isNeedLoadNow){
        // The enable flag is saved before either branch runs.
        PreferencesManager.putBoolean("PATCH_ENABLE", patchEnable);
        if(!patchEnable){
            JPLog.i(TAG, "updatePatch# patchEnable false");
            cleanPatch();
            PreferencesManager.putString("PATCH_VERSION", "");
        } else {
            String oldPatchVersion = PreferencesManager.getString("PATCH_VERSION", "");
            // For example, a stored "" and a server "3" clear the directory and start a download,
            // while equal versions do nothing. PATCH_VERSION is written only after a successful
            // download.
            if (!oldPatchVersion.equals(patchVersion)) {
                JPLog.i(TAG, "updatePatch# patchVersion changed, oldPatchVersion=" + oldPatchVersion + ", newPatchVersion=" + patchVersion);
                cleanPatch();

                //下载补丁
                downloadPatch(patchVersion, patchUrl, isNeedLoadNow);
            }
        }
    }

    /**
     * Event bus entry point for the "clean_nuwa_patch" tag; its argument is ignored.
     */
    @Subscriber(tag = "clean_nuwa_patch")
    public void cleanPatch(String errorPatchDir) {
        cleanPatch();
    }

    //删除补丁文件
    public void cleanPatch() {
        File[] files = patchDir.listFiles();
        if (files != null) {
            for (final File file : files) {
                if (!file.delete()) {
                    JPLog.e(TAG, file.getName() + " delete error.");
                }
            }
        }
    }

    private void downloadPatch(final String patchVersion, final String patchUrl, final int isNeedLoadNow){
        //开始下载补丁
        new MyAsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Runs on the background thread; if the download or the rename fails, nothing is
                // recorded.
                if (new HttpRequest(patchUrl).download(null, patchDownloadPath.getAbsolutePath())) {
                    // For example, version "3" becomes "3_patch.jar" inside patchDir.
                    File targetPath = new File(patchDir, patchVersion + "_" + PATCH_FILE_NAME);
                    if(patchDownloadPath.renameTo(targetPath)) {
                        JPLog.i(TAG, "downloadPatch# patch:" + patchDownloadPath + " added.");
                        // When isNeedLoadNow is anything other than 1, the jar waits for the next
                        // init, but the kill flag and the saved version are still set.
                        if(isNeedLoadNow == 1) {
                            loadPatch(targetPath);
                        }
                        AppEngine.setIsNeedKillProcess(true);
                        PreferencesManager.putString("PATCH_VERSION", patchVersion);
                    }
                }
                return null;
            }
        }.execute();
    }

    private SecurityChecker getSecurityChecker(){
        // The checker is created on first use and then reused.
        if(mSecurityChecker == null) {
            mSecurityChecker = new SecurityChecker(context);
        }
        return mSecurityChecker;
    }
}
