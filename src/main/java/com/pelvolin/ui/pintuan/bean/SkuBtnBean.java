package com.pelvolin.ui.pintuan.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A button of the SKU selector: type 1 adds to the cart, type 2 opens jumpurl.
 */
public class SkuBtnBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private int type;
    private String btntxt;
    private String jumpurl;
    private String bi_activityname;
    private String server_jsonstr;

    public SkuBtnBean(JSONObject object) {
        type = object.optInt("type");
        btntxt = object.optString("btntxt");
        jumpurl = object.optString("jumpurl");
        bi_activityname = object.optString("bi_activityname");
        server_jsonstr = object.optString("server_jsonstr");
    }

    public int getType() {
        return type;
    }

    public String getBtntxt() {
        return btntxt;
    }

    public String getJumpurl() {
        return jumpurl;
    }

    public String getBi_activityname() {
        return bi_activityname;
    }

    public String getServer_jsonstr() {
        return server_jsonstr;
    }
}
