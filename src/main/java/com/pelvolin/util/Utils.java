package com.pelvolin.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.AbsListView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.base.ib.utils.ChannelUtils;
import com.pelvolin.lib.AppEngine;
import com.pelvolin.manager.core.PreferencesManager;
import com.pelvolin.ui.R;

import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The main app's helpers: screen sizes, the server-corrected clock, app and device parameters
 * sent with requests and web cookies, short toasts, and small text rules.
 */
public class Utils {

    private static Utils utils;

    public static Utils getInstance() {
        if (utils == null) {
            utils = new Utils();
        }
        return utils;
    }

    public <T> boolean isEmpty(List<T> list) {
        return list == null || list.isEmpty();
    }

    /** Only null counts as empty; an object with no keys does not. */
    public static boolean isEmpty(JSONObject jsonObject) {
        return jsonObject == null;
    }

    public static boolean isEmpty(JSONArray jsonArray) {
        return jsonArray == null || jsonArray.length() == 0;
    }

    /** "null" (as the server sends it) counts as no value. */
    public boolean isNull(String value) {
        return TextUtils.isEmpty(value) || "null".equals(value);
    }

    public boolean isNetWorkAvailable() {
        return isNetWorkAvailable(AppEngine.getApplication());
    }

    public boolean isNetWorkAvailable(Context context) {
        Context ctx = context == null ? AppEngine.getApplication() : context;
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }

