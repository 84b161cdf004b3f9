package com.pelvolin.bean;

import org.json.JSONObject;

/**
 * 本地通知: extend is the notification's id, datetime its start time in seconds.
 */
public class NotiListBean {

    public String uid;
    public String extend;
    public String content;
    public String link;
    public long datetime;

    public NotiListBean(JSONObject json) {
        if (json != null) {
            uid = json.optString("uid");
            extend = json.optString("extend");
            content = json.optString("content");
            link = json.optString("link");
            datetime = json.optLong("datetime");
        }
    }
}
