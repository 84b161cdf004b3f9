package com.pelvolin.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.pelvolin.lib.AppEngine;

import java.util.UUID;
import java.util.regex.Pattern;

/**
 * What the app reports about the device: model, ids, network address, last known place, and
 * whether it may draw over other apps. Each value the device will not give is a fixed "none"
 * value ("0", "" or "0:0:0:0:0:0").
 */
public class DeviceInfoUtil {

    private static DeviceInfoUtil mUtil;

    private static final Pattern IMEI_PATTERN = Pattern.compile("^\\d{14,15}$");

    public static DeviceInfoUtil getInstance() {
        if (mUtil == null) {
            mUtil = new DeviceInfoUtil();
        }
        return mUtil;
    }

    public String getOsversion(Context context) {
        return TextUtils.isEmpty(Build.VERSION.RELEASE) ? "" : Build.VERSION.RELEASE;
    }

    public String getDevicename(Context context) {
        return TextUtils.isEmpty(Build.MODEL) ? "" : Build.MODEL;
    }

    /**
     * The phone's IMEI (14 or 15 digits), else its ANDROID_ID; on a pad (platform 1) only the
     * ANDROID_ID; "0" when there is none.
     */
    public String getIMEI(Context context) {
        if (context == null) {
            return "";
        }
        String deviceId = "0";
        if (ConfigPrefs.getInstance(context).getAppPlatform() != 1) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String imei = tm.getDeviceId();
                if (imei != null && IMEI_PATTERN.matcher(imei).matches()) {
                    deviceId = imei;
                }
            } catch (Exception e) {
                deviceId = "0";
            }
        }
        if ("0".equals(deviceId)) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            deviceId = TextUtils.isEmpty(androidId) ? "0" : androidId;
        }
        return deviceId;
    }

    /** The SIM's serial number, "" when it cannot be read. */
    public String getIMSI(Context context) {
        if (context == null) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String serial = tm.getSimSerialNumber();
            return TextUtils.isEmpty(serial) ? "" : serial;
        } catch (Exception e) {
            return "";
        }
    }

    public String getMacAddress(Context context) {
        if (context == null) {
            return "";
        }
        String mac = "";
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifi != null && wifi.getConnectionInfo() != null && wifi.getConnectionInfo().getMacAddress() != null) {
                mac = wifi.getConnectionInfo().getMacAddress();
            }
        } catch (Exception e) {
            mac = "";
        }
        return TextUtils.isEmpty(mac) ? "0:0:0:0:0:0" : mac;
    }

    /**
     * A stable id made of the MAC address, IMEI and SIM serial; "0" when none of them is known.
     */
    public String getDeviceId(Context context) {
        String mac = getMacAddress(context);
        if (TextUtils.isEmpty(mac) || "0:0:0:0:0:0".equals(mac)) {
            mac = "0";
        }
        String imei = "0";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
        } catch (Exception e) {
            imei = "0";
        }
        if (TextUtils.isEmpty(imei)) {
            imei = "0";
        }
        String imsi = getIMSI(context);
        if (TextUtils.isEmpty(imsi)) {
            imsi = "0";
        }
        if ("0".equals(mac) && "0".equals(imei) && "0".equals(imsi)) {
            return "0";
        }
        return new UUID(mac.hashCode(), ((long) imei.hashCode() << 32) | (imsi.hashCode() & 0xffffffffL)).toString();
    }

    private Location getLastLocation(Context context) {
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            return lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
            return null;
        }
    }

    /** Longitude of the last known place, "" when none. */
    public String getLocationInfo(Context context) {
        if (context == null) {
            return "";
        }
        Location location = getLastLocation(context);
        return location == null ? "" : String.valueOf(location.getLongitude());
    }

    /** Latitude of the last known place, "" when none. */
    public String getLocationLatitude(Context context) {
        if (context == null) {
            return "";
        }
        Location location = getLastLocation(context);
        return location == null ? "" : String.valueOf(location.getLatitude());
    }

    /**
     * "wifi", "2g" (GPRS, EDGE, CDMA) or "3G/4G" for the connected network; "" when none.
     */
    public String getNetType(Context context) {
        if (context == null) {
            return "";
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            int type = info.getSubtype();
            if (type == TelephonyManager.NETWORK_TYPE_GPRS || type == TelephonyManager.NETWORK_TYPE_EDGE
                    || type == TelephonyManager.NETWORK_TYPE_CDMA) {
                return "2g";
            }
            return "3G/4G";
        }
        return "";
    }

    /** Whether the app may show windows over other apps (the floating call window). */
    public boolean hasAuthorFloatWin() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return Settings.canDrawOverlays(AppEngine.getApplication());
    }
}
