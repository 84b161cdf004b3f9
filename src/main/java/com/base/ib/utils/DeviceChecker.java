package com.base.ib.utils;

import android.os.Build;

/**
 * Tells which vendor sign-in the phone supports, from its maker.
 */
public class DeviceChecker {
    private static final DeviceChecker instance = new DeviceChecker();

    public static DeviceChecker getInstance() {
        return instance;
    }

    public boolean isXiaomiLoginSupported() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public boolean isHuaweiLoginSupported() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "honor".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
