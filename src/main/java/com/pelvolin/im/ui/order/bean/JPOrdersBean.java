/*
 * Parses one order from JSON on top of JPOrderBaseBean. The superclass constructor runs first;
 * init then reads the re-buy flag, builds a SellGoodsBean for each goods entry, and copies the
 * comment prompt into a map. Each goods item is stamped with the order's order_no, which comes
 * from the base class.
 */
package com.pelvolin.im.ui.order.bean;

import com.pelvolin.im.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JPOrdersBean extends JPOrderBaseBean implements Serializable {

    private static final long serialVersionUID = 1L;
    // 商品列表
    private ArrayList<SellGoodsBean> goods;
    // 是否显示立即购买按钮
    private int show_re_buy;

    private Map<String, String> show_order_comment;

    public JPOrdersBean(JSONObject jsonObject) {
        // super must run first because init reads order_no, which is not set in this class, to tag
        // each goods item.
        super(jsonObject);
        init(jsonObject);
    }

    public void init(JSONObject jsonObject) {
        if (jsonObject != null) {
            // Defaults to 0 when the key is missing.
            this.show_re_buy = jsonObject.optInt("show_re_buy", 0);
            // 商品列表
            JSONArray array = jsonObject.optJSONArray("goods");
            // With a non-null object, goods is always a list, empty if "goods" is absent. With a
            // null object it stays null.
            goods = new ArrayList<SellGoodsBean>();
            if (!Utils.isEmpty(array)) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonOjbect = array.optJSONObject(i);
                    SellGoodsBean good = new SellGoodsBean(jsonOjbect);
                    if (good != null) {
                        // Each goods entry gets this order's number, so it still identifies its
                        // order when handled on its own.
                        good.setOrder_no(order_no);
                        goods.add(good);
                    }
                }
                if (goods != null && !goods.isEmpty()) {
                    this.setGoods(goods);
                }
            }
        }

        // Always replaced with a fresh map, so the getter never returns null. The map is empty
        // unless "show_order_comment" is an object, in which case it holds "text" and "url".
        show_order_comment = new HashMap<String, String>();
        JSONObject orderComment = jsonObject != null ? jsonObject.optJSONObject("show_order_comment") : null;
        if(orderComment != null){
            show_order_comment.clear();
            show_order_comment.put("text",orderComment.optString("text"));
            show_order_comment.put("url",orderComment.optString("url"));

        }
    }

    public Map<String, String> getShow_order_comment() {
        return show_order_comment;
    }

    public int getShow_re_buy() {
        return show_re_buy;
    }

    public ArrayList<SellGoodsBean> getGoods() {
        return goods;
    }

    public void setGoods(ArrayList<SellGoodsBean> goods) {
        this.goods = goods;
    }
}
