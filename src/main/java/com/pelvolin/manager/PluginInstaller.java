package com.pelvolin.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.IBinder;
import android.util.Pair;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.bean.PluginBean;
import com.pelvolin.lib.MyAsyncTask;
import com.pelvolin.manager.core.PreferencesManager;
import com.pelvolin.lib.HttpRequest;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.SecurityChecker;
import com.pelvolin.util.Utils;
import com.morgoo.droidplugin.pm.PluginManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Installs plugin APKs into the DroidPlugin PluginManager. Sources are APKs bundled under assets
 * "pluginApk" and APKs downloaded into files/pluginApk/download. It implements ServiceConnection
 * so installing can wait until the plugin service is connected.
 */
public class PluginInstaller implements ServiceConnection {

    private static final String TAG = "PluginInstaller";
    private static final String PLUGIN_DIR = "pluginApk";
    private static final String ASSERT_PLUGIN_DIR = PLUGIN_DIR+File.separator+"assert";
    private static final String DOWNLOAD_PLUGIN_DIR = PLUGIN_DIR+File.separator+"download";

    /**
     * Created eagerly, so getInstance never returns null, but context and downloadPluginDir stay
     * null until init and install have run.
     */
    private static PluginInstaller instance = new PluginInstaller();

    public static PluginInstaller getInstance(){
        return instance;
    }

    private File downloadPluginDir;
    private Context context;

    private PluginInstaller(){
    }

    /**
     * Reached when the service connects after init registered this object as a listener.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        start();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    /**
     * Must run before updatePlugin, because it sets context and install sets downloadPluginDir. If
     * the service is already connected, installing starts now; otherwise it is deferred to
     * onServiceConnected.
     */
    public void init(){
        JPLog.i(TAG, "init");
        context = AppEngine.getApplication();
        if (PluginManager.getInstance().isConnected()) {
            start();
        } else {
            PluginManager.getInstance().addServiceConnection(this);
        }
    }

    private void start(){
        new MyAsyncTask<Void,Void,Void>(){
            @Override
            protected Void doInBackground(Void... params) {
                install();
                return null;
            }
        }.doExecute();
    }

