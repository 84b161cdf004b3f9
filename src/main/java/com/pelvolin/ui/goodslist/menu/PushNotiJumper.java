package com.pelvolin.ui.goodslist.menu;

import android.app.Activity;

import com.pelvolin.ui.goodslist.gui.main.JPMainActivity;

/**
 * When a screen opened from a push message closes, the home screen is opened, so the user does
 * not leave the app. push_noti 0 means the screen was not opened from a push.
 */
public class PushNotiJumper {

    public static void jump(Activity activity, int push_noti) {
        if (push_noti > 0) {
            JPMainActivity.startMainAct(activity);
        }
    }

    public static void jumpBack(Activity activity, int push_noti) {
        jump(activity, push_noti);
    }

    public static void handleBack(Activity activity, int push_noti) {
        jump(activity, push_noti);
    }

    public static void onBackFromPush(Activity activity, int push_noti) {
        jump(activity, push_noti);
    }
}
