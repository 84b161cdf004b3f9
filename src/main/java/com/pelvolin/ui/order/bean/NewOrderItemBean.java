package com.pelvolin.ui.order.bean;

import com.pelvolin.sell.bean.SellGoodsBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One order of the order list: its info block, its goods and the buttons ("operate") the server
 * offers for it.
 */
public class NewOrderItemBean {

    private InfoBean info;
    private List<SellGoodsBean> goods = new ArrayList<>();
    private List<OperateBean> operate = new ArrayList<>();
    /**
     * The evaluation address of the order, set when the server offers an evaluation.
     */
    private String jumpUrl;

    public NewOrderItemBean(JSONObject object) {
        if (object == null) {
            object = new JSONObject();
        }
        JSONObject json_info = object.optJSONObject("info");
        info = new InfoBean(json_info != null ? json_info : new JSONObject());
        JSONArray json_goods = object.optJSONArray("goods");
        if (json_goods != null) {
            for (int i = 0; i < json_goods.length(); i++) {
                goods.add(new SellGoodsBean(json_goods.optJSONObject(i)));
            }
        }
        JSONArray json_operates = object.optJSONArray("operate");
        if (json_operates != null) {
            for (int i = 0; i < json_operates.length(); i++) {
                operate.add(new OperateBean(json_operates.optJSONObject(i)));
            }
        }
        jumpUrl = object.optString("jumpUrl");
    }

    public InfoBean getInfo() {
        return info;
    }

    public List<SellGoodsBean> getGoods() {
        return goods;
    }

    public List<OperateBean> getOperate() {
        return operate;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    /**
     * The order's head: number, amount, time, status text and code, and the seller.
     */
    public static class InfoBean {
        private String order_no;
        private String pay_amount;
        private String create_time;
        private String status_msg;
        private String status_code;
        private String seller_id;

        public InfoBean(JSONObject json_info) {
            order_no = json_info.optString("order_no");
            pay_amount = json_info.optString("pay_amount");
            create_time = json_info.optString("create_time");
            status_msg = json_info.optString("status_msg");
            status_code = json_info.optString("status_code");
            seller_id = json_info.optString("seller_id");
        }

        public String getOrder_no() {
            return order_no;
        }

        public String getPay_amount() {
            return pay_amount;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getStatus_msg() {
            return status_msg;
        }

        public String getStatus_code() {
            return status_code;
        }

        public String getSeller_id() {
            return seller_id;
        }
    }

    /**
     * One button of an order: its type ("toPay", "confirmDelivery", "orderComment"...), its text,
     * the address it opens (h5Jump) and, for the evaluation, whether the order is evaluated.
     */
    public static class OperateBean {
        private String btn;
        private String btnTxt;
        private String jumpUrl;
        private int isCommented;

        public OperateBean(JSONObject json) {
            btn = json.optString("btn");
            btnTxt = json.optString("btnTxt");
            jumpUrl = json.optString("jumpUrl");
            isCommented = json.optInt("isCommented");
        }

        public String getBtn() {
            return btn;
        }

        public String getBtnTxt() {
            return btnTxt;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public int getIsCommented() {
            return isCommented;
        }
    }
}
