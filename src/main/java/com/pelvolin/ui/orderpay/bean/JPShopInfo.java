package com.pelvolin.ui.orderpay.bean;

import com.pelvolin.sell.bean.JPShoppingBagGoods;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One shop's goods in an order, with the buyer's message to that shop.
 */
public class JPShopInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String shop_id;
    private String shop_name;
    private String leave_msg = "";
    private List<JPShoppingBagGoods> goods = new ArrayList<>();

    public JPShopInfo(JSONObject json) {
        shop_id = json.optString("shop_id");
        shop_name = json.optString("shop_name");
        JSONArray array = json.optJSONArray("goods");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                goods.add(new JPShoppingBagGoods(array.optJSONObject(i)));
            }
        }
    }

    public String getShop_id() {
        return shop_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getLeave_msg() {
        return leave_msg;
    }

    public void setLeave_msg(String leave_msg) {
        this.leave_msg = leave_msg;
    }

    public List<JPShoppingBagGoods> getGoods() {
        return goods;
    }
}
