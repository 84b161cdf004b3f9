package com.pelvolin.ui.goodsdetail.bean;

import java.io.Serializable;

/**
 * A gift goods of a "buy and get" offer.
 */
public class CouponGoodsBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private int coupon_id;
    private int num;
    private String price;
    private String title;
    private String pic;

    public void setCoupon_id(int coupon_id) {
        this.coupon_id = coupon_id;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
