package com.pelvolin.ui.delivery.manager;

import android.content.Context;
import android.content.Intent;

import com.pelvolin.sell.JPDeliveryActivity;

/**
 * Opens the delivery tracking of an order, whose parcels are fetched by the order number.
 */
public class MultdexExpessPresenter {

    public static void startMultdexExpressActivity(Context context, String orderNo, boolean isNewTask) {
        Intent intent = JPDeliveryActivity.getDeliveryIntent(context, orderNo, 0, "");
        if (isNewTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
