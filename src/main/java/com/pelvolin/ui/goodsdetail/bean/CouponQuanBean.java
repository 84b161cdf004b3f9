package com.pelvolin.ui.goodsdetail.bean;

import java.io.Serializable;

/**
 * A coupon given with a "buy and get" offer: its value, its condition and when it expires.
 */
public class CouponQuanBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private int coupon_id;
    private String conditions;
    private String expire_time;
    private String money;

    public void setCoupon_id(int coupon_id) {
        this.coupon_id = coupon_id;
    }

    public String getConditions() {
        return conditions;
    }

    public void setConditions(String conditions) {
        this.conditions = conditions;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(String expire_time) {
        this.expire_time = expire_time;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
