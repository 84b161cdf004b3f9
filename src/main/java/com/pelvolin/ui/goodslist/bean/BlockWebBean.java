package com.pelvolin.ui.goodslist.bean;

import org.json.JSONObject;

/**
 * show_type "2": a web page shown inside a multi block.
 */
public class BlockWebBean extends MultiBaseBean {

    private static final long serialVersionUID = 1L;

    public String link_url = "";
    public String server_jsonstr = "";

    public BlockWebBean(JSONObject json) {
        super(json);
        link_url = json.optString("link_url");
        server_jsonstr = json.optString("server_jsonstr");
    }
}
