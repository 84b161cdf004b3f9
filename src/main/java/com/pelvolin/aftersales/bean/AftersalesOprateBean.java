/*
 * Describes one after-sales action button. String constants name the known btn values, and an
 * instance holds the button id, visibility flag, label, entry, jump URL, tag and boType. It can be
 * built from a bare btn id, which leaves the rest null, or from JSON, where a null object leaves
 * everything null.
 */
package com.pelvolin.aftersales.bean;

import org.json.JSONObject;

public class AftersalesOprateBean {

    public static final String CANCEL = "cancel";//撤销售后
    public static final String DELIVVIEW = "delivView";// 查看物流信息
    public static final String INPUTDELIV = "inputDeliv";// 填写物流信息
    public static final String COMMENT = "comment";// 评价
    public static final String H5JUMP = "h5Jump";// H5跳转
    public static final String REAPPLY = "reapply";// 重新发起
    public static final String CANCEL_SAMPLE = "cancelSample";//撤销样衣
    /**
     * Holds the same string as CANCEL_SAMPLE, so comparing btn against either constant matches the
     * same value.
     */
    public static final String CANCELSAMPLE = "cancelSample";//撤销样衣
    public static final String CUSSERINTER = "cusSerInter";
    public static final String URGEPROCESS = "urgeProcess";//催促处理
    public static final String CONTACTCUSSER = "contactCusSer";//联系客服
    public static final String MONEYTRACE = "moneyTrace";//退款跟踪
    public static final String UPDATE_REFUND = "update_refund";//修改退款信息
    public static final String UPDATE_PICKUP_ADDRESS = "update_pickup_address";//修改退货地址信息
    private String btn;// 按钮标识，撤销售后为cancel
    private String isShowBtn;
    private String btnTxt;//售后操作按钮文字
    private String entry;//样衣
    private String jumpUrl;
    private String tag;
    /**
     * Public, so callers can also assign it directly; the JSON constructor reads it from the
     * boType key.
     */
    public String boType;
    /**
     * Every other field stays null, so getBtnTxt, getJumpUrl and the other getters return null for
     * instances made this way.
     */
    public AftersalesOprateBean(String btn){
        this.btn = btn;
    }
    public AftersalesOprateBean(JSONObject json){
        if (json == null){
            return;
        }
        // Compare btn with the constants above using equals; for example, btn "cancel" equals
        // CANCEL.
        btn = json.optString("btn");
        isShowBtn = json.optString("isShowBtn");
        btnTxt = json.optString("btnTxt");
        entry = json.optString("entry");
        jumpUrl = json.optString("jumpUrl");
        tag = json.optString("tag");
        boType = json.optString("boType");
    }

    public String getBtn() {
        return btn;
    }

    public String getIsShowBtn() {
        return isShowBtn;
    }

    public String getBtnTxt() {
        return btnTxt;
    }

    public String getEntry() {
        return entry;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getTag() {
        return tag;
    }

    public String getBoType() {
        return boType;
    }
}
