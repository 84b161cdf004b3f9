/*
 * Stand-in for the Alipay payment SDK (com.alipay.sdk), not the real SDK. Nothing is ever paid: pay
 * returns at once the result string of a payment that was not made (resultStatus 6001, the user
 * left the payment), whatever the order.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        return "resultStatus={6001};memo={not paid};result={}";
    }
}