    /**
     * Runs on a background task. A stored version that is missing or differs (equalsIgnoreCase of
     * null is false) counts as an app upgrade.
     */
    private void install(){
        JPLog.i(TAG, "install");
        String appVersion = Utils.getInstance().getVerName(context);
        String oldAppVersion = PreferencesManager.getString(PrefKeys.Plugin.APP_VERSION);
        if (!appVersion.equalsIgnoreCase(oldAppVersion)){
            JPLog.i(TAG, "install# appVersion changed, oldAppVersion="+oldAppVersion+", newVersion="+appVersion);
            // Needed because copyAsset never overwrites an existing file. Without this wipe, a
            // bundled APK of the same name from an earlier app build would keep being used.
            deleteFile(new File(context.getFilesDir(), PLUGIN_DIR));
            PreferencesManager.putString(PrefKeys.Plugin.APP_VERSION, appVersion);
        }
        File assertPluginDir = new File(context.getFilesDir(), ASSERT_PLUGIN_DIR);
        // If either directory cannot be created, the whole pass is skipped after the log line.
        if (mkdirs(assertPluginDir)) {
            downloadPluginDir = new File(context.getFilesDir(), DOWNLOAD_PLUGIN_DIR);
            if (mkdirs(downloadPluginDir)) {
                try {
                    // Keyed by package name. It holds the single highest-versionCode candidate for
                    // each package across assets and downloads, with its APK path.
                    HashMap<String, Pair<PackageInfo,String>> allPlugins = new HashMap<>();
                    String[] assetPlugins = context.getAssets().list(PLUGIN_DIR);
                    JPLog.i(TAG, "install# assetPlugins="+Arrays.toString(assetPlugins));
                    for (String assetName : assetPlugins) {
                        String path = copyAsset(context, PLUGIN_DIR, assetName, assertPluginDir);
                        loadPackageInfo(path, allPlugins);
                    }
                    // The ".apk" filter skips ".temp" files from downloads that have not finished.
                    String[] downloadPlugins = downloadPluginDir.list(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String filename) {
                            return filename.endsWith(".apk");
                        }
                    });
                    JPLog.i(TAG, "install# downloadPlugins="+Arrays.toString(downloadPlugins));
                    for (String name : downloadPlugins) {
                        String path = downloadPluginDir.getPath()+File.separator+name;
                        // False also means "not newer than installed or than an earlier
                        // candidate", so such downloads are removed here. Bundled copies are only
                        // removed inside loadPackageInfo.
                        boolean res = loadPackageInfo(path, allPlugins);
                        if (!res){
                            deleteFile(path);
                        }
                    }
                    String disablePackages = PreferencesManager.getString(PrefKeys.Plugin.DISABLE_PACKAGES,"");
                    JPLog.i(TAG, "install# disablePackages="+disablePackages);
                    // Failures are caught per plugin so one bad APK does not stop the others.
                    // Downloaded APKs are deleted after the attempt, even for disabled packages;
                    // asset copies stay for later passes.
                    for (Pair<PackageInfo,String> pair : allPlugins.values()) {
                        try {
                            if (!disablePackages.contains(pair.first.packageName)) {
                                JPLog.i(TAG, "install# start=" + pair.first + ", apkPath=" + pair.second);
                                PackageInfo info = PluginManager.getInstance().getPackageInfo(
                                        pair.first.packageName, PackageManager.GET_ACTIVITIES);
                                int flag = 0;
                                if (info != null) {
                                    // replace the already installed plugin
                                    flag = 2;
                                }
                                int result = PluginManager.getInstance().installPackage(pair.second, flag);
                                String s = result == -100001 ? "fail" : "success";
                                JPLog.i(TAG, "install# result=" + s + ", " + pair.first + ", apkPath=" + pair.second);
                            }
                            // 下载目录中的apk处理后即删除
                            if (pair.second.startsWith(downloadPluginDir.getPath())) {
                                deleteFile(pair.second);
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns true only when the APK parses, is newer than both the installed package and any
     * candidate already in allPlugins, and passes SecurityChecker; it then replaces that
     * candidate. Example: installed 5, asset 6, download 7 makes the download the candidate; with
     * asset 7 and download 7, the asset stays because assets are loaded first and equal versions
     * lose. A file is deleted on a parse failure, a security failure or an exception, but not for
     * being older.
     */
    private boolean loadPackageInfo(String path ,HashMap<String, Pair<PackageInfo,String>> allPlugins ){
        try {
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path,
                    PackageManager.GET_ACTIVITIES);
            if (info == null) {
                deleteFile(path);
                JPLog.i(TAG, "loadPackageInfo# getPackageArchiveInfo fail:" + path);
                return false;
            }

            PackageInfo installedInfo = PluginManager.getInstance().getPackageInfo(info.packageName,
                    PackageManager.GET_ACTIVITIES);
            // 低版本不更新
            if (installedInfo != null && installedInfo.versionCode >= info.versionCode){
                return false;
            }
            Pair<PackageInfo,String> pair = allPlugins.get(info.packageName);
            // 低版本不更新
            if (pair != null && pair.first.versionCode >= info.versionCode){
                return false;
            }
            // Runs after the version checks, so files that lose on version are never verified.
            SecurityChecker securityChecker = getSecurityChecker();
            if (!securityChecker.verifyApk(new File(path))) {
                deleteFile(path);
                JPLog.i(TAG, "loadPackageInfo# security check fail:" + path);
                return false;
            }
            JPLog.i(TAG, "loadPackageInfo# PackageInfo=" + info + ", path=" + path);
            allPlugins.put(info.packageName, new Pair<>(info, path));
        } catch (Throwable e) {
            JPLog.e(TAG, "loadPackageInfo# load fail:" + path, e);
            deleteFile(path);
            return false;
        }
        return true;
    }

    public void updatePlugin(final List<PluginBean> plugins){
        new MyAsyncTask<Void,Void,Void>(){
            @Override
            protected Void doInBackground(Void... params) {
                update(plugins);
                return null;
            }
        }.doExecute();
    }

    /**
     * An enabled plugin is downloaded only when it is missing or the server version is higher. It
     * is installed on a later install pass, not here. The disabled list is rebuilt from this list
     * alone and overwrites the stored one, e.g. "a.b;c.d;". A package that is absent here is
     * therefore no longer treated as disabled. Per-plugin exceptions are caught, so the preference
     * is still saved.
     */
    private void update(List<PluginBean> plugins){
        String disablePackages = "";
        for (PluginBean plugin : plugins){
            try {
                JPLog.d(TAG, "update# plugin=" + plugin);
                PackageInfo installedInfo = PluginManager.getInstance().getPackageInfo(plugin.getPackage_name(),
                                PackageManager.GET_ACTIVITIES);
                if (plugin.getEnable() == 1) {
                    if (installedInfo == null || installedInfo.versionCode < plugin.getVersion()) {
                        JPLog.d(TAG, "update# install&update plugin=" + plugin);
                        download(plugin);
                    }else {
                        JPLog.d(TAG, "update# not update plugin=" + plugin);
                    }
                }else {
                    if (installedInfo != null) {
                        JPLog.d(TAG, "update# delete plugin=" + plugin);
                        PluginManager.getInstance().deletePackage(plugin.getPackage_name(), 0);
                    }
                    disablePackages = disablePackages + plugin.getPackage_name() +";";
                }
            }catch (Throwable e){
                e.printStackTrace();
            }
        }
        JPLog.d(TAG, "update# disablePackages="+disablePackages);
        PreferencesManager.putString(PrefKeys.Plugin.DISABLE_PACKAGES, disablePackages);
    }

    /**
     * File name is name_version.apk, e.g. "foo_3.apk". An existing file of that name counts as
     * already downloaded and is not fetched again.
     */
    private void download(PluginBean plugin){
        // 下载apk到本地
        String pluginPath = plugin.getName()+"_"+plugin.getVersion()+".apk";
        File pluginFile = new File(downloadPluginDir, pluginPath);
        // The name comes from server data. Names that resolve outside the download directory, such
        // as "../x", are refused.
        if (!isInDir(downloadPluginDir, pluginFile)) {
            JPLog.i(TAG, "download# invalid plugin path=" + pluginFile);
            return;
        }
        if (!pluginFile.exists()) {
            JPLog.d(TAG, "download# start download plugin=" + plugin);
            // Downloads to ".temp" and renames only on success, so install never sees a partial
            // APK.
            File pluginDownloadFile = new File(downloadPluginDir, pluginPath+".temp");
            HttpRequest request = new HttpRequest(plugin.getUrl());
            boolean response = request.download(null, pluginDownloadFile.getAbsolutePath());
            if (response) {
                boolean result = pluginDownloadFile.renameTo(pluginFile);
                JPLog.i(TAG, "download# plugin download is " + result + ", path=" + pluginFile);
            } else {
                JPLog.i(TAG, "download# plugin download fail, path=" + pluginFile);
            }
        }
    }

    /**
     * Compares canonical paths with a trailing separator added, so ".../download2/a.apk" does not
     * match ".../download". A null dir falls back to the working directory. An IOException counts
     * as outside.
     */
    private static boolean isInDir(File dir, File file) {
        try {
            String base = (dir != null ? dir : new File("")).getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        return deleteFile(file);
    }

    /**
     * A path that does not exist counts as deleted. Directories are emptied recursively and only
     * the final delete decides the result; a child that could not be deleted leaves the directory
     * non-empty and makes that delete fail.
     */
    public static boolean deleteFile(File file) {
        if (!file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File f : files) {
                deleteFile(f);
            }
        }
        return file.delete();
    }

    private boolean mkdirs(File dir) {
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                JPLog.e(TAG, "mkdirs# dir create error:" + dir);
                return false;
            }
        }
        return true;
    }

    /**
     * Copies only when the target is missing, so an existing file is reused whatever its contents.
     * The absolute path is returned in both cases.
     */
    public static String copyAsset(Context context, String assetPath, String assetName, File dir) throws IOException {
        File outFile = new File(dir, assetName);
        if (!outFile.exists()) {
            AssetManager assetManager = context.getAssets();
            InputStream in = assetManager.open(assetPath + File.separator + assetName);
            OutputStream out = new FileOutputStream(outFile);
            copyFile(in, out);
            in.close();
            out.close();
        }
        return outFile.getAbsolutePath();
    }

    /**
     * Copies to end of stream; neither stream is closed or flushed here.
     */
    private static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[20480];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    private SecurityChecker mSecurityChecker;
    private SecurityChecker getSecurityChecker() {
        if (mSecurityChecker == null) {
            mSecurityChecker = new SecurityChecker(context);
        }
        return mSecurityChecker;
    }
}
