package com.pelvolin.ui.order.evaluate.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * What the page after a sent evaluation shows: the thanks, a second tip, and the button with the
 * address it opens.
 */
public class OrderEvaluateSuccessBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String tips;
    private String otherTips;
    private String btnTxt;
    private String jumpUrl;

    public OrderEvaluateSuccessBean(JSONObject json) {
        tips = json.optString("tips");
        otherTips = json.optString("otherTips");
        btnTxt = json.optString("btnTxt");
        jumpUrl = json.optString("jumpUrl");
    }

    public String getTips() {
        return tips;
    }

    public String getOtherTips() {
        return otherTips;
    }

    public String getBtnTxt() {
        return btnTxt;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }
}
