package com.pelvolin.ui.orderpay.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The shops whose goods ship from one warehouse, under that warehouse's name.
 */
public class JPBarnShopInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String barn_name;
    private List<JPShopInfo> shops = new ArrayList<>();

    public JPBarnShopInfo(JSONObject json) {
        barn_name = json.optString("barn_name");
        JSONArray array = json.optJSONArray("shops");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                shops.add(new JPShopInfo(array.optJSONObject(i)));
            }
        }
    }

    public String getBarn_name() {
        return barn_name;
    }

    public List<JPShopInfo> getShops() {
        return shops;
    }
}
