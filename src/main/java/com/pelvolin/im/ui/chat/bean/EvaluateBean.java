/*
 * Serializable holder for an evaluation tag and a list of reason index strings, exposed through
 * plain getters and setters.
 */
package com.pelvolin.im.ui.chat.bean;

import java.io.Serializable;
import java.util.List;

public class EvaluateBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String evaluate_tag;
    private List<String> reason_index;

    public String getEvaluate_tag() {
        return evaluate_tag;
    }

    public void setEvaluate_tag(String evaluate_tag) {
        this.evaluate_tag = evaluate_tag;
    }

    public List<String> getReason_index() {
        return reason_index;
    }

    public void setReason_index(List<String> reason_index) {
        this.reason_index = reason_index;
    }
}
