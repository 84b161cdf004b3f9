package com.pelvolin.sell.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An order that is cancelled together with the one the user cancels (order/relation): its state,
 * time, amount and goods.
 */
public class AssociateOrderBean {

    private StatusBean bean;
    private String create_time;
    private String pay_amount;
    private List<OrderGoods> goods = new ArrayList<>();

    public AssociateOrderBean(JSONObject json) {
        JSONObject statusJson = json.optJSONObject("status");
        if (statusJson != null) {
            bean = new StatusBean(statusJson);
        }
        create_time = json.optString("create_time");
        pay_amount = json.optString("pay_amount");
        JSONArray array = json.optJSONArray("goods");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                goods.add(new OrderGoods(array.optJSONObject(i)));
            }
        }
    }

    /**
     * The order's state, null when the order has none.
     */
    public StatusBean getBean() {
        return bean;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getPay_amount() {
        return pay_amount;
    }

    public List<OrderGoods> getGoods() {
        return goods;
    }

    public static class StatusBean {
        private String msg;

        public StatusBean(JSONObject json) {
            msg = json.optString("msg");
        }

        public String getMsg() {
            return msg;
        }
    }

    public static class OrderGoods {
        private String title;
        private String cprice;
        private String num;
        private String images;
        private String av_zvalue;
        private String av_fvalue;

        public OrderGoods(JSONObject json) {
            title = json.optString("title");
            cprice = json.optString("cprice");
            num = json.optString("num");
            images = json.optString("images");
            av_zvalue = json.optString("av_zvalue");
            av_fvalue = json.optString("av_fvalue");
        }

        public String getTitle() {
            return title;
        }

        public String getCprice() {
            return cprice;
        }

        public String getNum() {
            return num;
        }

        public String getImages() {
            return images;
        }

        /**
         * The attribute values joined by two spaces, e.g. "红色  XL".
         */
        public String getLableTextArrs() {
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(av_zvalue)) {
                sb.append(av_zvalue).append("  ");
            }
            if (!TextUtils.isEmpty(av_fvalue)) {
                sb.append(av_fvalue);
            }
            return sb.toString();
        }
    }
}
