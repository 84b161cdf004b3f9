/*
 * Stand-in for the Tencent X5 web view engine (com.tencent.smtt), not the real SDK: the listener of
 * the engine's download and install, which never happen here.
 */
package com.tencent.smtt.sdk;

public interface TbsListener {

    void onDownloadFinish(int result);

    void onInstallFinish(int result);

    void onDownloadProgress(int progress);
}
