package com.pelvolin.ui.sku.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One SKU of a goods: the two attribute values (z: colour, f: size), price, stock and the
 * restock reminder state.
 */
public class JPTemaiGoodsSku implements Serializable {

    private static final long serialVersionUID = 1L;
    private String sku_id;
    private String av_zvalue;
    private String av_fvalue;
    private String cprice;
    private String price;
    private int stock;
    private String buy_tips;
    private int remind_code;
    private String remind_text;

    public JPTemaiGoodsSku(JSONObject object) {
        this.sku_id = object.optString("sku_id");
        this.av_zvalue = object.optString("av_zvalue");
        this.av_fvalue = object.optString("av_fvalue");
        this.cprice = object.optString("cprice");
        this.price = object.optString("price");
        this.stock = object.optInt("stock");
        this.buy_tips = object.optString("buy_tips");
        this.remind_code = object.optInt("remind_code");
        this.remind_text = object.optString("remind_text");
    }

    public String getSku_id() {
        return sku_id;
    }

    public String getAv_zvalue() {
        return av_zvalue;
    }

    public String getAv_fvalue() {
        return av_fvalue;
    }

    public String getCprice() {
        return cprice;
    }

    public String getPrice() {
        return price;
    }

    public int getStock() {
        return stock;
    }

    public String getBuy_tips() {
        return buy_tips;
    }

    public int getRemind_code() {
        return remind_code;
    }

    public void setRemind_code(int remind_code) {
        this.remind_code = remind_code;
    }

    public String getRemind_text() {
        return remind_text;
    }

    public void setRemind_text(String remind_text) {
        this.remind_text = remind_text;
    }
}
