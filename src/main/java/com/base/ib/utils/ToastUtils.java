package com.base.ib.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelvolin.lib.AppEngine;

/**
 * Toasts of the com.base.ib screens, shown on the application (the screens name them in several
 * ways; all are short toasts but showLongToast).
 */
public class ToastUtils {

    private static void toast(String text, int duration) {
        Context context = AppEngine.getApplication();
        if (TextUtils.isEmpty(text) || context == null) {
            return;
        }
        Toast.makeText(context, text, duration).show();
    }

    private static void toastRes(int resId) {
        Context context = AppEngine.getApplication();
        if (resId == 0 || context == null) {
            return;
        }
        toast(context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showToast(String text) {
        toast(text, Toast.LENGTH_SHORT);
    }

    public static void showText(String text) {
        toast(text, Toast.LENGTH_SHORT);
    }

    public static void showMessage(String text) {
        toast(text, Toast.LENGTH_SHORT);
    }

    public static void showShort(String text) {
        toast(text, Toast.LENGTH_SHORT);
    }

    public static void showShortToast(String text) {
        toast(text, Toast.LENGTH_SHORT);
    }

    public static void showToastMessage(String text) {
        toast(text, Toast.LENGTH_SHORT);
    }

    public static void show(String text) {
        toast(text, Toast.LENGTH_SHORT);
    }

    public static void showWarning(String text) {
        toast(text, Toast.LENGTH_SHORT);
    }

    public static void showError(String text) {
        toast(text, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(String text) {
        toast(text, Toast.LENGTH_LONG);
    }

    public static void showToast(int resId) {
        toastRes(resId);
    }

    public static void show(int resId) {
        toastRes(resId);
    }

    public static void showRes(int resId) {
        toastRes(resId);
    }

    public static void showToastRes(int resId) {
        toastRes(resId);
    }

    public static void showMessageRes(int resId) {
        toastRes(resId);
    }
}
