package com.pelvolin.ui.orderpay.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A delivery time the buyer can choose: its text and the value sent with the order.
 */
public class DeliveryTimeBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String describe;
    private int describeValue;

    public DeliveryTimeBean(JSONObject json) {
        describe = json.optString("describe");
        describeValue = json.optInt("describeValue");
    }

    public String getDescribe() {
        return describe;
    }

    public int getDescribeValue() {
        return describeValue;
    }
}
