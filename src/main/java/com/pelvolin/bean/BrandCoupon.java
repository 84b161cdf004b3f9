package com.pelvolin.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 品牌优惠券
 * type 0 is a coupon from the server; type 1 is the summary cell a list adds after its first
 * coupons.
 */
public class BrandCoupon implements Serializable {

    private static final long serialVersionUID = 1L;

    private int type;
    private String coupon_id;
    private String money;
    private String rule;
    private String expire_time;
    private int status;
    private String status_txt;
    private String pop_rule;
    private String pop_status_text;

    public BrandCoupon(int type) {
        this.type = type;
    }

    public BrandCoupon(JSONObject json) {
        if (json != null) {
            coupon_id = json.optString("coupon_id");
            money = json.optString("money");
            rule = json.optString("rule");
            expire_time = json.optString("expire_time");
            status = json.optInt("status");
            status_txt = json.optString("status_txt");
            pop_rule = json.optString("pop_rule");
            pop_status_text = json.optString("pop_status_text");
        }
    }

    public int getType() {
        return type;
    }

    public String getCoupon_id() {
        return coupon_id;
    }

    public String getMoney() {
        return money;
    }

    public String getRule() {
        return rule;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatus_txt() {
        return status_txt;
    }

    public String getPop_rule() {
        return pop_rule;
    }

    public String getPop_status_text() {
        return pop_status_text;
    }
}
