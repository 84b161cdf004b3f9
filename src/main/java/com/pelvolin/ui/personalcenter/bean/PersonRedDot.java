package com.pelvolin.ui.personalcenter.bean;

import org.json.JSONObject;

/**
 * The red dot of one personal center entry: its count, message and when it shows
 * (readShow "0" never, "1" always, "2" until clicked or while the count is set).
 */
public class PersonRedDot {
    private String item;
    private String number;
    private String msg;
    private String readShow;

    public PersonRedDot(JSONObject json) {
        item = json.optString("item");
        number = json.optString("number");
        msg = json.optString("msg");
        readShow = json.optString("readShow");
    }

    public String getItem() {
        return item;
    }

    public String getNumber() {
        return number;
    }

    public String getMsg() {
        return msg;
    }

    public String getReadShow() {
        return readShow;
    }
}
