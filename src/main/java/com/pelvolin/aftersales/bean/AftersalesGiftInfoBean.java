/*
 * Reads two gift text strings from JSON; a null object leaves both null.
 */
package com.pelvolin.aftersales.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class AftersalesGiftInfoBean implements Serializable{

    private String incontent;
    private String bcontent;
    public AftersalesGiftInfoBean(JSONObject json) {
        if (json == null) {
            return;
        }

        // incontent comes from the txt key, not from a key named incontent.
        incontent = json.optString("txt");
        bcontent = json.optString("bcontent");
    }

    public String getIncontent() {
        return incontent;
    }

    public String getBcontent() {
        return bcontent;
    }
}
