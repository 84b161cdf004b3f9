package com.pelvolin.ui.personalcenter.manager;

import android.content.Context;
import android.os.AsyncTask;

import com.pelvolin.lib.AppEngine;

import org.simple.eventbus.EventBus;

import java.io.File;
import java.util.Locale;

/**
 * The app's cache on the device: its size, posted as "Cache_Get_Size", and clearing it, posted as
 * "Cache_Clear_Success" with the size left ("0M" when empty).
 */
public class JPCacheUtil {
    private static JPCacheUtil instance;

    public static JPCacheUtil getInstance() {
        if (instance == null) {
            instance = new JPCacheUtil();
        }
        return instance;
    }

    private File[] cacheDirs() {
        Context context = AppEngine.getApplication();
        return new File[]{context.getCacheDir(), context.getExternalCacheDir()};
    }

    private static long size(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += size(child);
            }
        }
        return total;
    }

    private static void delete(File file) {
        File[] children = file == null ? null : file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
                child.delete();
            }
        }
    }

    private String sizeText() {
        long total = 0;
        for (File dir : cacheDirs()) {
            total += size(dir);
        }
        if (total == 0) {
            return "0M";
        }
        return String.format(Locale.US, "%.1fM", total / 1024f / 1024f);
    }

    public void getCacheSize() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return sizeText();
            }

            @Override
            protected void onPostExecute(String size) {
                EventBus.getDefault().post(size, "Cache_Get_Size");
            }
        }.execute();
    }

    public void clearCache(Context context) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                for (File dir : cacheDirs()) {
                    delete(dir);
                }
                return sizeText();
            }

            @Override
            protected void onPostExecute(String size) {
                EventBus.getDefault().post(size, "Cache_Clear_Success");
            }
        }.execute();
    }

    /**
     * Drops the files the web views keep.
     */
    public void clearWebViewCache() {
        Context context = AppEngine.getApplication();
        delete(context.getDir("webview", Context.MODE_PRIVATE));
        delete(new File(context.getCacheDir(), "webviewCache"));
    }
}
