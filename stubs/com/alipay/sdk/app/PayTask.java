// A stand-in for the Alipay SDK's PayTask, not the real SDK: no payment is ever made, so every
// pay request answers that the buyer left the payment unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        return "resultStatus={6001};memo={};result={}";
    }
}
