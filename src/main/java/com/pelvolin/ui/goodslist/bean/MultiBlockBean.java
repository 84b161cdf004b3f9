package com.pelvolin.ui.goodslist.bean;

import com.pelvolin.bean.MultiBlock;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A goods-list entry that carries a multi_block array: a MultiBlock (background, blocks of
 * MultiBaseBean, report strings) with its block id. The parsers fill blocks and serverJsonList.
 */
public class MultiBlockBean extends MultiBlock implements Serializable {

    private static final long serialVersionUID = 1L;

    public String block_id = "";

    public MultiBlockBean(JSONObject json) {
        super(json);
        if (json != null) {
            block_id = json.optString("block_id");
        }
    }
}
