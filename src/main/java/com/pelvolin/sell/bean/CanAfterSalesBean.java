package com.pelvolin.sell.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An order whose goods may still get an after-sales request (order/salesback, tab 2).
 */
public class CanAfterSalesBean {

    private String orderCreateTime;
    private String orderStatusName;
    private List<OrderGoods> orderGoods = new ArrayList<>();

    public CanAfterSalesBean(JSONObject json) {
        orderCreateTime = json.optString("orderCreateTime");
        orderStatusName = json.optString("orderStatusName");
        JSONArray array = json.optJSONArray("orderGoods");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                orderGoods.add(new OrderGoods(array.optJSONObject(i)));
            }
        }
    }

    public String getOrderCreateTime() {
        return orderCreateTime;
    }

    public String getOrderStatusName() {
        return orderStatusName;
    }

    public List<OrderGoods> getOrderGoods() {
        return orderGoods;
    }

    public static class OrderGoods {
        private String sg_goods_title;
        private String sg_goods_fvalue;
        private String sg_goods_zvalue;
        private String sg_goods_price;
        private String sg_goods_nums;
        private String sg_img;
        private JSONObject oprate;

        public OrderGoods(JSONObject json) {
            sg_goods_title = json.optString("sg_goods_title");
            sg_goods_fvalue = json.optString("sg_goods_fvalue");
            sg_goods_zvalue = json.optString("sg_goods_zvalue");
            sg_goods_price = json.optString("sg_goods_price");
            sg_goods_nums = json.optString("sg_goods_nums");
            sg_img = json.optString("sg_img");
            oprate = json.optJSONObject("oprate");
            if (oprate == null) {
                oprate = new JSONObject();
            }
        }

        public String getSg_goods_title() {
            return sg_goods_title;
        }

        public String getSg_goods_fvalue() {
            return sg_goods_fvalue;
        }

        public String getSg_goods_zvalue() {
            return sg_goods_zvalue;
        }

        public String getSg_goods_price() {
            return sg_goods_price;
        }

        public String getSg_goods_nums() {
            return sg_goods_nums;
        }

        public String getSg_img() {
            return sg_img;
        }

        /**
         * The goods' button: "btnName" and what it opens; empty when the goods offer none.
         */
        public JSONObject getOprate() {
            return oprate;
        }
    }
}
