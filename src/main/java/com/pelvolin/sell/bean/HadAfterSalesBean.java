package com.pelvolin.sell.bean;

import org.json.JSONObject;

/**
 * A goods line with a running after-sales request (order/salesback, tab 1).
 */
public class HadAfterSalesBean {

    private String boid;
    private String sgid;
    private String applyTime;
    private String refundStatus;
    private String title;
    private String av_fvalue;
    private String av_zvalue;
    private String cprice;
    private String num;
    private String images;
    private String real_price;
    private JSONObject showbutton;
    private JSONObject giftInfo;

    public HadAfterSalesBean(JSONObject json) {
        boid = json.optString("boid");
        sgid = json.optString("sgid");
        applyTime = json.optString("applyTime");
        refundStatus = json.optString("refundStatus");
        title = json.optString("title");
        av_fvalue = json.optString("av_fvalue");
        av_zvalue = json.optString("av_zvalue");
        cprice = json.optString("cprice");
        num = json.optString("num");
        images = json.optString("images");
        real_price = json.optString("real_price");
        showbutton = json.optJSONObject("showbutton");
        giftInfo = json.optJSONObject("giftInfo");
    }

    public String getBoid() {
        return boid;
    }

    public String getSgid() {
        return sgid;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public String getRefundStatus() {
        return refundStatus;
    }

    public String getTitle() {
        return title;
    }

    public String getAv_fvalue() {
        return av_fvalue;
    }

    public String getAv_zvalue() {
        return av_zvalue;
    }

    public String getCprice() {
        return cprice;
    }

    public String getNum() {
        return num;
    }

    public String getImages() {
        return images;
    }

    public String getReal_price() {
        return real_price;
    }

    /**
     * {"isShowBtn": 1 to show, "btn": "inputDeliv" or "moneyTrace", "btnTxt"}, or null.
     */
    public JSONObject getShowbutton() {
        return showbutton;
    }

    /**
     * The gift to send back with the goods ("txt", "bcontent"), or null.
     */
    public JSONObject getGiftInfo() {
        return giftInfo;
    }
}
