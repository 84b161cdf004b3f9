/*
 * Holds one purchased goods line from an order and is Serializable so it can be passed between
 * components. The JSON constructor fills it, and each field is also reachable as a public field or
 * through getters and setters. Integer flags default to 0 and strings to "" when their key is
 * missing from the JSON.
 */
package com.pelvolin.im.ui.order.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class GoodsBean implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * These fields are public and also have accessors, so code may read or write them either way.
     */
    public String goods_id;
    public String goods_title;
    public String images;
    public int goods_status;
    /**
     * Prices are kept as the strings the server sent; nothing here parses them.
     */
    public String real_price;
    public String goods_price;
    public int num;
    public int is_show_btn;
    public String draw_btn_desc;
    public int is_sale_back;
    public String sale_back_msg;
    public int sgrefund;
    public int goods_send;
    public int is_seven_day;
    public String market_price;
    /**
     * The JSON constructor never fills these, goods_price or market_price. They are set only by
     * setters or direct field writes, so they stay null after parsing.
     */
    public String av_zvalue, av_fvalue;
    public int sgid;
    
    public GoodsBean() {
    }
    //是否支持7天无理由退货
    public int getIsSupport7DayRefund(){
    	return  isSupport7DayRefund;   
    }
    /**
     * Filled with an explicit default of 0, so a reply without the key reads as "not supported".
     */
    public int isSupport7DayRefund;

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }
    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getGoods_title() {
        return goods_title;
    }

    public void setGoods_title(String goods_title) {
        this.goods_title = goods_title;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getReal_price() {
        return real_price;
    }

    public void setReal_price(String real_price) {
        this.real_price = real_price;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public int getGoods_status() {
        return goods_status;
    }

    public void setGoods_status(int goods_status) {
        this.goods_status = goods_status;
    }

    public GoodsBean(JSONObject jsonObject) {
        // A null object leaves every field at its Java default: null strings and zero ints.
        if (jsonObject == null) {
            return;
        }
        this.goods_id = jsonObject.optString("goods_id");
        // The server key is "title", not "goods_title", so a reply using the field's own name
        // would leave the title empty.
        this.goods_title = jsonObject.optString("title");
        this.real_price = jsonObject.optString("real_price");
        this.num = jsonObject.optInt("num");
        this.images = jsonObject.optString("images");
        this.goods_status = jsonObject.optInt("goods_status");
        this.sgid = jsonObject.optInt("sgid");
        this.sgrefund = jsonObject.optInt("sgrefund");
        this.is_show_btn = jsonObject.optInt("is_show_btn");
        this.draw_btn_desc = jsonObject.optString("draw_btn_desc");
        this.is_sale_back = jsonObject.optInt("is_sale_back");
        this.goods_send = jsonObject.optInt("goods_send");
        this.is_seven_day = jsonObject.optInt("is_seven_day");
        this.sale_back_msg = jsonObject.optString("sale_back_msg");
        // Both isSupport7DayRefund and is_seven_day are parsed from separate keys and can
        // disagree.
        this.isSupport7DayRefund=jsonObject.optInt("isSupport7DayRefund", 0);
    }

    public String getMarket_price() {
        return market_price;
    }

    public void setAv_zvalue(String av_zvalue) {
        this.av_zvalue = av_zvalue;
    }

    public void setAv_fvalue(String av_fvalue) {
        this.av_fvalue = av_fvalue;
    }

    public String getAv_zvalue() {
        return av_zvalue;
    }

    public String getAv_fvalue() {
        return av_fvalue;
    }

    public int getSgid() {
        return sgid;
    }

    public int getSgrefund() {
        return sgrefund;
    }

    public int getIs_show_btn() {
        return is_show_btn;
    }

    public String getDraw_btn_desc() {
        return draw_btn_desc;
    }

    public int getIs_sale_back() {
        return is_sale_back;
    }

    public int getGoods_send() {
        return goods_send;
    }

    public int getIs_seven_day() {
        return is_seven_day;
    }

    /**
     * Static, so it returns the class constant 1L without needing an instance.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getSale_back_msg() {
        return sale_back_msg;
    }
}
