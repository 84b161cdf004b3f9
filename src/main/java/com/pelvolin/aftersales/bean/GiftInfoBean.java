/*
 * Holds two texts of a notice strip, either read from a JSON object or set through the setters
 * after the no-argument constructor.
 */
package com.pelvolin.aftersales.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 小黄条
 */

public class GiftInfoBean implements Serializable{
    private String incontent;
    private String bcontent;

    public GiftInfoBean() {
    }

    public GiftInfoBean(JSONObject json) {
        if (null == json) {
            return;
        }
        // incontent comes from the "txt" key, not from a key of its own name.
        incontent =json.optString("txt");
        bcontent  =json.optString("bcontent");
    }

    public String getIncontent() {
        return incontent;
    }

    public String getBcontent() {
        return bcontent;
    }

    public void setIncontent(String incontent) {
        this.incontent = incontent;
    }

    public void setBcontent(String bcontent) {
        this.bcontent = bcontent;
    }
}
