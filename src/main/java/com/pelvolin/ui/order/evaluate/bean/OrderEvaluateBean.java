package com.pelvolin.ui.order.evaluate.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The evaluation form of an order (order/evaluate/info): its titles, one part per goods, the
 * express scores, the show-off page and the question.
 */
public class OrderEvaluateBean {

    private String topTitle;
    private String bottomTitle;
    private String express_score_title;
    private List<ScoreItemBean> express_scores = new ArrayList<>();
    private List<OrderGoodsEvaluateBean> orderGoodsEvaluateBeanList = new ArrayList<>();
    private EvaluateQuestionBean questionBean;
    private String showEvaUrl;

    public OrderEvaluateBean(JSONObject json) {
        topTitle = json.optString("topTitle");
        bottomTitle = json.optString("bottomTitle");
        express_score_title = json.optString("express_score_title");
        JSONArray scores = json.optJSONArray("express_scores");
        for (int i = 0; scores != null && i < scores.length(); i++) {
            express_scores.add(new ScoreItemBean(scores.optJSONObject(i)));
        }
        JSONArray goods = json.optJSONArray("goods");
        for (int i = 0; goods != null && i < goods.length(); i++) {
            orderGoodsEvaluateBeanList.add(new OrderGoodsEvaluateBean(i, goods.optJSONObject(i)));
        }
        JSONObject question = json.optJSONObject("question");
        if (question != null) {
            questionBean = new EvaluateQuestionBean(question);
        }
        showEvaUrl = json.optString("showEvaUrl");
    }

    public String getTopTitle() {
        return topTitle;
    }

    public String getBottomTitle() {
        return bottomTitle;
    }

    public String getExpress_score_title() {
        return express_score_title;
    }

    public List<ScoreItemBean> getExpress_scores() {
        return express_scores;
    }

    public List<OrderGoodsEvaluateBean> getOrderGoodsEvaluateBeanList() {
        return orderGoodsEvaluateBeanList;
    }

    public EvaluateQuestionBean getQuestionBean() {
        return questionBean;
    }

    public String getShowEvaUrl() {
        return showEvaUrl;
    }
}
