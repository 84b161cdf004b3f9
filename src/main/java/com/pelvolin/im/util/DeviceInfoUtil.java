/*
 * Reads device and environment facts from Android system services and returns each as a string,
 * usually an empty string or "0" when a value can't be read. A lazily created shared instance
 * exposes the getters, and no getter keeps state between calls. getIMEI chooses between ANDROID_ID
 * and the telephony device id based on the stored app platform. getDeviceId folds the Wi-Fi MAC,
 * telephony device id and SIM serial into one UUID string. getInstallAppList serializes
 * third-party and updated system packages into a JSON array string.
 */
package com.pelvolin.im.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.pelvolin.util.JPLog;

import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceInfoUtil {

    private static DeviceInfoUtil mUtil;

    /**
     * Creates the instance on the first call and returns the same object afterwards; the null
     * check and assignment are not synchronized.
     */
    public static DeviceInfoUtil getInstance() {
        if (mUtil == null)
            mUtil = new DeviceInfoUtil();
        return mUtil;
    }

    /**
     * 返回系统版本号
     */
    public String getOsversion(Context context) {
        // Returns Build.VERSION.RELEASE, or an empty string when it is null or empty.
        if (TextUtils.isEmpty(android.os.Build.VERSION.RELEASE))
            return "";
        else
            return android.os.Build.VERSION.RELEASE;
    }

    /**
     * 设备型号
     *
     * @param context
     * @return
     */
    public String getDevicename(Context context) {
        if (TextUtils.isEmpty(android.os.Build.MODEL))
            return "";
        else
            return android.os.Build.MODEL;
    }

    /**
     * 获取唯一设备标示
     *
     * @return
     */
    public String getIMEI(Context mContext) {
        // Platform value 1 takes the ANDROID_ID path and maps a null or empty id to "0". Any other
        // platform tries the telephony id first and falls back to ANDROID_ID only when that yields
        // "0". Example: on a phone without a readable 14- or 15-digit id, getMobileDeviceId
        // returns "0" and the ANDROID_ID is returned instead, with no further emptiness check on
        // that path.
        if (mContext == null) return "";
        String deviceId = "";
        if (ConfigPrefs.getInstance(mContext).getAppPlatform() == 1) {
            deviceId = getPadDeviceId(mContext);
            if (TextUtils.isEmpty(deviceId)) deviceId = "0";
        } else {
            deviceId = getMobileDeviceId(mContext);
            if ("0".equals(deviceId)) {
                deviceId = getPadDeviceId(mContext);
            }
        }
        return deviceId;
    }

    /**
     * Reads Settings.Secure.ANDROID_ID through the content resolver, so the context must be
     * non-null here.
     */
    public String getPadDeviceId(Context mContext) {
        return Settings.Secure.getString(mContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);

    }

    public String getMobileDeviceId(Context mContext) {
        // Returns "0" in four cases: a null context, any exception while reading (for example a
        // missing phone permission), an empty id, or an id that is not exactly 14 or 15 decimal
        // digits.
        if (mContext == null) return "0";
        String deviceId = "0";

        try {
            TelephonyManager tm = (TelephonyManager) mContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }

        if (TextUtils.isEmpty(deviceId)) deviceId = "0";
        else {
            // Both patterns are anchored, so only all-digit ids of length 14 or 15 pass unchanged.
            // A 16-digit value, or any id containing a letter, becomes "0".
            Pattern imei_15 = Pattern.compile("^\\d{15}$");
            Pattern imei_14 = Pattern.compile("^\\d{14}$");
            Matcher m1 = imei_15.matcher(deviceId);
            Matcher m2 = imei_14.matcher(deviceId);
            if (!m1.matches() && !m2.matches()) {
                deviceId = "0";
            }
        }
        return deviceId;
    }

    /**
     * 获取IMSI号
     *
     * @param mContext
     * @return
     */
    public String getIMSI(Context mContext) {
        // Returns the SIM serial number from TelephonyManager, read twice, or an empty string when
        // it is null or empty; a null context also gives an empty string.
        if (mContext == null) return "";
        TelephonyManager tm = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        return TextUtils.isEmpty(tm.getSimSerialNumber()) ? ""
                : tm.getSimSerialNumber();
    }

    /**
     * MAC地址，取不到时返回 0:0:0:0:0:0
     *
     * @param context
     * @return
     */
    public String getMacAddress(Context context) {
        // Any exception while reading connection info is swallowed. A null or empty address is
        // reported as "0:0:0:0:0:0", so a non-null context never gets null or "" back.
        if (context == null) return "";
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        String mac = "";
        if (wifi != null) {
            try {
                if (wifi.getConnectionInfo() != null && wifi.getConnectionInfo().getMacAddress() != null) {
                    mac = wifi.getConnectionInfo().getMacAddress();
                }
            } catch (Exception e) {
            }
        }
        if (TextUtils.isEmpty(mac)) mac = "0:0:0:0:0:0";
        return mac;
    }

    /**
     * 运营商
     *
     * @param mContext
     * @return
     */
    public String getSimOperatorName(Context mContext) {
        if (mContext == null) return "";
        TelephonyManager tm = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        String providersName = "";
        // Returns the SIM operator name, or an empty string when it is null or empty or when the
        // second read throws.
        if (TextUtils.isEmpty(tm.getSimOperatorName())) {
            providersName = "";
        } else {
            try {
                providersName = tm.getSimOperatorName();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return providersName;
    }

    public String getNetType(Context context) {
        if (context == null) return "";
        String netType = "";
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // Gives "wifi", then "2g" for GPRS, EDGE or CDMA subtypes, then "3G/4G" for every other
        // mobile subtype. It gives an empty string when no active network is connected or its type
        // is neither Wi-Fi nor mobile.
        if (networkInfo != null && networkInfo.isConnected()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                netType = "wifi";
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                int nType = networkInfo.getSubtype();
                if (nType == TelephonyManager.NETWORK_TYPE_GPRS
                        || nType == TelephonyManager.NETWORK_TYPE_EDGE
                        || nType == TelephonyManager.NETWORK_TYPE_CDMA) {
                    //no FAST network
                    netType = "2g";
                } else
                    netType = "3G/4G";
            }
        }
        return netType;
    }

    /**
     * 地理位置信息
     */
    public String getLocationInfo(Context context) {
        // Returns only the longitude of the last cached network-provider fix; no new location
        // request is made.
        if (context == null) return "";
        String longitude = "";
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // A missing location permission (SecurityException), any other exception, or no cached
            // fix leaves the empty string.
            Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            longitude = "";
            if (location != null) {
                longitude = String.valueOf(location.getLongitude());
            }
        } catch (SecurityException e) {
        } catch (Exception e) {
        }
        return longitude;
    }

    /**
     * 纬度信息
     */
    public String getLocationLatitude(Context context) {
        // Same lookup as the longitude method but returns the latitude; any exception, including
        // SecurityException, leaves an empty string.
        if (context == null) return "";
        String latitude = "";
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            latitude = "";
            if (location != null) {
                latitude = String.valueOf(location.getLatitude());
            }
        } catch (Exception e) {
        }

        return latitude;
    }

    /**
     * 获取设备唯一序列号
     */
    public String getDeviceId(Context context) {

        // Each of the three sources is read in its own try block, and a failure or empty value
        // becomes "0" independently of the others.
        String Mac = "";
        try {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm.getConnectionInfo();
            Mac = info.getMacAddress();
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(Mac)) Mac = "0";

        String IMEI = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            IMEI = tm.getDeviceId();
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(IMEI)) IMEI = "0";

        String IMSI = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            IMSI = tm.getSimSerialNumber();
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(IMSI)) IMSI = "0";

        String mAndroidId = "0";
        // The UUID is built only when at least one source is known; with all three at "0" the
        // method returns the plain string "0". The high 64 bits are Mac.hashCode() sign-extended.
        // The low 64 bits hold the IMEI hash shifted into the upper 32 and the SIM-serial hash in
        // the lower 32. The 0xffffffffL mask stops a negative SIM-serial hash from sign-extending
        // over the IMEI bits.
        if (!"0".equals(Mac) || !"0".equals(IMEI) || !"0".equals(IMSI)) {
            try {
                UUID deviceUuid = new UUID(Mac.hashCode(), ((long) IMEI.hashCode() << 32) | (IMSI.hashCode() & 0xffffffffL));
                mAndroidId = deviceUuid.toString();
            } catch (Exception e) {
            }
        }
        return mAndroidId;
    }

    //获取序列化的APP列表
    public String getInstallAppList(Context context) {
        // GET_UNINSTALLED_PACKAGES also returns packages uninstalled with their data kept. Each
        // kept entry records the package name plus first-install and last-update times in epoch
        // milliseconds. Entries whose put throws are skipped, and the whole array is logged before
        // being returned.
        List<PackageInfo> pakageinfos = context.getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        JSONArray appArray = new JSONArray();
        for (PackageInfo packageInfo : pakageinfos) {
            if (filterApp(packageInfo.applicationInfo)) {
                try {
                    JSONObject appObj = new JSONObject();
                    appObj.put("packagename", packageInfo.packageName);
                    appObj.put("firstinstall", packageInfo.firstInstallTime);
                    appObj.put("lastupdate", packageInfo.lastUpdateTime);
                    appArray.put(appObj);
                } catch (Exception e) {
                }
            }
        }
        JPLog.i("", "appList：" + appArray.toString());
        return appArray.toString();
    }

    //过滤出三方应用
    private boolean filterApp(ApplicationInfo info) {
        // Keeps a package when FLAG_SYSTEM is absent, or when it is a system package that has
        // received an update (FLAG_UPDATED_SYSTEM_APP). Factory-only system apps are excluded.
        if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
            return true;
        } else if ((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
            return true;
        }
        return false;
    }

}
