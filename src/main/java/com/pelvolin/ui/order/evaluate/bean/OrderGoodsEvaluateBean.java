package com.pelvolin.ui.order.evaluate.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The evaluation of one goods of the order as the user fills it in: its stars, text and
 * pictures. index is the goods' place in the form.
 */
public class OrderGoodsEvaluateBean {

    private int index;
    private String goods_id;
    private String title;
    private String images;
    private int maxImg;
    private float score;
    private String content = "";
    private List<ImgItemBean> imgs = new ArrayList<>();

    public OrderGoodsEvaluateBean(int index, JSONObject json) {
        this.index = index;
        goods_id = json.optString("goods_id");
        title = json.optString("title");
        images = json.optString("images");
        maxImg = json.optInt("maxImg", 3);
    }

    public int getIndex() {
        return index;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public String getTitle() {
        return title;
    }

    public String getImages() {
        return images;
    }

    public int getMaxImg() {
        return maxImg;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<ImgItemBean> getImgs() {
        return imgs;
    }
}
