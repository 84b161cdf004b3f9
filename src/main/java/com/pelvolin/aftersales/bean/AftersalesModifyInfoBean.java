/*
 * Reads three button-related strings, isShowBtn, btnTxt and modifyType, from JSON.
 */
package com.pelvolin.aftersales.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class AftersalesModifyInfoBean implements Serializable {

    private String isShowBtn;
    private String btnTxt;
    private String modifyType;

    /**
     * The argument must be non-null, because optString is called on it directly with no guard.
     */
    public AftersalesModifyInfoBean(JSONObject json) {
            isShowBtn = json.optString("isShowBtn");
            btnTxt = json.optString("btnTxt");
            modifyType = json.optString("modifyType");
    }

    public String getIsShowBtn() {
        return isShowBtn;
    }

    public String getBtnTxt() {
        return btnTxt;
    }

    public String getModifyType() {
        return modifyType;
    }
}
