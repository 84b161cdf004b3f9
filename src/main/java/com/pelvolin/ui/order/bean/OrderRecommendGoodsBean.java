package com.pelvolin.ui.order.bean;

import org.json.JSONObject;

/**
 * A goods recommended under an empty order list: where it leads and what its click reports.
 */
public class OrderRecommendGoodsBean {

    private String goods_jump_url;
    private String activityname;
    private String server_jsonstr;
    private String x_record;

    public OrderRecommendGoodsBean(JSONObject json) {
        goods_jump_url = json.optString("goods_jump_url");
        activityname = json.optString("activityname");
        server_jsonstr = json.optString("server_jsonstr");
        x_record = json.optString("x_record");
    }

    public String getGoods_jump_url() {
        return goods_jump_url;
    }

    public String getActivityname() {
        return activityname;
    }

    public String getServer_jsonstr() {
        return server_jsonstr;
    }

    public String getX_record() {
        return x_record;
    }
}
