package com.pelvolin.ui.goodslist.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One choice of a sort list's filter; value is sent back as "fitperson".
 */
public class JPCategoryFilterItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title = "";
    private int value;

    public JPCategoryFilterItem(JSONObject json) {
        if (json != null) {
            title = json.optString("title");
            value = json.optInt("value");
        }
    }

    public String getTitle() {
        return title;
    }

    public int getValue() {
        return value;
    }
}
