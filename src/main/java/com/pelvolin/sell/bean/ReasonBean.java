package com.pelvolin.sell.bean;

import org.json.JSONObject;

/**
 * One reason of the cancel-order dialog: the key sent with the cancel request and the text shown.
 */
public class ReasonBean {

    private String key;
    private String value;

    public ReasonBean(JSONObject json) {
        key = json.optString("key");
        value = json.optString("value");
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
