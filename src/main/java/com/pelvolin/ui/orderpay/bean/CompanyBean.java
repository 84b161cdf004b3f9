package com.pelvolin.ui.orderpay.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * An express company the buyer can choose for the order.
 */
public class CompanyBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String expressCode;
    private String expressName;

    public CompanyBean(JSONObject json) {
        expressCode = json.optString("expressCode");
        expressName = json.optString("expressName");
    }

    public String getExpressCode() {
        return expressCode;
    }

    public String getExpressName() {
        return expressName;
    }
}
