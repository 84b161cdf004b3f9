package com.pelvolin.ui.start.manager;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;
import cn.jiajixin.nuwa.Nuwa;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.lib.MyAsyncTask;
import com.base.ib.u2bcu2bc;
import com.base.ib.u2c8u2c8;
import com.base.ib.uf63uf97uf7cuf44uf66_2;
import com.base.ib.utils.u2071u2071;
import com.base.ib.utils.u2bbu2bd;

import java.io.File;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class NuwaManager {

    private static final String TAG = "NuwaManager";

    private static final String PATCH_DIR = "nuwa_patch";
    private static final String PATCH_FILE_NAME = "patch.jar";

    /**
     * Built eagerly at class load, so AppEngine.getApplication() must already return the
     * application when this class is first touched.
     */
    private static NuwaManager instance = new NuwaManager();

    private u2071u2071 mSecurityChecker;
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
        patchDownloadPath = new File(context.getCacheDir(), PATCH_FILE_NAME);
    }

    public static NuwaManager getInstance() {
        return instance;
    }

    public String getCurrPatchVersion(){
        return currPatchVersion;
    }

    public void init(){
        // If the directory can't be created, nothing is registered or loaded and currPatchVersion
        // stays null.
        if (!patchDir.exists() && !patchDir.mkdirs()) {
            u2bcu2bc.e(TAG, "init# patch dir create error.");
        } else {
            //监听event，收到清除补丁事件后删除补丁
            EventBus.getDefault().register(this);

            String appVersion = u2bbu2bd.ˊˋ();
            String oldAppVersion = u2c8u2c8.getString("PATCH_APP_VERSION");
            // A null stored version, as on first run, never matches, so all patches are cleared
            // and the current version recorded.
            if(!appVersion.equalsIgnoreCase(oldAppVersion)){
                //如果版本号有变化则清除所有补丁，并将APP-VERSION记录
                u2bcu2bc.i(TAG, "init# appVersion changed, oldAppVersion=" + oldAppVersion
                        + ", newVersion=" + appVersion);
                cleanPatch();
                u2c8u2c8.ལྗོངས("PATCH_APP_VERSION", appVersion );
            } else {
                //加载所有补丁
                for (final File file : patchDir.listFiles()) {
                    loadPatch(file);
                }
            }
            currPatchVersion = u2c8u2c8.getString("PATCH_VERSION","");
        }
    }

    public boolean loadPatch(File file){
        // Deleting a failed file keeps it from being checked again on the next start.
        if (!getSecurityChecker().verifyApk(file)) {
            u2bcu2bc.i(TAG, "loadPatch# security check fail patch:" + file);
            if (!file.delete()) { //校验失败立即删除文件
                u2bcu2bc.e(TAG, "loadPatch# check fail patch delete fail:" + file);
            }
            return false;
        } else {
            u2bcu2bc.i(TAG, "loadPatch# load patch:" + file);
            Nuwa.loadPatch(context, file.getAbsolutePath());
            return true;
        }
    }

    /**
     * PATCH_ENABLE is stored before anything else. An unchanged version does nothing and never
     * re-downloads. Only isNeedLoadNow == 1 loads at once; otherwise init picks the file up on the
     * next start.
     */
    public void updatePatch(boolean patchEnable, String patchVersion, String patchUrl, int isNeedLoadNow){
        u2c8u2c8.कैलसक्रपयोगक्ताओं("PATCH_ENABLE", patchEnable);
        if(!patchEnable){
            u2bcu2bc.i(TAG, "updatePatch# patchEnable false");
            cleanPatch();
            u2c8u2c8.ལྗོངས("PATCH_VERSION", "");
        } else {
            String oldPatchVersion = u2c8u2c8.getString("PATCH_VERSION", "");
            if (!oldPatchVersion.equals(patchVersion)) {
                u2bcu2bc.i(TAG, "updatePatch# patchVersion changed, oldPatchVersion=" + oldPatchVersion + ", newPatchVersion=" + patchVersion);
                cleanPatch();

                //下载补丁
                downloadPatch(patchVersion, patchUrl, isNeedLoadNow);
            }
        }
    }

    /**
     * Event tag for EventBus; the argument is ignored.
     */
    @Subscriber(tag = "clean_nuwa_patch")
    public void cleanPatch(String errorPatchDir) {
        cleanPatch();
    }

    //删除补丁文件
    public void cleanPatch() {
        // Only direct children are removed; a non-empty subdirectory fails to delete and is just
        // logged.
        File[] files = patchDir.listFiles();
        if (files != null) {
            for (final File file : files) {
                if (!file.delete()) {
                    u2bcu2bc.e(TAG, file.getName() + " delete error.");
                }
            }
        }
    }

    private void downloadPatch(final String patchVersion, final String patchUrl, final int isNeedLoadNow){
        //开始下载补丁
        new MyAsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                if (new uf63uf97uf7cuf44uf66_2(patchUrl).कैलसक्रपयोगक्ताओं(null, patchDownloadPath.getAbsolutePath())) {
                    // Version "3" gives "3_patch.jar" in the patch dir.
                    File targetPath = new File(patchDir, patchVersion + "_" + PATCH_FILE_NAME);
                    if(patchDownloadPath.renameTo(targetPath)) {
                        u2bcu2bc.i(TAG, "downloadPatch# patch:" + patchDownloadPath + " added.");
                        if(isNeedLoadNow == 1) {
                            loadPatch(targetPath);
                        }
                        AppEngine.कैलसक्रपयोगक्ताओं(true);
                        // Stored only after a successful rename, so a failed download leaves the
                        // old version and the next updatePatch with this version tries again.
                        u2c8u2c8.ལྗོངས("PATCH_VERSION", patchVersion);
                    }
                }
                return null;
            }
        }.execute();
    }

    private u2071u2071 getSecurityChecker(){
        if(mSecurityChecker == null) {
            mSecurityChecker = new u2071u2071(context);
        }
        return mSecurityChecker;
    }
}
