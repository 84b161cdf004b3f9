package com.pelvolin.ui.search.bean;

import org.json.JSONObject;

/**
 * A category shortcut of the search page: its name and the page it opens.
 */
public class CategoryKeyBean {

    private String text;
    private String jumpURL;

    public CategoryKeyBean(JSONObject object) {
        text = object.optString("text");
        jumpURL = object.optString("jump_url");
    }

    public String getText() {
        return text;
    }

    public String getJumpURL() {
        return jumpURL;
    }
}
