/*
 * Holds one flow record with title, time, msg and dealStatus strings read from JSON; a null object
 * leaves all four null.
 */
package com.pelvolin.aftersales.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class AftersalesFlowBean implements Serializable {


    /**
     * Fixing the value at 1 keeps Java serialization treating stored instances as the same class
     * version while the fields stay compatible.
     */
    public static final long serialVersionUID = 1L;
    private String title;
    private String time;
    private String msg;
    /**
     * Stored as the raw string; no mapping to a fixed set of states happens here.
     */
    private String dealStatus;


    public AftersalesFlowBean(JSONObject json) {
        if (json != null) {
            title = json.optString("title");
            time = json.optString("time");
            msg = json.optString("msg");
            dealStatus = json.optString("dealStatus");
        }

    }


    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getMsg() {
        return msg;
    }

    public String getDealStatus() {
        return dealStatus;
    }


}
