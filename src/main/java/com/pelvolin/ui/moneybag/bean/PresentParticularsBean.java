package com.pelvolin.ui.moneybag.bean;

import org.json.JSONObject;

/**
 * One withdrawal: amount, bank, state and when it was asked for.
 */
public class PresentParticularsBean {
    private String amount;
    private String bankname;
    private String status_msg;
    private String add_time;

    public PresentParticularsBean(JSONObject json) {
        amount = json.optString("amount");
        bankname = json.optString("bankname");
        status_msg = json.optString("status_msg");
        add_time = json.optString("add_time");
    }

    public String getAmount() {
        return amount;
    }

    public String getBankname() {
        return bankname;
    }

    public String getStatus_msg() {
        return status_msg;
    }

    public String getAdd_time() {
        return add_time;
    }
}
