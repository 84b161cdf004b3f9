/*
 * Stand-in for the Tencent app-store self-update SDK (com.tencent.tmassistantsdk), not the real
 * SDK. It checks for no update and downloads nothing, so it never calls its listener. This type is
 * the listener's shape.
 */
package com.tencent.tmassistantsdk.selfUpdateSDK;

public interface ITMSelfUpdateSDKListener {

    void OnDownloadYYBStateChanged(String url, int state, int errorCode, String errorMsg);

    void OnDownloadYYBProgressChanged(String url, long receivedLen, long totalLen);

    void OnDownloadAppStateChanged(int state, int errorCode, String errorMsg);

    void OnDownloadAppProgressChanged(long receivedLen, long totalLen);

    void OnCheckNeedUpdateInfo(TMSelfUpdateSDKUpdateInfo info);
}
