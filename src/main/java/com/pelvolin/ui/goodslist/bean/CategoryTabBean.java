package com.pelvolin.ui.goodslist.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One tab of a category or floor bar.
 */
public class CategoryTabBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title = "";
    private String item = "";
    private String value = "";
    private String pic_tab = "";
    private String bubble = "";

    public CategoryTabBean(JSONObject json) {
        if (json == null) {
            return;
        }
        title = json.optString("title");
        item = json.optString("item");
        value = json.optString("value");
        pic_tab = json.optString("pic_tab");
        bubble = json.optString("bubble");
    }

    public String getTitle() {
        return title;
    }

    public String getItem() {
        return item;
    }

    public String getValue() {
        return value;
    }

    public String getPic_tab() {
        return pic_tab;
    }

    public String getBubble() {
        return bubble;
    }
}
