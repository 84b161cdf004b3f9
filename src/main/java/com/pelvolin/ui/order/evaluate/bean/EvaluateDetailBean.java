package com.pelvolin.ui.order.evaluate.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A sent evaluation of an order (order/evaluate/detail): per goods, the express scores and the
 * bottom title.
 */
public class EvaluateDetailBean {

    private List<EvaluateGoodsBean> goodsBeen = new ArrayList<>();
    private ScoreBean express;
    private String bottomTitle;

    public EvaluateDetailBean(JSONObject json) {
        JSONArray goods = json.optJSONArray("goods");
        for (int i = 0; goods != null && i < goods.length(); i++) {
            goodsBeen.add(new EvaluateGoodsBean(goods.optJSONObject(i)));
        }
        JSONObject expressJson = json.optJSONObject("express");
        if (expressJson != null) {
            express = new ScoreBean(expressJson);
        }
        bottomTitle = json.optString("bottomTitle");
    }

    public List<EvaluateGoodsBean> getGoodsBeen() {
        return goodsBeen;
    }

    public ScoreBean getExpress() {
        return express;
    }

    public String getBottomTitle() {
        return bottomTitle;
    }
}
