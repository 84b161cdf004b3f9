package com.pelvolin.ui.order.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The buy-again popup: its titles and tip, the amount with its saving, and the goods.
 */
public class OrderRebuyBean {

    public String title;
    public String subTitle;
    public String tips;
    public MoneyInfo money;
    public List<GoodInfo> goods = new ArrayList<>();

    public OrderRebuyBean(JSONObject json) {
        title = json.optString("title");
        subTitle = json.optString("subTitle");
        tips = json.optString("tips");
        JSONObject moneyJson = json.optJSONObject("money");
        money = new MoneyInfo(moneyJson != null ? moneyJson : new JSONObject());
        JSONArray array = json.optJSONArray("goods");
        for (int i = 0; array != null && i < array.length(); i++) {
            goods.add(new GoodInfo(array.optJSONObject(i)));
        }
    }

    public static class MoneyInfo {
        public String pay_amount;
        public String discount;

        public MoneyInfo(JSONObject json) {
            pay_amount = json.optString("pay_amount");
            discount = json.optString("discount");
        }
    }

    public static class GoodInfo {
        public String goods_id;
        public String sku_id;
        public int num;
        public String images;
        public String imagesTips;

        public GoodInfo(JSONObject json) {
            goods_id = json.optString("goods_id");
            sku_id = json.optString("sku_id");
            num = json.optInt("num", 1);
            images = json.optString("images");
            imagesTips = json.optString("imagesTips");
        }
    }
}
