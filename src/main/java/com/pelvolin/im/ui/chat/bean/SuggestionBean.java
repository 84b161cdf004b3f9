package com.pelvolin.im.ui.chat.bean;

import java.io.Serializable;

import org.json.JSONArray;

/**
 * A question suggested while the user types, sent as [id, text].
 */
public class SuggestionBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String content;

    public SuggestionBean(JSONArray suggestion) {
        id = suggestion.optString(0);
        content = suggestion.optString(1);
    }

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }
}
