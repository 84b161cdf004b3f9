/*
 * Reads a coupon's title, txt, money and coupon strings from JSON; a null object leaves all four
 * null, and missing keys become empty strings.
 */
package com.pelvolin.aftersales.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class AftersalesCouponBean implements Serializable{
    String title;
    String txt;
    /**
     * Kept as a string; nothing here parses it as a number, so any formatting comes from the JSON
     * as is.
     */
    String money;
    String coupon;


    public AftersalesCouponBean(JSONObject json) {
        if (json == null) {
            return;
        }

        title = json.optString("title");
        txt = json.optString("txt");
        money = json.optString("money");
        coupon = json.optString("coupon");
    }

    public String getTitle() {
        return title;
    }

    public String getTxt() {
        return txt;
    }

    public String getMoney() {
        return money;
    }

    public String getCoupon() {
        return coupon;
    }
}
