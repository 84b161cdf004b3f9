/*
 * Holds one action button from an order entry: its identifier, label, target URL and a commented
 * flag. All four are read once in the constructor from a JSON object that must not be null.
 */
package com.pelvolin.im.ui.order.bean;

import org.json.JSONObject;

public class OperateBean {
    private String btn;
    private String btnTxt;
    private String jumpUrl;
    private int isCommented;

    public OperateBean(JSONObject json) {
        setBtn(json.optString("btn"));
        setBtnTxt(json.optString("btnTxt"));
        setJumpUrl(json.optString("jumpUrl"));
        // The value is 0 when the key is absent or not numeric.
        setIsCommented(json.optInt("isCommented", 0));
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public int getIsCommented() {
        return isCommented;
    }

    public void setIsCommented(int isCommented) {
        this.isCommented = isCommented;
    }

    public String getBtn() {
        return btn;
    }

    public void setBtn(String btn) {
        this.btn = btn;
    }

    public String getBtnTxt() {
        return btnTxt;
    }

    public void setBtnTxt(String btnTxt) {
        this.btnTxt = btnTxt;
    }
}
