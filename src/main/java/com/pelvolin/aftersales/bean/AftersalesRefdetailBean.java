/*
 * Holds a title and a content string read from JSON; a null object leaves both null, and missing
 * keys give empty strings.
 */
package com.pelvolin.aftersales.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class AftersalesRefdetailBean implements Serializable{


    private String title;
    private String content;

    public AftersalesRefdetailBean(JSONObject json) {
        if (json == null) {
            return;
        }

        title = json.optString("title");
        content = json.optString("content");

    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
