package com.pelvolin.sell.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The goods of one shop in an order detail: the shop's name, its goods, an optional gift and
 * the buyer's note to the shop.
 */
public class JPShopBean {

    private String shopName;
    private ArrayList<SellGoodsBean> goods = new ArrayList<>();
    private JSONObject gift;
    private String user_note;

    public JPShopBean(JSONObject json) {
        shopName = json.optString("shopName");
        JSONArray array = json.optJSONArray("goods");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                goods.add(new SellGoodsBean(array.optJSONObject(i)));
            }
        }
        gift = json.optJSONObject("gift");
        user_note = json.optString("user_note");
    }

    public String getShopName() {
        return shopName;
    }

    public ArrayList<SellGoodsBean> getGoods() {
        return goods;
    }

    /**
     * The gift line as sent (title, cprice, num, images, tag), null without a gift.
     */
    public JSONObject getGift() {
        return gift;
    }

    public String getUser_note() {
        return user_note;
    }
}
