/*
 * Handles hot-fix patch jars: init sets the storage paths, clears the patches when the app version
 * changed, and otherwise verifies and loads every stored patch. updatePatch takes server settings:
 * when patching is off it clears all patches, and when the patch version changes it clears the old
 * patches and downloads the new one on a background task. A downloaded file is first moved from
 * the cache into the patch folder, then verified and loaded, and only then is its version stored.
 * init must run first, because context and the folders are set only there.
 */
package com.pelvolin.manager;

import android.content.Context;

import cn.jiajixin.nuwa.Nuwa;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.lib.MyAsyncTask;
import com.pelvolin.manager.core.PreferencesManager;
import com.pelvolin.lib.HttpRequest;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.SecurityChecker;
import com.pelvolin.util.Utils;

import java.io.File;

/**
 * 用法：
 * <p>
 * 初始化使用NuwaManager.getInstance().init()
 * <p>
 * NuwaManager.getInstance().updatePatch()
 */
public class NuwaManager {

    private static final String TAG = "NuwaManager";

    private static final String PATCH_FILE_NAME = "patch.jar";

    private static final String PATCH_DIR = "nuwa_patch";

    /**
     * Created eagerly, so the context stays null until init runs.
     */
    private static NuwaManager instance = new NuwaManager();

    private Context context;

    /**
     * Download staging file in the cache dir; the patch is renamed out of it after a successful
     * download.
     */
    private File patchDownloadPath;  // 补丁下载地址

    /**
     * Patch jars live here under the files dir, named "<version>_patch.jar".
     */
    private File patchDir;  // 文件夹

    private SecurityChecker mSecurityChecker;

    private NuwaManager() {
    }

    public static NuwaManager getInstance() {
        return instance;
    }

    public void init() {
        context = AppEngine.getApplication();
        patchDownloadPath = new File(context.getCacheDir(), PATCH_FILE_NAME);
        patchDir = new File(context.getFilesDir(), PATCH_DIR);
        /* 首先创建文件夹 */
        if (!patchDir.exists() && !patchDir.mkdirs()) {
            JPLog.e(TAG, "init# patch dir create error.");
            return;
        }

        /* 检查当前App的版本，版本变化时清除旧补丁 */
        String appVersion = Utils.getInstance().getVerName(context);
        String oldAppVersion = PreferencesManager.getString("PATCH_APP_VERSION");
        // On first run the stored version is missing, which counts as a change, so the folder is
        // cleared instead of loaded.
        if (!appVersion.equalsIgnoreCase(oldAppVersion)) {
            JPLog.i(TAG, "init# appVersion changed"
                    + ", oldAppVersion=" + oldAppVersion
                    + ", newVersion=" + appVersion);
            cleanPatch();
            PreferencesManager.putString("PATCH_APP_VERSION", appVersion);
        } else {
            File[] allPatchFiles = patchDir.listFiles();
            // 初始化，用于加载本地已有的补丁
            for (File patch : allPatchFiles) {
                loadPatch(patch);
            }
        }

    }

    /**
     * A patch that fails signature verification is deleted, so it is not tried again on the next
     * init.
     */
    public void loadPatch(File patchFile) {
        SecurityChecker securityChecker = getSecurityChecker();
        //验签
        if (!securityChecker.verifyApk(patchFile)) {
            JPLog.i(TAG, "loadPatch# security check fail patch:" + patchFile);
            if (!patchFile.delete()) {
                JPLog.e(TAG, "loadPatch# check fail patch delete fail:" + patchFile);
            }
            return;
        }

        JPLog.i(TAG, "loadPatch# load patch:" + patchFile);
        Nuwa.loadPatch(context, patchFile.getAbsolutePath());
    }

    public void updatePatch(boolean patchEnable, String patchVersion, String patchUrl) {

        // The flag is saved before anything else, even when patching is being turned off.
        PreferencesManager.putBoolean("PATCH_ENABLE", patchEnable);

        if (!patchEnable) {
            JPLog.i(TAG, "updatePatch# patchEnable false");
            cleanPatch();
            PreferencesManager.putString("PATCH_VERSION", "");
            return;
        }

        // The default "" means that on a fresh install any non-empty version triggers a download,
        // while the same version as stored does nothing.
        String oldPatchVersion = PreferencesManager.getString("PATCH_VERSION", "");

        if (!oldPatchVersion.equals(patchVersion)) {
            JPLog.i(TAG, "updatePatch# patchVersion changed"
                    + ", oldPatchVersion=" + oldPatchVersion
                    + ", newPatchVersion=" + patchVersion);
            cleanPatch();
            downloadPatch(patchVersion, patchUrl);
        }
    }

    /**
     * Deletes only the files inside the folder and keeps the folder; it does nothing before init
     * has set patchDir.
     */
    private void cleanPatch() {
        if (patchDir != null) {
            for (File patchFile : patchDir.listFiles()) {
                if (!patchFile.delete()) {
                    JPLog.e(TAG, patchFile.getName() + " delete error.");
                }
            }
        }
    }

    private void downloadPatch(final String patchVersion, final String patchUrl) {
        new MyAsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                HttpRequest request = new HttpRequest(patchUrl);
                boolean response = request.download(null, patchDownloadPath.getAbsolutePath());
                if (response) {
                    // 移动到补丁目录
                    File patchFile = new File(patchDir, patchVersion + "_" + PATCH_FILE_NAME);
                    if (patchDownloadPath.renameTo(patchFile)) {
                        JPLog.i(TAG, "downloadPatch# patch:" + patchDownloadPath + " added.");
                        // 加载文件
                        loadPatch(patchFile);
                        PreferencesManager.putString("PATCH_VERSION", patchVersion);
                    }
                }
                return null;
            }
        }.doExecute();
    }

    /**
     * Created lazily on first verification, using the context set by init.
     */
    private SecurityChecker getSecurityChecker() {
        if (mSecurityChecker == null) {
            mSecurityChecker = new SecurityChecker(context);
        }
        return mSecurityChecker;
    }
}
