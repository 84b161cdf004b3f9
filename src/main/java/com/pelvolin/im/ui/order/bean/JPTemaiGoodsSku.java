/*
 * Holds one SKU of a goods item: its ids, the two value names and pictures, prices, stock and the
 * tip texts. The JSON constructor reads every field with optInt or optString, so missing keys
 * become 0 or "". The six-argument constructor sets only the prices, the two values and their ids
 * and leaves the rest at Java defaults. Getters and setters give plain access to each field, and
 * the class is Serializable.
 */
package com.pelvolin.im.ui.order.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class JPTemaiGoodsSku implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * sa_id and si_id are read from JSON with optInt, so an absent id reads as 0 and cannot be
     * told apart from a real 0.
     */
    private int sa_id;
    private int si_id;
    /**
     * Unlike the other ids, sku_id is kept as a string.
     */
    private String sku_id;
    /**
     * Each id is paired with the value and picture fields of the same letter: av_zid with
     * av_zvalue and av_zpic, av_fid with av_fvalue and av_fpic.
     */
    private int av_zid;
    private int av_fid;
    private String av_zvalue;
    private String av_fvalue;
    private String av_zpic;
    private String av_fpic;
    /**
     * Both prices stay as the server's strings; no arithmetic is done on them here.
     */
    private String cprice;
    private String price;
    private String good_rate;
    private int point;
    /**
     * An absent stock key reads as 0.
     */
    private int stock;
    private String stock_tips;
    private String buy_tips;
    /**
     * Stored as sent; nothing here checks it against stock.
     */
    private int buy_count;

    // 默认选中未选中
    private int default_select_type;
    /**
     * Paired with remind_text; both are filled only by the JSON constructor or their setters.
     */
    private int remind_code;
    private String remind_text;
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

    /**
     * Leaves every field at its Java default: null strings and zero ints.
     */
    public JPTemaiGoodsSku() {

    }

    public int getSa_id() {
        return sa_id;
    }

    public void setSa_id(int sa_id) {
        this.sa_id = sa_id;
    }

    public int getSi_id() {
        return si_id;
    }

    public void setSi_id(int si_id) {
        this.si_id = si_id;
    }

    public String getSku_id() {
        return sku_id;
    }

    public void setSku_id(String sku_id) {
        this.sku_id = sku_id;
    }

    public int getAv_zid() {
        return av_zid;
    }

    public void setAv_zid(int av_zid) {
        this.av_zid = av_zid;
    }

    public int getAv_fid() {
        return av_fid;
    }

    public void setAv_fid(int av_fid) {
        this.av_fid = av_fid;
    }

    public String getAv_zvalue() {
        return av_zvalue;
    }

    public void setAv_zvalue(String av_zvalue) {
        this.av_zvalue = av_zvalue;
    }

    public String getAv_fvalue() {
        return av_fvalue;
    }

    public void setAv_fvalue(String av_fvalue) {
        this.av_fvalue = av_fvalue;
    }

    public String getAv_zpic() {
        return av_zpic;
    }

    public void setAv_zpic(String av_zpic) {
        this.av_zpic = av_zpic;
    }

    public String getAv_fpic() {
        return av_fpic;
    }

    public void setAv_fpic(String av_fpic) {
        this.av_fpic = av_fpic;
    }

    public String getCprice() {
        return cprice;
    }

    public void setCprice(String cprice) {
        this.cprice = cprice;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getGood_rate() {
        return good_rate;
    }

    public void setGood_rate(String good_rate) {
        this.good_rate = good_rate;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public String getStock_tips() {
        return stock_tips;
    }

    public void setStock_tips(String stock_tips) {
        this.stock_tips = stock_tips;
    }

    public String getBuy_tips() {
        return buy_tips;
    }

    public void setBuy_tips(String buy_tips) {
        this.buy_tips = buy_tips;
    }

    public int getBuy_count() {
        return buy_count;
    }

    public void setBuy_count(int buy_count) {
        this.buy_count = buy_count;
    }

    public int getDefault_select_type() {
        return default_select_type;
    }

    public void setDefault_select_type(int default_select_type) {
        this.default_select_type = default_select_type;
    }

    /**
     * object must not be null, since the first optInt call would throw. Every key is read with an
     * opt method, so a sparse object gives empty strings and zeros instead of an exception.
     */
    public JPTemaiGoodsSku(JSONObject object) {
        this.sa_id = object.optInt("sa_id");
        this.si_id = object.optInt("si_id");
        this.sku_id = object.optString("sku_id");
        this.av_zid = object.optInt("av_zid");
        this.av_fid = object.optInt("av_fid");
        this.av_zvalue = object.optString("av_zvalue");
        this.av_fvalue = object.optString("av_fvalue");
        this.av_zpic = object.optString("av_zpic");
        this.av_fpic = object.optString("av_fpic");
        this.cprice = object.optString("cprice");
        this.price = object.optString("price");
        this.good_rate = object.optString("good_rate");
        this.point = object.optInt("point");
        this.stock = object.optInt("stock");
        this.stock_tips = object.optString("stock_tips");
        this.buy_tips = object.optString("buy_tips");
        this.buy_count = object.optInt("buy_count");
        this.default_select_type = object.optInt("default_select_type");
        this.remind_code = object.optInt("remind_code");
        this.remind_text = object.optString("remind_text");
    }

    /**
     * Sets only the two prices, the two values and their ids; stock, tips, pictures and the other
     * ids stay null or 0. Note the order: av_zid comes before av_fid in the parameters.
     */
    public JPTemaiGoodsSku(String price, String cprice, String av_zvalue,
            String av_fvalue, int av_zid, int av_fid) {
        super();
        this.price = price;
        this.cprice = cprice;
        this.av_zvalue = av_zvalue;
        this.av_fvalue = av_fvalue;
        this.av_fid = av_fid;
        this.av_zid = av_zid;
    }

}
