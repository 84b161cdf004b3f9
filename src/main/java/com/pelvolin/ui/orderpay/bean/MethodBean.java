package com.pelvolin.ui.orderpay.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One payment method offered for an order. Methods sort by their sort value, smallest first.
 */
public class MethodBean implements Serializable, Comparable<MethodBean> {

    private static final long serialVersionUID = 1L;

    private String type;
    private String name;
    private String pic_url;
    private String msg;
    private String msg_type;
    private String is_hidden;
    private String has_discount;
    private int sort;

    public MethodBean(JSONObject json) {
        type = json.optString("type");
        name = json.optString("name");
        pic_url = json.optString("pic_url");
        msg = json.optString("msg");
        msg_type = json.optString("msg_type");
        is_hidden = json.optString("is_hidden");
        has_discount = json.optString("has_discount");
        sort = json.optInt("sort");
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getPic_url() {
        return pic_url;
    }

    public String getMsg() {
        return msg;
    }

    public String getMsg_type() {
        return msg_type;
    }

    public String getIs_hidden() {
        return is_hidden;
    }

    public String getHas_discount() {
        return has_discount;
    }

    @Override
    public int compareTo(MethodBean another) {
        return sort - another.sort;
    }
}
