/*
 * Holds one reason entry of the newer refund flow: a numeric value, a label and an input hint read
 * from a JSON object. A null object leaves val at 0 and both strings null.
 */
package com.pelvolin.aftersales.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 新版退货集合
 */
public class AftersalesRefundReasonNewBean implements Serializable {
    private int val;
    private String desc;
    private String tips;//文本输入框无文本显示的提示

    public AftersalesRefundReasonNewBean(JSONObject json) {
        if (null == json) {
            return;
        }
        val = json.optInt("val");
        desc = json.optString("desc");
        tips = json.optString("tips");
    }

    public int getVal() {
        return val;
    }

    public String getDesc() {
        return desc;
    }

    public String getTips() {
        return tips;
    }
}
