package com.pelvolin.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 消息中心的一条消息
 */
public class JPMessageBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private String content;
    private String link;
    private String datetime;
    private String is_read;

    public JPMessageBean(JSONObject json) {
        if (json != null) {
            id = json.optString("id");
            title = json.optString("title");
            content = json.optString("content");
            link = json.optString("link");
            datetime = json.optString("datetime");
            is_read = json.optString("is_read");
        }
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getLink() {
        return link;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getIs_read() {
        return is_read;
    }
}
