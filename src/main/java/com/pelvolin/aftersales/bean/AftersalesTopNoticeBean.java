/*
 * Holds the header notice of the after-sales centre: a text, a jump link and a type code read from
 * a JSON object, plus a display flag.
 */
package com.pelvolin.aftersales.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 售后中心
 * 头部信息
 */
public class AftersalesTopNoticeBean implements Serializable {
    private String txt; // 文本
    private String jumpUrl; // 跳转链接
    /**
     * Not read from JSON. It stays 0 until setNum is called, and by the field note 0 means hidden.
     */
    private int num;  // 0 不显示，1 显示
    private String type; // 0 普通跳转，1 美丽说活动 ，2 求秀

    public AftersalesTopNoticeBean(JSONObject json) {
        if (null == json) {
            return;
        }
        txt = json.optString("txt");
        jumpUrl = json.optString("jumpUrl");
        // Kept as a string even though its codes are digits, so callers compare text, not numbers.
        type = json.optString("type");
    }

    public String getTxt() {
        return txt;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getType() {
        return type;
    }

}
