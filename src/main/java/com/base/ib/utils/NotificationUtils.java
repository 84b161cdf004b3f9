package com.base.ib.utils;

import android.content.Intent;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.ui.Controller;

/**
 * Navigation after a screen opened from a notification is done.
 */
public class NotificationUtils {

    public static void backToHome() {
        Intent intent = Controller.createIntent("com.pelvolin.ui.goodslist.gui.main.JPMainActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        AppEngine.getApplication().startActivity(intent);
    }
}
