package com.pelvolin.im.ui.chat.bean;

import java.io.Serializable;

import org.json.JSONArray;

/**
 * A related question under a robot answer, sent as [id, text].
 */
public class QuestionBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String desc;

    public QuestionBean(JSONArray question) {
        id = question.optString(0);
        desc = question.optString(1);
    }

    public String getId() {
        return id;
    }

    public String getDesc() {
        return desc;
    }
}
