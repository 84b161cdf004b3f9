package com.pelvolin.sell.util;

import android.content.Context;

import com.pelvolin.ui.shoppingcart.manager.ShoppingBagManager;

/**
 * Stops the shopping bag's countdown when the user's session ends: the bag held for the user is
 * emptied and its timer and timeout notification are cleared.
 */
public class DownTimerHandler {

    private static DownTimerHandler instance;

    public static DownTimerHandler getInstance() {
        if (instance == null) {
            instance = new DownTimerHandler();
        }
        return instance;
    }

    public void stopDownTime(Context context) {
        ShoppingBagManager.getInstance().reset();
    }
}
