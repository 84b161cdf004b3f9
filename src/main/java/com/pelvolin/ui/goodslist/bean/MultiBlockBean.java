package com.pelvolin.ui.goodslist.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * A goods-list entry that carries a multi_block array. The parsers fill blocks and serverJsonList.
 */
public class MultiBlockBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String block_id = "";
    public String block_background_color = "";
    public String block_background_image = "";
    public List<MultiBaseBean> blocks = new ArrayList<MultiBaseBean>();
    public List<String> serverJsonList = new ArrayList<String>();

    public MultiBlockBean(JSONObject json) {
        if (json != null) {
            block_id = json.optString("block_id");
            block_background_color = json.optString("block_background_color");
            block_background_image = json.optString("block_background_image");
        }
    }
}
