/*
 * Download listener attached to reward and splash ads. It logs each download state change reported
 * by the SDK. mHasShowDownloadActive is cleared in onIdle and only read in the onDownloadActive
 * log.
 */
package com.pelvolin.ui.advert.manager;

import com.base.ib.Logger;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;

public class JPTTAppDownloadListener implements TTAppDownloadListener {

    private static final String TAG = "JPTTAdManager-TTAppDownloadListener";
    private boolean mHasShowDownloadActive = false;

    public JPTTAppDownloadListener() {
    }

    @Override
    public void onIdle() {
        Logger.log(TAG, "onIdle");
        // Resetting the flag here ties its false state to the idle download state.
        mHasShowDownloadActive = false;
    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        // The flag is only logged here; this method does not change it.
        Logger.log(TAG, "onDownloadActive# mHasShowDownloadActive=" + mHasShowDownloadActive);
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
        Logger.log(TAG, "onDownloadPaused");

    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        Logger.log(TAG, "onDownloadFailed");
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        Logger.log(TAG, "onDownloadFinished");
    }

    @Override
    public void onInstalled(String fileName, String appName) {
        Logger.log(TAG, "onInstalled");
    }
}
