package com.pelvolin.bean;

import java.io.Serializable;

/**
 * 购物车快捷入口: the cart entry type, the order expiry, the cart count and its countdown times.
 */
public class QuickEntryBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public int cartType;
    public int expireTime;
    public int shopcarNum;
    public long systemTime;
    public long stopTime;

    public QuickEntryBean(int cartType, int expireTime, int shopcarNum, long systemTime, long stopTime) {
        this.cartType = cartType;
        this.expireTime = expireTime;
        this.shopcarNum = shopcarNum;
        this.systemTime = systemTime;
        this.stopTime = stopTime;
    }
}
