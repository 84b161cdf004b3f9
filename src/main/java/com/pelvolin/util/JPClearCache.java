/*
 * Measures and clears this app's cache for a settings screen. getpkginfo fetches package stats by
 * reflection, and PkgSizeObserver posts them to mHandler. mHandler formats cacheSize and hands the
 * text to the activity through onSetTextData. clearData shows a spinner, then on a worker thread
 * frees storage and deletes the WebView and Glide caches. cleared then posts a message that makes
 * mHandler dismiss the spinner and show "0M". destory drops the activity, so later messages skip
 * the UI.
 */
package com.pelvolin.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.StatFs;

import com.bumptech.glide.Glide;
import com.pelvolin.ui.personalcenter.gui.JPSettingActivity;
import com.pelvolin.ui.webview.gui.BaseWebViewActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

public class JPClearCache {

    private static final int CLEAR_DATA_HANDLE = 12;
    private static final int SET_DATANUM_HANDLE = 13;
    private static final String ATTR_PACKAGE_STATS = "PackageStats";
    /**
     * Made with the no-argument constructor, so it runs on the looper of the thread that builds
     * this object; other threads post here instead of touching views.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CLEAR_DATA_HANDLE:{
                    // Skips the UI once destory has run or the activity is finishing.
                    if (null != activity && !activity.isFinishing()){
                        clearBar.dismiss();
                        if (null != setTextData)
                            setTextData.setTextData("0M");
                    }
                    if (null != activity)
                        JPUtils.getInstance().showShort("清理缓存成功", activity);
                    break;
                }
                case SET_DATANUM_HANDLE: {
                    PackageStats currentPkgStats = msg.getData().getParcelable(ATTR_PACKAGE_STATS);
                    // A null PackageStats counts as zero and shows "0M"; 5,242,880 bytes shows
                    // "5.00MB".
                    long totalBytes = currentPkgStats != null ? currentPkgStats.cacheSize : 0;
                    if (totalBytes > 0){
                        if (null != setTextData)
                            setTextData.setTextData(formatFileSize(totalBytes));
                    }else {
                        if (null != setTextData)
                            setTextData.setTextData("0M");
                    }
                    break;
                }
            }
        }
    };
    private WeakReference activitys;
    Activity activity;
    onSetTextData setTextData;
    ProgressDialog clearBar;

    public JPClearCache(Activity activity){
        this.activitys = new WeakReference(activity);
        // The activity must be a JPSettingActivity implementing onSetTextData, or these casts
        // throw ClassCastException; a null activity leaves clearBar null.
        this.activity = (JPSettingActivity) activitys.get();
        this.setTextData = (onSetTextData)this.activity;
        if (null != this.activity){
            clearBar = new ProgressDialog(activity);
            clearBar.setMessage("清理中...");
            clearBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
    }

    /**
     * Call when the screen goes away; clearData needs clearBar, so don't call it afterwards.
     */
    public void destory(){
        this.activitys = null;
        this.activity = null;
        this.clearBar = null;
        this.setTextData = null;
    }

    /**
     * If the reflective lookup or call fails, the exception is swallowed and no size is reported.
     */
    public void getpkginfo(String pkgName) {
        try {
            Method getPackageSizeInfo = null;
            PackageManager pm = activity.getPackageManager();
            Class[] types = new Class[2];
            types[0] = String.class;
            types[1] = IPackageStatsObserver.class;
            getPackageSizeInfo = pm.getClass().getMethod("getPackageSizeInfo", types);
            Object[] args = new Object[2];
            args[0] = pkgName;
            args[1] = new PkgSizeObserver();
            getPackageSizeInfo.invoke(pm, args);
        } catch (Exception ex) {
        }
    }

    /**
     * May run on a binder thread, so it only posts the stats; succeeded is not checked.
     */
    class PkgSizeObserver extends IPackageStatsObserver.Stub {
        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
            Message msg = mHandler.obtainMessage(SET_DATANUM_HANDLE);
            Bundle data = new Bundle();
            data.putParcelable(ATTR_PACKAGE_STATS, pStats);
            msg.setData(data);
            mHandler.sendMessage(msg);
        }
    }

    public void clearData(){
        clearBar.show();
        new Thread(){
            public void run(){
                try {
                    PackageManager packageManager = activity.getPackageManager();
                    Method m = packageManager.getClass().getMethod("freeStorageAndNotify", long.class,IPackageDataObserver.class);
                    // Asks for nearly the whole data partition's capacity so the system frees as
                    // much cache as it can; completion is not awaited.
                    m.invoke(packageManager, getEnvironmentSize()-1, new IPackageDataObserver.Stub(){

                        @Override
                        public void onRemoveCompleted(String arg0, boolean succeeded) throws RemoteException {
                        }

                    });
                } catch (Exception e) {
                    // Only logged; the local cleanup below still runs.
                    e.printStackTrace();
                }
                // Local copy, so a destory on another thread after the null check cannot null it
                // midway.
                Activity act = activity;
                if(null != act){
                    act.deleteDatabase("webview.db");
                    act.deleteDatabase("webviewCache.db");
                    File f = Glide.getPhotoCacheDir((Context) act);
                    if(f.exists()){
                        deleteDir(f);
                    }
                }
                cleared();
            }
        }.start();
        // Runs at once on the calling thread, alongside the worker rather than after it.
        BaseWebViewActivity.clearCache();
    }

    final void cleared(){
        new Thread(){
            public void run() {
                Message msg = mHandler.obtainMessage(CLEAR_DATA_HANDLE);
                mHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Appends "000" so two decimals exist, then truncates to two places: 1536 bytes gives 1.5,
     * then "1.5000", then substring(0, 4), so "1.50KB". Under 1024, negatives included, it prints
     * bytes.
     */
    public static String formatFileSize(long file){
        String size = "";
        if (file >= 1024 * 1024 * 1024) {
            float floatValue = file / (1024.0f * 1024.0f * 1024.0f);
            int index = String.valueOf(floatValue).indexOf(".");
            size = (file / (1024.0f * 1024.0f * 1024.0f) + "000").substring(0, index + 3) + "GB";
        } else if (file >= 1024 * 1024) {
            float floatValue = file / (1024.0f * 1024.0f);
            int index = String.valueOf(floatValue).indexOf(".");
            size = (file / (1024.0f * 1024.0f) + "000").substring(0, index + 3) + "MB";
        } else if (file >= 1024) {
            float floatValue = file / 1024.0f;
            int index = String.valueOf(floatValue).indexOf(".");
            size = (file / 1024.0f + "000").substring(0, index + 3) + "KB";
        } else if (file < 1024) {
            size = Long.toString(file) + "B";
        }
        return size;
    }

    /**
     * Children go first because File.delete fails on a non-empty directory; listFiles is null for
     * a plain file, which is then deleted directly.
     */
    private static void deleteDir(File f){
        File[] children = f.listFiles();
        if (children != null){
            for (File c : children){
                deleteDir(c);
            }
        }
        f.delete();
    }

    final long getEnvironmentSize() {
        File path = Environment.getDataDirectory();
        if (path == null){
            return 0;
        }
        StatFs stat = new StatFs(path.getPath());
        // Capacity of the data partition, not free space; the int values are widened to long
        // before multiplying.
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;
    }

    public interface onSetTextData{
        public abstract void setTextData(String msg);
    }

}
