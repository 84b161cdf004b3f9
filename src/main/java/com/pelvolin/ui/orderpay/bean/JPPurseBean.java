package com.pelvolin.ui.orderpay.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The user's wallet on the order confirm page. Status 1000: the wallet pays the whole order, 1002:
 * it cannot be used, 1003: it pays part of it (the balance).
 */
public class JPPurseBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int status;
    private String msg;
    private String balance;
    private String payListTips;
    private int has_discount;
    private int isSetPwd;
    private int checked;

    public JPPurseBean(JSONObject json) {
        status = json.optInt("status");
        msg = json.optString("msg");
        balance = json.optString("balance");
        payListTips = json.optString("payListTips");
        has_discount = json.optInt("has_discount");
        isSetPwd = json.optInt("isSetPwd");
        checked = json.optInt("checked");
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getBalance() {
        return balance;
    }

    public String getPayListTips() {
        return payListTips;
    }

    public int getHas_discount() {
        return has_discount;
    }

    public int getIsSetPwd() {
        return isSetPwd;
    }

    public int getChecked() {
        return checked;
    }
}