    public boolean hasSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The screen's short side in pixels, whatever the orientation. */
    public int getWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.min(dm.widthPixels, dm.heightPixels);
    }

    /** The screen's long side in pixels. */
    public int getHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.max(dm.widthPixels, dm.heightPixels);
    }

    public int dip2px(Context context, float dpValue) {
        DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, dm) + 0.5f);
    }

    public int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : dip2px(context, 25);
    }

    public void setOverScrollMode(AbsListView view) {
        if (view != null) {
            view.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    }

    public void setOverScrollMode(ScrollView view) {
        if (view != null) {
            view.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    }

    /**
     * The device clock corrected by the difference to the server's clock that the configuration
     * request stored (ConfigPrefs deltatime), in milliseconds.
     */
    public long getSystemCurrTimeTypeLong(Context context) {
        Context ctx = context == null ? AppEngine.getApplication() : context;
        return System.currentTimeMillis() + ConfigPrefs.getInstance(ctx).getDeltatime();
    }

    public String getSystemCurrentTime(Context context) {
        return String.valueOf(getSystemCurrTimeTypeLong(context));
    }

    /** Lower-case hex MD5 of the text (32 characters); null when the text is null. */
    public String toMd5(String message) {
        if (message == null) {
            return null;
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] result = md5.digest(message.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : result) {
                int value = b & 0xFF;
                if (value < 0x10) {
                    sb.append('0');
                }
                sb.append(Integer.toHexString(value));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public String getVerName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public String getAppName(Context context) {
        return context.getResources().getString(R.string.app_name);
    }

    public String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    /** "jiu" for the second client (ConfigPrefs app client 1), else "zhe". */
    public String getAppNameParam(Context context) {
        return ConfigPrefs.getInstance(context).getAppClient() == 1 ? "jiu" : "zhe";
    }

    public String getAppPlatFormParam(Context context) {
        return ConfigPrefs.getInstance(context).getAppPlatform() == 1 ? "AndroidPad" : "Android";
    }

    /** The install channel's id. */
    public String getUTM() {
        return ChannelUtils.getChannelId();
    }

    public boolean isOfficialVersion(Context context) {
        return ConfigPrefs.getInstance(context).isOfficialVersion();
    }

    /** "0" unless the app is the second client; then "1" official, "2" not. */
    public String getToSwitchParams(Context context) {
        return ConfigPrefs.getInstance(context).getAppClient() == 1 ? (isOfficialVersion(context) ? "1" : "2") : "0";
    }

    /** Whether the server turned on the taobao cart entry (ConfigPrefs taobaoCart 1). */
    public boolean getTaobaoCart(Context context) {
        return ConfigPrefs.getInstance(context.getApplicationContext()).getTaobaoCart() == 1;
    }

    /** "1" when the app may show notifications, else "0". */
    public String getPushStatus(Context context) {
        return android.support.v4.app.NotificationManagerCompat.from(context).areNotificationsEnabled() ? "1" : "0";
    }

    public String getJPID(Context context) {
        String jpid = ConfigPrefs.getInstance(context).getJPID();
        if (TextUtils.isEmpty(jpid)) {
            jpid = DeviceInfoUtil.getInstance().getDeviceId(context);
            ConfigPrefs.getInstance(context).setJPID(jpid);
        }
        return jpid;
    }

    /**
     * The device's token for the push server: app name and the first known of IMEI, SIM serial
     * and app ticks ("" when none is known).
     */
    public String getDeviceToken(Context context) {
        String appName = getAppNameParam(context);
        String imei = DeviceInfoUtil.getInstance().getIMEI(context);
        String imsi = DeviceInfoUtil.getInstance().getIMSI(context);
        String appTicks = ConfigPrefs.getInstance(context).getAppTicks();
        if (!TextUtils.isEmpty(imei) && !"0".equals(imei)) {
            return appName + "_" + imei;
        } else if (!TextUtils.isEmpty(imsi) && !"0".equals(imsi)) {
            return appName + "_" + imsi;
        } else if (!TextUtils.isEmpty(appTicks) && !"0".equals(appTicks)) {
            return appName + "_" + appTicks;
        }
        return "";
    }

    public String getMetaStringValue(Context context, String name) {
        if (context == null || name == null) {
            return null;
        }
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = ai == null ? null : ai.metaData;
            return metaData == null ? null : metaData.getString(name);
        } catch (Exception e) {
            return null;
        }
    }

    public boolean apkIsInstall(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (Exception e) {
            return false;
        }
    }

    public void showShort(String message, Context context) {
        if (TextUtils.isEmpty(message) || context == null) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public void showShort(int messageRes, Context context) {
        if (messageRes == 0 || context == null) {
            return;
        }
        showShort(context.getString(messageRes), context);
    }

    /** An 11-digit phone number with its middle four digits hidden ("138****5678"); others as given. */
    public String convertHiddenText(String numberPhone) {
        if (numberPhone != null && numberPhone.length() == 11) {
            return numberPhone.substring(0, 3) + "****" + numberPhone.substring(7);
        }
        return numberPhone;
    }

    /** 0 for empty or unparsable text. */
    public long string2Long(String str) {
        if (!TextUtils.isEmpty(str)) {
            try {
                return Long.parseLong(str.trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    /** num random decimal digits. */
    public String getRandomDigit(int num) {
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < num; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    /** Full-width characters (and the ideographic space) turned into their ASCII forms. */
    public String toDBC(String input) {
        if (TextUtils.isEmpty(input)) {
            return "";
        }
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = ' ';
            } else if (c[i] > 65280 && c[i] < 65375) {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    /**
     * The server's marked-up text: what stands before "|||" is grey, what stands between a pair
     * of "*" is in the app colour; the marks themselves are dropped ("ab|||c*de*f" shows
     * "abcdef" with "ab" grey and "de" coloured).
     */
    public SpannableString setTextSpan(Context context, String content) {
        String text = content == null ? "" : content;
        int bar = text.indexOf("|||");
        if (bar >= 0) {
            text = text.substring(0, bar) + text.substring(bar + 3);
        }
        StringBuilder shown = new StringBuilder();
        List<int[]> marks = new ArrayList<>();
        int greyEnd = bar < 0 ? 0 : -1;
        int start = -1;
        for (int i = 0; i < text.length(); i++) {
            if (i == bar) {
                greyEnd = shown.length();
            }
            char ch = text.charAt(i);
            if (ch != '*') {
                shown.append(ch);
            } else if (start < 0) {
                start = shown.length();
            } else {
                marks.add(new int[]{start, shown.length()});
                start = -1;
            }
        }
        if (greyEnd < 0) {
            greyEnd = shown.length();
        }
        SpannableString span = new SpannableString(shown.toString());
        if (greyEnd > 0) {
            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.common_grey_4a)),
                    0, greyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        for (int[] m : marks) {
            if (m[1] > m[0]) {
                span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.common_app)),
                        m[0], m[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return span;
    }

    /**
     * Writes the app's cookies for the web page's host: the signed-in user's session (when signed
     * in), the device and app parameters, then the server's own cookie pairs ("name=value").
     */
    public void setCookies(CookieManager cookieManager, String url, Context context, String[] dynamicCookies) {
        if (cookieManager == null) {
            return;
        }
        String domain = "";
        try {
            domain = new URL(url).getHost();
        } catch (Exception e) {
            domain = "";
        }
        UserPrefs userPrefs = UserPrefs.getInstance(context);
        if (userPrefs.isLogin() && !TextUtils.isEmpty(userPrefs.getS_Uid())) {
            cookieManager.setCookie(domain, "s_uid=" + userPrefs.getS_Uid() + ";");
            String name = userPrefs.getUserName();
            try {
                name = URLEncoder.encode(name, "utf-8");
            } catch (Exception e) {
                JPLog.e("Utils", "setCookies# encode", e);
            }
            cookieManager.setCookie(domain, "s_name=" + name + ";");
            cookieManager.setCookie(domain, "s_sign=" + userPrefs.getSign() + ";");
        }
        cookieManager.setCookie(domain, "k=" + ConfigPrefs.getInstance(context).getAppTicks() + ";");
        cookieManager.setCookie(domain, "qm_device_id=" + DeviceInfoUtil.getInstance().getIMEI(context) + ";");
        cookieManager.setCookie(domain, "qm_system_ver=" + getAppPlatFormParam(context) + Build.VERSION.RELEASE + ";");
        cookieManager.setCookie(domain, "qm_sys_time=" + getSystemCurrTimeTypeLong(context) + ";");
        cookieManager.setCookie(domain, "qm_device_name=" + Build.MODEL + ";");
        cookieManager.setCookie(domain, "qm_referer=" + userPrefs.getLoginSource() + ";");
        cookieManager.setCookie(domain, "qm_app_ver=" + getAppNameParam(context) + getVerName(context) + ";");
        cookieManager.setCookie(domain, "qm_goods_utype=" + PreferencesManager.getString("goods_utype", "") + ";");
        cookieManager.setCookie(domain, "qm_user_group=" + PreferencesManager.getString("user_group", "") + ";");
        cookieManager.setCookie(domain, "utm=" + getUTM() + ";");
        cookieManager.setCookie(domain, "app_network=" + DeviceInfoUtil.getInstance().getNetType(context) + ";");
        cookieManager.setCookie(domain, "size=" + getWidth(context) + "x" + getHeight(context) + ";");
        cookieManager.setCookie(domain, "isinstalltaobao=" + (apkIsInstall(context, "com.taobao.taobao") ? 1 : 0) + ";");
        cookieManager.setCookie(domain, "isinstallwx=" + (apkIsInstall(context, "com.tencent.mm") ? 1 : 0) + ";");
        if (dynamicCookies != null) {
            for (String cookie : dynamicCookies) {
                if (!TextUtils.isEmpty(cookie) && cookie.contains("=")) {
                    cookieManager.setCookie(domain, cookie.trim() + ";");
                }
            }
        }
        cookieManager.flush();
    }
}
