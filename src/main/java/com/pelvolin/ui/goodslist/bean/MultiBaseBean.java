package com.pelvolin.ui.goodslist.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One block of a multi_block entry. pos is its index inside the parent, set when the views are
 * built; width and margin_enabled come from the block's json.
 */
public class MultiBaseBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public int pos;
    public float width = 1f;
    public int margin_enabled;

    public MultiBaseBean(JSONObject json) {
        if (json != null) {
            width = (float) json.optDouble("width", 1d);
            margin_enabled = json.optInt("margin_enabled");
        }
    }
}
