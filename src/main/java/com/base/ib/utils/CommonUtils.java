package com.base.ib.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.manager.core.PreferencesManager;
import com.pelvolin.lib.PelvolinJni;
import com.pelvolin.util.AES256Cipher;
import com.pelvolin.util.Utils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Helpers of the com.base.ib screens, which have no context at hand: sizes, keyboard, app and
 * device values (all on the application), and small text rules. The names differ from screen to
 * screen; each does what the main app's Utils does for it.
 */
public class CommonUtils {

    /** A second tap within this time of the first one is ignored. */
    private static final long DOUBLE_CLICK_MS = 1000;

    private static Context app() {
        return AppEngine.getApplication();
    }

    // Sizes.

    public static int dip2px(float dp) {
        return Utils.getInstance().dip2px(app(), dp);
    }

    public static int dp2px(float dp) {
        return dip2px(dp);
    }

    public static int dpToPx(int dp) {
        return dip2px(dp);
    }

    public static int getScreenWidth() {
        return app().getResources().getDisplayMetrics().widthPixels;
    }

    public static int screenWidth() {
        return getScreenWidth();
    }

    public static int getScreenHeight() {
        return app().getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight() {
        return Utils.getInstance().getStatusBarHeight(app());
    }

    public static int statusBarHeight() {
        return getStatusBarHeight();
    }

    // Scroll views: no over-scroll glow.

    public static void initScrollView(View scrollView) {
        if (scrollView != null) {
            scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    }

    public static void setupScrollView(View scrollView) {
        initScrollView(scrollView);
    }

    public static void resetScrollState(View scrollView) {
        initScrollView(scrollView);
    }

    // Keyboard.

    public static void showSoftInput(View view) {
        if (view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideKeyboard(View view) {
        hideSoftInput(view);
    }

    /** Turns the view off for a moment so that a second quick tap does nothing. */
    public static void preventDoubleClick(final View view) {
        if (view == null) {
            return;
        }
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, DOUBLE_CLICK_MS);
    }

    // App and device.

    public static boolean isAppInstalled(String packageName) {
        return !TextUtils.isEmpty(packageName) && Utils.getInstance().apkIsInstall(app(), packageName);
    }

    public static boolean isNetworkAvailable() {
        return Utils.getInstance().isNetWorkAvailable(app());
    }

    public static boolean isNetworkConnected() {
        return isNetworkAvailable();
    }

    public static String getAppName() {
        return Utils.getInstance().getAppName(app());
    }

    public static String getVersionName() {
        return Utils.getInstance().getVerName(app());
    }

    public static String getAppVersion() {
        return getVersionName();
    }

    public static String getPackageName() {
        return app().getPackageName();
    }

    public static String getAppPackageName() {
        return getPackageName();
    }

    public static String getChannel() {
        return ChannelUtils.getChannel();
    }

    public static String getPlatform() {
        return Utils.getInstance().getAppPlatFormParam(app());
    }

    public static String getDeviceId() {
        return Utils.getInstance().getJPID(app());
    }

    /** Whether the user accepted the privacy agreement (stored by the screen that shows it). */
    public static boolean isPrivacyAgreed() {
        return PreferencesManager.getBoolean("privacy_agreed", false);
    }

    // Values and text.

    public static <T> boolean isEmpty(List<T> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmpty(JSONArray array) {
        return array == null || array.length() == 0;
    }

    /** The number in the text, 0 when there is none. */
    public static int parseInt(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int toInt(String value) {
        return parseInt(value);
    }

    public static int parseScore(String score) {
        return parseInt(score);
    }

    public static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    /** Line breaks of the server's text as HTML breaks. */
    public static String toHtmlText(String text) {
        return text == null ? "" : text.replace("\r\n", "<br>").replace("\n", "<br>");
    }

    /** The phone number with its middle four digits hidden. */
    public static String formatMobile(String mobile) {
        return Utils.getInstance().convertHiddenText(mobile);
    }

    /** The phone number the server sends encrypted. */
    public static String parseMobile(String encryptedMobile) {
        if (TextUtils.isEmpty(encryptedMobile)) {
            return "";
        }
        try {
            return AES256Cipher.AES_Decode(encryptedMobile, Utils.getInstance().toMd5(PelvolinJni.getJpKeySign()));
        } catch (Exception e) {
            return "";
        }
    }

    /** The address with full-width characters made half-width. */
    public static String formatAddress(String address) {
        return Utils.getInstance().toDBC(address);
    }

    /**
     * Key and value pairs as a JSON object's text, for the extra parameters of a page record
     * ("uid", "7", "validate", "1" gives {"uid":"7","validate":"1"}).
     */
    public static String buildParams(String... keyValues) {
        JSONObject obj = new JSONObject();
        try {
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                obj.put(keyValues[i], nullToEmpty(keyValues[i + 1]));
            }
        } catch (Exception e) {
            return "";
        }
        return obj.toString();
    }
}
