/*
 * Stand-in for the Tencent app-store self-update SDK (com.tencent.tmassistantsdk), not the real
 * SDK. It checks for no update and downloads nothing, so it never calls its listener. This type is
 * the update description, which it never makes.
 */
package com.tencent.tmassistantsdk.selfUpdateSDK;

public class TMSelfUpdateSDKUpdateInfo {
}
