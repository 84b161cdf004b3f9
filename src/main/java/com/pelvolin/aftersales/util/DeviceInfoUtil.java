/*
 * Collects device and environment details as strings: OS version, model, telephony identifiers,
 * MAC address, network type, last known location, a UUID derived from hardware IDs, and a JSON
 * list of user-installed packages. Each accessor queries a platform service when it is called.
 * Most accessors fall back to "" or "0" when the context is null or the value cannot be read, and
 * getMacAddress falls back to "0:0:0:0:0:0". getDeviceId builds on getMacAddress plus the IMEI and
 * SIM serial, and getIMEI chooses the pad or phone path from the ConfigPrefs platform setting. The
 * class holds no fields besides the shared instance, so any instance behaves the same.
 */
package com.pelvolin.aftersales.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.pelvolin.util.JPLog;

import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 获取设备的信息，操作系统，型号，设备ID
 *
 */
public class DeviceInfoUtil {
    /**
     * Shared instance, created lazily by getInstance; it carries no state of its own.
     */
    private static DeviceInfoUtil mUtil;

    /**
     * 单例模式
     */
    public static DeviceInfoUtil getInstance() {
        if (mUtil == null) {
            mUtil = new DeviceInfoUtil();
        }
        return mUtil;
    }

    public DeviceInfoUtil() {
    }

    /**
     * 获取操作系统的版本号
     */
    public String getOsversion(Context context) {
        // The context argument is unused; an empty Build release string is returned as "".
        return TextUtils.isEmpty(android.os.Build.VERSION.RELEASE) ? ""
                : android.os.Build.VERSION.RELEASE;
    }

    /**
     * 获取设备型号
     */
    public String getDevicename(Context context) {
        return TextUtils.isEmpty(android.os.Build.MODEL) ? "" : android.os.Build.MODEL;
    }

    /**
     * 获取设备的IMEI号
     */
    public String getIMEI(Context mContext) {
        String DeviceId = "";
        if (mContext == null) {
            return DeviceId;
        }
        // For platform 1 the ANDROID_ID is used and a null or empty value becomes "0"; every other
        // platform goes through getMobileDeviceId, which does its own "0" mapping.
        ConfigPrefs prefs = ConfigPrefs.getInstance(mContext);
        // 平台类型 1 为pad
        if (prefs.getAppPlatform() == 1) {
            DeviceId = getPadDeviceId(mContext);
            if (TextUtils.isEmpty(DeviceId)) {
                DeviceId = "0";
            }
        } else {
            DeviceId = getMobileDeviceId(mContext);
        }
        return DeviceId;
    }

