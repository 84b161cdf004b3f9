package com.pelvolin.ui.moneybag.bean;

import org.json.JSONObject;

/**
 * One wallet movement in detail: what it was, the amount, when, and its trade number.
 */
public class SpendMoneyDetailBean {
    private String trade_msg;
    private String amount;
    private String add_time;
    private String trade_no;

    public SpendMoneyDetailBean(JSONObject json) {
        if (json == null) {
            return;
        }
        trade_msg = json.optString("trade_msg");
        amount = json.optString("amount");
        add_time = json.optString("add_time");
        trade_no = json.optString("trade_no");
    }

    public String getTrade_msg() {
        return trade_msg;
    }

    public String getAmount() {
        return amount;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getTrade_no() {
        return trade_no;
    }
}
