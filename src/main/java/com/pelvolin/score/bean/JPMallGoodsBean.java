package com.pelvolin.score.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The detail of one points mall goods (exchange or lottery), as the detail request gives it; it is
 * handed on to the trade detail and result screens.
 */
public class JPMallGoodsBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String goods_id;
    private String title;
    private int point;
    private String amount;
    private String format;
    private String stock;
    private String inventory;
    private String apply;
    /** 1 not started, 2 running, 3 sold out or drawn, 4 over */
    private int status;
    private String status_msg;
    private String goods_picurl;
    /** time left until the draw, in milliseconds */
    private long lottery_time;
    private String detail_url;
    private String rule_url;
    private String record_url;
    private String share_text;
    private String share_content;

    public JPMallGoodsBean(JSONObject json) {
        goods_id = json.optString("goods_id");
        title = json.optString("title");
        point = json.optInt("point");
        amount = json.optString("amount");
        format = json.optString("format");
        stock = json.optString("stock");
        inventory = json.optString("inventory");
        apply = json.optString("apply");
        status = json.optInt("status");
        status_msg = json.optString("status_msg");
        goods_picurl = json.optString("goods_picurl");
        lottery_time = json.optLong("lottery_time");
        detail_url = json.optString("detail_url");
        rule_url = json.optString("rule_url");
        record_url = json.optString("record_url");
        share_text = json.optString("share_text");
        share_content = json.optString("share_content");
    }

    public String getGoods_id() {
        return goods_id;
    }

    public String getTitle() {
        return title;
    }

    public int getPoint() {
        return point;
    }

    public String getAmount() {
        return amount;
    }

    public String getFormat() {
        return format;
    }

    public String getStock() {
        return stock;
    }

    public String getInventory() {
        return inventory;
    }

    public String getApply() {
        return apply;
    }

    public int getStatus() {
        return status;
    }

    public String getStatus_msg() {
        return status_msg;
    }

    public String getGoods_picurl() {
        return goods_picurl;
    }

    public long getLottery_time() {
        return lottery_time;
    }

    public String getDetail_url() {
        return detail_url;
    }

    public String getRule_url() {
        return rule_url;
    }

    public String getRecord_url() {
        return record_url;
    }

    public String getShareText() {
        return share_text;
    }

    public String getShareContent() {
        return share_content;
    }
}
