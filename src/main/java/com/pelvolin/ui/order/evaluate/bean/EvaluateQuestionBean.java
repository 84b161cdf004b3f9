package com.pelvolin.ui.order.evaluate.bean;

import org.json.JSONObject;

/**
 * A question shown under the evaluation form, with its explanation.
 */
public class EvaluateQuestionBean {

    private String title;
    private String content;

    public EvaluateQuestionBean(JSONObject json) {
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
