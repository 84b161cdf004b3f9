/*
 * Parses one order entry: the base class reads its fields first, then init adds the re-buy flag, a
 * SellGoodsBean per "goods" entry tagged with the order's order_no, and the text and url of
 * "show_order_comment" in a map. A null input leaves goods null but still gives an empty comment
 * map.
 */
package com.pelvolin.im.order.bean;
import com.pelvolin.im.ui.order.bean.JPOrderBaseBean;
import com.pelvolin.im.ui.order.bean.SellGoodsBean;

import com.pelvolin.im.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JPOrdersBean extends JPOrderBaseBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private int show_re_buy;//	是否显示再次购买

    private Map<String,String> show_order_comment;

    private ArrayList<SellGoodsBean> goods;



    public JPOrdersBean(JSONObject json) {
        // init runs after the base constructor, so each good is tagged with whatever order_no the
        // base class holds at that point.
        super(json);
        init(json);
    }

    /**
     * Public and callable again: a repeat call replaces goods and the comment map but leaves
     * base-class fields as they were.
     */
    public void init(JSONObject json) {
        if(json != null){
            // Defaults to 0 when the key is missing.
            this.show_re_buy = json.optInt("show_re_buy",0);
            JSONArray array = json.optJSONArray("goods");
            // Created only for a non-null input, so getGoods returns null when the bean was built
            // from null.
            goods = new ArrayList <SellGoodsBean>();
            if(!Utils.isEmpty(array)){
                for(int i = 0;i<array.length();i++){
                    JSONObject jsonOjbect = array.optJSONObject(i);
                    SellGoodsBean good = new SellGoodsBean(jsonOjbect);
                    if(good != null){
                        good.setOrder_no(order_no);
                        goods.add(good);
                    }
                }
                if(goods != null && !goods.isEmpty()){
                    this.setGoods(goods);
                }
            }
        }
        // Rebuilt on every init call and never null; it receives "text" and "url" (empty strings
        // if absent) only when the JSON has a "show_order_comment" object.
        show_order_comment=new HashMap<String,String>();
        JSONObject orderComment=json != null ? json.optJSONObject("show_order_comment") : null;
        if(orderComment!=null){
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
