package com.pelvolin.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 正式版引导弹窗的文案 (config "open_tag_content")
 */
public class OfficialBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String content;
    private String left_button;
    private String right_button;
    private String link;

    public OfficialBean(JSONObject json) {
        if (json != null) {
            title = json.optString("title");
            content = json.optString("content");
            left_button = json.optString("left_button");
            right_button = json.optString("right_button");
            link = json.optString("link");
        }
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getLeft_button() {
        return left_button;
    }

    public String getRight_button() {
        return right_button;
    }

    public String getLink() {
        return link;
    }
}
