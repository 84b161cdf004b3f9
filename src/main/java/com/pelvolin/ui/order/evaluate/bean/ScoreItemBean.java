package com.pelvolin.ui.order.evaluate.bean;

import org.json.JSONObject;

/**
 * One star score of an evaluation (e.g. the express' speed): its name, the key it is sent under
 * and the stars given.
 */
public class ScoreItemBean {

    private String name;
    private String key;
    private float value;

    public ScoreItemBean(JSONObject json) {
        name = json.optString("name");
        key = json.optString("key");
        value = (float) json.optDouble("value", 0);
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
