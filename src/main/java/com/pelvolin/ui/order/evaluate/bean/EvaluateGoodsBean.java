package com.pelvolin.ui.order.evaluate.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The sent evaluation of one goods: the goods, its stars, its text and its pictures.
 */
public class EvaluateGoodsBean {

    private String title;
    private String images;
    private float score;
    private String content;
    private List<String> imgs = new ArrayList<>();

    public EvaluateGoodsBean(JSONObject json) {
        title = json.optString("title");
        images = json.optString("images");
        score = (float) json.optDouble("score", 0);
        content = json.optString("content");
        JSONArray array = json.optJSONArray("imgs");
        for (int i = 0; array != null && i < array.length(); i++) {
            imgs.add(array.optString(i));
        }
    }

    public String getTitle() {
        return title;
    }

    public String getImages() {
        return images;
    }

    public float getScore() {
        return score;
    }

    public String getContent() {
        return content;
    }

    public List<String> getImgs() {
        return imgs;
    }
}