    /**
     * 获取pad设备的唯一标识
     */
    public String getPadDeviceId(Context mContext) {
        // Settings.Secure.getString returns null when there is no value; getIMEI maps that to "0",
        // but direct callers receive it unchanged.
        return Settings.Secure.getString(mContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * 获取手机的唯一标识
     */
    public String getMobileDeviceId(Context mContext) {
        String DeviceId = "";
        if (mContext == null) {
            return DeviceId;
        }
        // Any exception from the telephony lookup, for example a SecurityException when
        // phone-state permission is missing, returns "0" at once.
        try {
            TelephonyManager telephonyManager = (TelephonyManager) mContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            DeviceId = telephonyManager.getDeviceId();
        } catch (Exception ex) {
            ex.printStackTrace();
            return "0";
        }
        if (TextUtils.isEmpty(DeviceId)) {
            DeviceId = "0";
        } else {
            // Only values of exactly 14 or 15 digits are kept. "351234567890123" passes, while a
            // value containing letters or of any other length becomes "0".
            Pattern imei_15 = Pattern.compile("^\\d{15}$");
            Pattern imei_14 = Pattern.compile("^\\d{14}$");
            if (!imei_15.matcher(DeviceId).matches() && !imei_14.matcher(DeviceId).matches()) {
                DeviceId = "0";
            }
        }
        return DeviceId;
    }

    /**
     * 读取sim卡的序列号
     */
    public String getIMSI(Context mContext) {
        String IMSI_Str = "";
        if (mContext == null) {
            return IMSI_Str;
        }
        // Exceptions from these telephony calls are not caught here and reach the caller.
        TelephonyManager tm = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Null and empty serials both come back as "".
        IMSI_Str = TextUtils.isEmpty(tm.getSimSerialNumber()) ? ""
                : tm.getSimSerialNumber();
        return IMSI_Str;
    }

    /**
     * 获取网卡的MAC地址
     */
    public String getMacAddress(Context context) {
        String macAdress = "";
        if (context == null) {
            return macAdress;
        }
        // From API 23 the address is read from the interface file; below that, WifiManager is
        // used. An empty result from either path becomes the "0:0:0:0:0:0" marker, which
        // getDeviceId treats as missing.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            macAdress = getMacAddressOnAndroid6();
        } else {
            macAdress = getMacAddressOnDefault(context);
        }
        if (TextUtils.isEmpty(macAdress)) {
            macAdress = "0:0:0:0:0:0";
        }
        return macAdress;
    }

    /**
     * 默认获取MacAdress的方式
     */
    public String getMacAddressOnDefault(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        String macAdress = "";
        try {
            // Each step of the chain is null-checked, and any exception is swallowed, which leaves
            // "".
            if (wifiManager != null && wifiManager.getConnectionInfo() != null && wifiManager.getConnectionInfo().getMacAddress() != null) {
                macAdress = wifiManager.getConnectionInfo().getMacAddress();
            }
        } catch (Exception ex) {
        }
        return macAdress;
    }

    /**
     * Android6.0以上获取MacAdress的方式
     */
    private String getMacAddressOnAndroid6() {
        String macSerial = "";
        String str = "";
        Process pp = null;
        LineNumberReader input = null;
        try {
            // Runs a shell cat of wlan0's address file and keeps the first line of output,
            // trimmed.
            pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            InputStreamReader iReader = new InputStreamReader(pp.getInputStream());
            input = new LineNumberReader(iReader);
            // The loop stops at the first line read, or when readLine returns null at end of
            // stream.
            for (; null != str; ) {
                str = input.readLine();
                if (str != null) {
                    macSerial = str.trim();// 去空格
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (pp != null) {
                pp.destroy();
            }
        }
        // Falls back to the eth0 address file, lowercased and cut to 17 characters, the length of
        // "aa:bb:cc:dd:ee:ff". Shorter content makes substring throw; the exception is caught and
        // the value stays "".
        if (macSerial == null || "".equals(macSerial)) {
            try {
                macSerial = loadFileAsString("/sys/class/net/eth0/address")
                        .toLowerCase().substring(0, 17);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return macSerial;
    }

    private String loadFileAsString(String fileName) throws Exception {
        FileReader reader = new FileReader(fileName);
        String text = loadReaderAsString(reader);
        reader.close();
        return text;
    }

    /**
     * Reads in 4096-character chunks until read returns -1, then returns everything appended.
     */
    private String loadReaderAsString(Reader reader) throws Exception {
        StringBuilder builder = new StringBuilder();
        char[] buffer = new char[4096];
        int readLength = reader.read(buffer);
        while (readLength >= 0) {
            builder.append(buffer, 0, readLength);
            readLength = reader.read(buffer);
        }
        return builder.toString();
    }

    /**
     * 获取sim卡的运营商名称
     */
    public String getSimOperatorName(Context mContext) {
        TelephonyManager TelManager;
        String SimOperatorName = "";
        if (mContext == null) {
            return SimOperatorName;
        }
        TelManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // The operator name is read twice. An empty name yields "", and an exception from this
        // first call is not caught.
        if (TextUtils.isEmpty(TelManager.getSimOperatorName())) {
            SimOperatorName = "";
        } else {
            try {
                SimOperatorName = TelManager.getSimOperatorName();
            } catch (Exception e) {
                e.printStackTrace();
                SimOperatorName = "";
            }
        }
        return SimOperatorName;
    }

    /**
     * 获取网络类型
     */
    public String getNetType(Context context) {
        // Returns "" when there is no context, no active network, the network is not connected, or
        // the type is neither wifi nor mobile.
        String mNetWorkType = "";
        if (context == null) {
            return mNetWorkType;
        }
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                mNetWorkType = "wifi";
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                int subType = info.getSubtype();
                // Only these four subtypes count as "2g"; every other mobile subtype, including
                // unknown, is reported as "3G/4G". For example, NETWORK_TYPE_EDGE is not in the
                // list, so it gives "3G/4G".
                if (subType == TelephonyManager.NETWORK_TYPE_CDMA
                        || subType == TelephonyManager.NETWORK_TYPE_GPRS
                        || subType == TelephonyManager.NETWORK_TYPE_1xRTT
                        || subType == TelephonyManager.NETWORK_TYPE_IDEN) {
                    mNetWorkType = "2g";
                } else {
                    mNetWorkType = "3G/4G";
                }
            }
        }
        return mNetWorkType;
    }

    /**
     * Returns only the longitude of the network provider's last known fix, or "" when there is
     * none or the lookup throws (such as a SecurityException without location permission).
     * getLocationLatitude queries separately, so the two values can come from different fixes.
     */
    public String getLocationInfo(Context context) {
        String locationInfo = "";
        if (context == null) {
            return locationInfo;
        }
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location != null) {
                locationInfo = String.valueOf(location.getLongitude());
            }
        } catch (SecurityException ex) {
        } catch (Exception ex) {
        }
        return locationInfo;
    }

    public String getLocationLatitude(Context context) {
        String locationInfo = "";
        if (context == null) {
            return locationInfo;
        }
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location != null) {
                locationInfo = String.valueOf(location.getLatitude());
            }
        } catch (Exception ex) {
        }
        return locationInfo;
    }

    /**
     * 由MAC地址、IMEI和sim卡序列号生成设备UUID
     */
    public String getDeviceId(Context context) {
        // The MAC marker is mapped to "0" so that all three inputs share the same missing marker.
        String macAdress = getMacAddress(context);
        if (TextUtils.isEmpty(macAdress) || "0:0:0:0:0:0".equals(macAdress)) {
            macAdress = "0";
        }
        String tmDevice = "";
        try {
            // A null context throws here inside the try. The exception is caught, and with the MAC
            // also "0" the method returns "0".
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            tmDevice = tm.getDeviceId();
        } catch (Exception ex) {
        }
        if (TextUtils.isEmpty(tmDevice)) {
            tmDevice = "0";
        }
        String tmserial = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            tmserial = tm.getSimSerialNumber();
        } catch (Exception ex) {
        }
        if (TextUtils.isEmpty(tmserial)) {
            tmserial = "0";
        }
        String uniqueId = "0";
        // When all three inputs are missing, "0" is returned instead of a UUID built from hashes
        // of "0".
        if ("0".equals(macAdress) && "0".equals(tmDevice) && "0".equals(tmserial)) {
            uniqueId = "0";
        } else {
            try {
                // High 64 bits are the sign-extended MAC hash. Low bits are the IMEI hash shifted
                // 32 OR the serial hash's 32 bits. "0".hashCode() is 48, so IMEI and serial both "0"
                // give low bits 0x0000003000000030.
                UUID deviceUuid = new UUID(macAdress.hashCode(), ((long) tmDevice.hashCode() << 32) | (tmserial.hashCode() & 0xffffffffL));
                // The result is the standard 36-character 8-4-4-4-12 hex form.
                uniqueId = deviceUuid.toString();
            } catch (Exception ex) {

            }
        }
        return uniqueId;
    }

    public String getInstallAppList(Context context) {
        // GET_UNINSTALLED_PACKAGES also lists packages uninstalled with their data kept. A null
        // context throws NullPointerException here.
        List<PackageInfo> pakageinfos = context.getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        JSONArray array = new JSONArray();
        for (PackageInfo packageInfo : pakageinfos) {
            // Only non-system apps and updated system apps are added. A package whose JSON put
            // fails is skipped silently.
            if (filterApp(packageInfo.applicationInfo)) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("packagename", packageInfo.packageName);
                    // Both times are milliseconds since the epoch, as PackageInfo reports them.
                    json.put("firstinstall", packageInfo.firstInstallTime);
                    json.put("lastupdate", packageInfo.lastUpdateTime);
                    array.put(json);
                } catch (Exception ex) {

                }
            }
        }
        JPLog.i("", "appList：" + array.toString());
        return array.toString();
    }

    // 非系统应用或已更新过的系统应用
    private boolean filterApp(ApplicationInfo info) {
        // True for non-system apps; for system apps, true only when FLAG_UPDATED_SYSTEM_APP is
        // set.
        if ((info.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
            return true;
        } else if ((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) > 0) {
            return true;
        }
        return false;
    }
}
