package com.pelvolin.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 搜索热词; is_red 1 shows the word highlighted.
 */
public class HotKeyBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String text;
    private int is_red;

    public HotKeyBean(JSONObject json) {
        if (json != null) {
            text = json.optString("text");
            is_red = json.optInt("is_red");
        }
    }

    public String getText() {
        return text;
    }

    public int getIs_red() {
        return is_red;
    }
}
