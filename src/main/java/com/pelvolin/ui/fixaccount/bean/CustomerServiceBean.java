package com.pelvolin.ui.fixaccount.bean;

import org.json.JSONObject;

/**
 * A way to reach customer service: type 1 a phone number (content), 2 online chat, 3 a page (href).
 */
public class CustomerServiceBean {
    private int type;
    private String title;
    private String content;
    private String explain;
    private String icon;
    private String href;

    public CustomerServiceBean(JSONObject json) {
        type = json.optInt("type");
        title = json.optString("title");
        content = json.optString("content");
        explain = json.optString("explain");
        icon = json.optString("icon");
        href = json.optString("href");
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getExplain() {
        return explain;
    }

    public String getIcon() {
        return icon;
    }

    public String getHref() {
        return href;
    }
}
