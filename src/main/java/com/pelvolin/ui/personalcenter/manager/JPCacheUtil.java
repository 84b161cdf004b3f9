package com.pelvolin.ui.personalcenter.manager;

import com.pelvolin.lib.AppEngine;

import java.io.File;

/**
 * Clears what web pages left on disk (the web view's cache and databases).
 */
public class JPCacheUtil {

    private static final JPCacheUtil sInstance = new JPCacheUtil();

    public static JPCacheUtil getInstance() {
        return sInstance;
    }

    public void clearWebViewCache() {
        File dataDir = AppEngine.getApplication().getFilesDir().getParentFile();
        delete(new File(dataDir, "app_webview"));
        delete(AppEngine.getApplication().getDatabasePath("webview.db"));
        delete(AppEngine.getApplication().getDatabasePath("webviewCache.db"));
    }

    private void delete(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
