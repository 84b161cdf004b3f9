/*
 * Describes a goods line of a sold order and can be built either from individual values or from a
 * JSON object; it is Serializable so it can be passed as a whole. The JSON constructor fills most
 * fields, many of them inherited, and bundles the price and attribute values into a
 * JPTemaiGoodsSku. order_no, time and wdsh are never read from JSON and change only through their
 * setters.
 */
package com.pelvolin.im.ui.order.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class SellGoodsBean extends GoodsBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private JPTemaiGoodsSku sku;

    private String refundEntryUrl;
    private int left_num;

    private String order_no;
    private String time;

    public SellGoodsBean() {

    }


    /**
     * Every field not passed here keeps its default, for example refundEntryUrl stays null and
     * left_num stays 0.
     */
    public SellGoodsBean(String goods_id, int num, String goods_title, String goods_price, String images, JPTemaiGoodsSku sku) {
        super();
        this.goods_id = goods_id;
        this.num = num;
        this.goods_title = goods_title;
        this.goods_price = goods_price;
        this.images = images;
        this.sku = sku;
    }

    public SellGoodsBean(JSONObject json) {
        // The parent also receives the JSON. The lines below then assign goods_id, num and the
        // other fields directly, so their values come from these keys, with num read as an int.
        super(json);
        goods_id = json.optString("goods_id");
        // The "title" key fills goods_title.
        goods_title = json.optString("title");
        real_price = json.optString("real_price");
        num = json.optInt("num");
        images = json.optString("images");
        goods_status = json.optInt("goods_status");
        // Builds the sku from six keys; the av_zvalue and av_fvalue strings are also copied into
        // this bean's own fields further down.
        sku = new JPTemaiGoodsSku(json.optString("oprice"), json.optString("cprice"), json.optString("av_zvalue"), json.optString("av_fvalue"), json.optInt("av_zid"), json.optInt("av_fid"));
        sgid = json.optInt("sgid");
        sgrefund = json.optInt("sgrefund");
        is_show_btn = json.optInt("is_show_btn");
        draw_btn_desc = json.optString("draw_btn_desc");
        is_sale_back = json.optInt("is_sale_back");
        goods_send = json.optInt("goods_send");
        is_seven_day = json.optInt("is_seven_day");
        sale_back_msg = json.optString("sale_back_msg");
        left_num = json.optInt("left_num");
        refundEntryUrl = json.optString("refundEntryUrl");
        sku_id = json.optString("sku_id");
        av_zvalue = json.optString("av_zvalue");
        av_fvalue = json.optString("av_fvalue");
    }

    public JPTemaiGoodsSku getSku() {
        return sku;
    }


    /**
     * This class's own copy, filled from the "sku_id" key by the JSON constructor.
     */
    private String sku_id;


    public String getSku_id() {
        return sku_id;
    }

    public void setSku_id(String sku_id) {
        this.sku_id = sku_id;
    }

    public void setSku(JPTemaiGoodsSku sku) {
        this.sku = sku;
    }


    public int getLeft_num() {
        return left_num;
    }

    /**
     * Defaults to false; no constructor sets it.
     */
    private boolean wdsh;

    public boolean isWdsh() {
        return wdsh;
    }

    public void setWdsh(boolean wdsh) {
        this.wdsh = wdsh;
    }

    public String getRefundEntryUrl() {
        return refundEntryUrl;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }
}
