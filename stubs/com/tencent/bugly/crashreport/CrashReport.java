/*
 * Stand-in for the Tencent Bugly crash-report SDK (com.tencent.bugly), not the real SDK: it
 * installs no crash handler, records nothing and sends nothing to any server.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    public static class UserStrategy {
        public UserStrategy(Context context) {
        }

        public UserStrategy setRecordUserInfoOnceADay(boolean onceADay) {
            return this;
        }
    }

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }

    public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
    }

    public static void setAppChannel(Context context, String channel) {
    }
}
