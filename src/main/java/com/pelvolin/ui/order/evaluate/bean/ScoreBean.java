package com.pelvolin.ui.order.evaluate.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A titled group of star scores of a sent evaluation (the express').
 */
public class ScoreBean {

    private String title;
    private List<ScoreItemBean> score = new ArrayList<>();

    public ScoreBean(JSONObject json) {
        title = json.optString("title");
        JSONArray array = json.optJSONArray("score");
        for (int i = 0; array != null && i < array.length(); i++) {
            score.add(new ScoreItemBean(array.optJSONObject(i)));
        }
    }

    public String getTitle() {
        return title;
    }

    public List<ScoreItemBean> getScore() {
        return score;
    }
}
