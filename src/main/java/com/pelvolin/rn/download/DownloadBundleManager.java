package com.pelvolin.rn.download;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads of page bundles; exit stops them when the app exits.
 */
public class DownloadBundleManager {

    private static final DownloadBundleManager sInstance = new DownloadBundleManager();

    private final List<Thread> mDownloads = new ArrayList<Thread>();

    public static DownloadBundleManager getInstance() {
        return sInstance;
    }

    public void exit() {
        for (Thread t : mDownloads) {
            t.interrupt();
        }
        mDownloads.clear();
    }
}
