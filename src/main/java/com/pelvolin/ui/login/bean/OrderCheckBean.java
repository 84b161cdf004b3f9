package com.pelvolin.ui.login.bean;

import org.json.JSONObject;

/**
 * A goods picture from the account's orders, offered when the user proves the account is theirs.
 */
public class OrderCheckBean {
    private String goods_id;
    private String pic;

    public OrderCheckBean(JSONObject json) {
        goods_id = json.optString("goods_id");
        pic = json.optString("pic");
    }

    public String getGoods_id() {
        return goods_id;
    }

    public String getPic() {
        return pic;
    }
}
