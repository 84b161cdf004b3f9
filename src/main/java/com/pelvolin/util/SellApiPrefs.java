package com.pelvolin.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 支付流程中的订单信息, kept while the payment app is open.
 */
public class SellApiPrefs {

    private static SellApiPrefs instance;

    private final SharedPreferences prefs;

    private SellApiPrefs(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("com.pelvolin.sell", Context.MODE_PRIVATE);
    }

    public static synchronized SellApiPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new SellApiPrefs(context);
        }
        return instance;
    }

    public void setOrder_no(String order_no) {
        prefs.edit().putString("order_no", order_no).apply();
    }

    public String getOrder_no() {
        return prefs.getString("order_no", "");
    }

    public void setPay_no(String pay_no) {
        prefs.edit().putString("pay_no", pay_no).apply();
    }

    public String getPay_no() {
        return prefs.getString("pay_no", "");
    }

    public void setPayType(String payType) {
        prefs.edit().putString("pay_type", payType).apply();
    }

    public String getPayType() {
        return prefs.getString("pay_type", "");
    }

    public void setIsPT(boolean isPT) {
        prefs.edit().putBoolean("is_pt", isPT).apply();
    }

    public void setContent(String content) {
        prefs.edit().putString("content", content).apply();
    }
}
