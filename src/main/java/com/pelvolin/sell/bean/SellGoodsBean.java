package com.pelvolin.sell.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One goods line of an order (order list and order detail): the goods and sku, price, count,
 * attributes, the after-sales state of the line and its customer-service button.
 */
public class SellGoodsBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String goods_id;
    private String sku_id;
    private String goods_title;
    private String images;
    private int num;
    private Sku sku;
    private String av_zvalue;
    private String av_fvalue;
    private int isSupport7DayRefund;
    private int goods_status;
    private int goods_send;
    private int sgid;
    private String boid;
    private int is_show_btn;
    private String draw_btn_desc;
    private String refundEntryUrl;

    public SellGoodsBean(JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        goods_id = json.optString("goods_id");
        sku_id = json.optString("sku_id");
        goods_title = json.optString("title");
        images = json.optString("images");
        num = json.optInt("num");
        sku = new Sku(json.optString("cprice"));
        av_zvalue = json.optString("av_zvalue");
        av_fvalue = json.optString("av_fvalue");
        isSupport7DayRefund = json.optInt("isSupport7DayRefund");
        goods_status = json.optInt("goods_status");
        goods_send = json.optInt("goods_send");
        sgid = json.optInt("sgid");
        boid = json.optString("boid");
        is_show_btn = json.optInt("is_show_btn");
        draw_btn_desc = json.optString("draw_btn_desc");
        refundEntryUrl = json.optString("refundEntryUrl");
    }

    public String getGoods_id() {
        return goods_id;
    }

    public String getSku_id() {
        return sku_id;
    }

    public String getGoods_title() {
        return goods_title;
    }

    public String getImages() {
        return images;
    }

    public int getNum() {
        return num;
    }

    public Sku getSku() {
        return sku;
    }

    public String getAv_zvalue() {
        return av_zvalue;
    }

    public String getAv_fvalue() {
        return av_fvalue;
    }

    public int getIsSupport7DayRefund() {
        return isSupport7DayRefund;
    }

    /**
     * Above 0 once an after-sales request of the line exists.
     */
    public int getGoods_status() {
        return goods_status;
    }

    /**
     * Above 0 once the line is sent.
     */
    public int getGoods_send() {
        return goods_send;
    }

    public int getSgid() {
        return sgid;
    }

    public String getBoid() {
        return boid;
    }

    public int getIs_show_btn() {
        return is_show_btn;
    }

    public String getDraw_btn_desc() {
        return draw_btn_desc;
    }

    public String getRefundEntryUrl() {
        return refundEntryUrl;
    }

    /**
     * The bought sku's price.
     */
    public static class Sku implements Serializable {
        private static final long serialVersionUID = 1L;
        private String cprice;

        public Sku(String cprice) {
            this.cprice = cprice;
        }

        public String getCprice() {
            return cprice;
        }
    }
}
