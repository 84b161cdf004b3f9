/*
 * Reads query parameters from link strings and starts screens through Controller. getType returns
 * -1 and getQimiParams returns null when the link is empty or the parameter is absent; getType
 * also returns -1 when the value is not an integer. The start methods build an Intent with
 * Controller.createIntent or createIntentForUri, add extras such as push_noti and source, and pass
 * it to Controller.startActivity. createIntentOnPush instead returns the intent from
 * Controller.getStartIntent, with FLAG_ACTIVITY_NEW_TASK added, for the caller to launch.
 */
package com.pelvolin.aftersales.util;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.pelvolin.aftersales.ui.Controller;
import com.pelvolin.aftersales.statist.JPStatistParams;

public class ControllerUtil {

    public static int getType(String url) {
        int type = -1;
        String typeStr = null;
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            typeStr = uri.getQueryParameter("type");
            try {
                // Integer.parseInt(null) also throws NumberFormatException, so a missing type
                // parameter yields -1. For example, ...?type=44&content=x gives 44 and
                // ...?type=abc gives -1. Unlike getQimiParams, only NumberFormatException is
                // caught here.
                type = Integer.parseInt(typeStr);
            } catch (NumberFormatException e) {
            }
        }
        return type;
    }

    public static String getStyle(String content) {
        return getQimiParams("style", content);
    }

    public static String getContent(String content) {
        return getQimiParams("content", content);
    }

    public static String getQimiParams(String param, String content) {
        String str = null;
        if (TextUtils.isEmpty(content)) {
            return str;
        }
        try {
            Uri uri = Uri.parse(content);
            // Any exception, such as the UnsupportedOperationException that Uri.getQueryParameter
            // throws for a non-hierarchical string, leaves str null.
            str = uri.getQueryParameter(param);
        } catch (Exception e) {
        }
        return str;
    }

    public static void startActivityOnPush(String push_event, String from) {
        // The source is recorded in JPStatistParams and also put on the intent as the source
        // extra, and push_noti is fixed at 1.
        JPStatistParams.getInstance().setSource(push_event, from);
        Intent intent = Controller.createIntentForUri(push_event);
        intent.putExtra("source", from);
        intent.putExtra("push_noti", 1);
        Controller.startActivity(intent);
    }

    public static void startMainActivity() {
        // The shorter overloads default fromWhere to 0 and isFirstTab and refreshMain to false.
        // They all end in the four-argument version.
        startMainActivity(0, false);
    }

    public static void startMainActivity(int fromWhere) {
        startMainActivity(fromWhere, false);
    }

    public static void startMainActivity(int fromWhere, boolean isFirstTab) {
        startMainActivity(fromWhere, isFirstTab, false);
    }

    public static void startMainActivity(int fromWhere, boolean isFirstTab, boolean refreshMain) {
        // The target activity is named by a class-name string, so a rename of that class is not
        // caught when compiling.
        Intent intent = Controller.createIntent("com.pelvolin.ui.goodslist.gui.main.JPMainActivity");
        intent.putExtra("fromWhere", fromWhere);
        intent.putExtra("isFirstTab", isFirstTab);
        intent.putExtra("refreshMain", refreshMain);
        Controller.startActivity(intent);
    }


    public static void startWebViewActivity(String link, int push_noti, boolean canShowMenu, int flag) {
        Intent intent = Controller.createIntent("com.pelvolin.ui.webview.gui.JPWebViewActivity");
        intent.putExtra("content", link);
        intent.putExtra("push_noti", push_noti);
        intent.putExtra("canShowMenu", canShowMenu);
        intent.putExtra("flag", flag);
        Controller.startActivity(intent);
    }


    public static Intent createIntentOnPush(String className, String from) {
        Intent intent = Controller.createIntent(className);
        return createIntentOnPush(intent, from);
    }

    public static Intent createIntentOnPush(Intent intent, String from) {
        intent.putExtra("push_noti", 1);
        intent.putExtra("source", from);
        // The push extras go on the given intent before it is passed to Controller.getStartIntent.
        // NEW_TASK is added to the returned intent, which Android requires when starting an
        // activity from a non-Activity context.
        Intent intentStart = Controller.getStartIntent(intent);
        intentStart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intentStart;
    }
}
