package com.pelvolin.ui.goodslist.bean;

import org.json.JSONObject;

/**
 * show_type "4": a horizontal strip of goods. goods holds them as its slide list.
 */
public class BlockSlidesBean extends MultiBaseBean {

    private static final long serialVersionUID = 1L;

    public JPGoodsBean goods;

    public BlockSlidesBean(JSONObject json) {
        super(json);
        goods = new JPGoodsBean(json);
    }
}
