package com.pelvolin.ui.goodslist.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One image cell of a multi block, with its link, statistics strings and optional countdown.
 */
public class BlockMultiChildSubBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public float width;
    public float height;
    public String pic = "";
    public String url = "";
    public String title = "";
    public String discount = "";
    public String couponTips = "";
    public String timeLeft = "";
    public String activityname = "";
    public String server_jsonstr = "";
    public String x_record = "";
    public int enable_time;
    public long start_time;
    public long end_time;
    public String start_text = "";
    public String end_text = "";

    public BlockMultiChildSubBean(JSONObject json) {
        if (json == null) {
            return;
        }
        width = (float) json.optDouble("width", 1d);
        height = (float) json.optDouble("height", 1d);
        pic = json.optString("pic");
        url = json.optString("url");
        title = json.optString("title");
        discount = json.optString("discount");
        couponTips = json.optString("coupon_tips");
        timeLeft = json.optString("time_left");
        activityname = json.optString("activityname");
        server_jsonstr = json.optString("server_jsonstr");
        x_record = json.optString("x_record");
        enable_time = json.optInt("enable_time");
        start_time = json.optLong("start_time");
        end_time = json.optLong("end_time");
        start_text = json.optString("start_text");
        end_text = json.optString("end_text");
    }
}
