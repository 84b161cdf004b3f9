/*
 * Turns one order entry of a JSON response into a bean with three parts: order info, a list of
 * goods lines and a list of action buttons. Only the constructor reads JSON. It builds the nested
 * InfoBean and GoodsBean and the separate OperateBean, and leaves info, goods and operate
 * non-null. After that, getters and setters expose the parsed values, and JumpUrl is only ever set
 * from outside.
 */
package com.pelvolin.im.ui.order.bean;

import com.pelvolin.im.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewOrderItemBean {
    /**
     * Never null after construction; a missing "info" object still yields an InfoBean, built from
     * an empty JSON object.
     */
    private InfoBean info;

    /**
     * Not read from the JSON; starts as the empty string and changes only through setJumpUrl.
     */
    private String JumpUrl = "";

    private List<GoodsBean> goods ;

    private List<OperateBean> operate;


    /**
     * Requires a non-null object, since optJSONArray and optJSONObject are called on it directly.
     * Missing or non-array keys leave the lists empty rather than null.
     */
    public NewOrderItemBean(JSONObject object) {
        JSONArray json_goods = object.optJSONArray("goods");
        // Created before the null check, so an absent "goods" array still gives an empty list.
        goods = new ArrayList<>();
        if (json_goods != null) {
            for (int ii = 0; ii < json_goods.length(); ii++) {
                // An element that is not a JSON object makes getJSONObject throw; it is logged and
                // skipped. For a three-element array whose second element is a number, goods ends
                // up with two entries in array order.
                try {
                    GoodsBean goods_bean = new GoodsBean(json_goods.getJSONObject(ii));
                    goods.add(goods_bean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        JSONObject json_info = object.optJSONObject("info");

        if (json_info != null){
            info = new InfoBean(json_info);
        }else {
            // With an empty object the plain string fields get the optString default and leftTime
            // becomes -1, so callers can read info without a null check.
            info = new InfoBean(new JSONObject());
        }

        // Same pattern as goods: an empty list when the key is absent, and elements that are not
        // objects are logged and dropped.
        operate = new ArrayList<>();
        JSONArray json_operates = object.optJSONArray("operate");
        if (json_operates != null){
            for (int i = 0;i<json_operates.length();i++){
                try {
                    OperateBean operateBean = new OperateBean(json_operates.getJSONObject(i));
                    operate.add(operateBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public String getJumpUrl() {
        return JumpUrl;
    }

    public void setJumpUrl(String JumpUrl) {
        this.JumpUrl = JumpUrl;
    }

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    /**
     * Returns the live list, not a copy, so a caller that modifies it changes this bean's goods.
     */
    public List<GoodsBean> getGoods() {
        return goods;
    }

    public void setGoods(List<GoodsBean> goods) {
        this.goods = goods;
    }

    public List<OperateBean> getOperate() {
        return operate;
    }

    public void setOperate(List<OperateBean> operate) {
        this.operate = operate;
    }

    /**
     * Order-level fields; expects a non-null JSON object, which NewOrderItemBean's constructor
     * always passes.
     */
    public static class InfoBean {
        public InfoBean(JSONObject json_info) {
            // Only order_no goes through Utils' AESDecode before it is stored; every other field
            // is kept as received.
            setOrder_no(Utils.getInstance().AESDecode(json_info.optString("order_no")));
            setPay_amount(json_info.optString("pay_amount"));
            setCreate_time(json_info.optString("create_time"));
            setStatus_msg(json_info.optString("status_msg"));
            setExpire_time(json_info.optString("expire_time"));
            // Falls back to -1, not 0, when the key is missing or not numeric, so an absent value
            // can be told apart from zero; a numeric string such as "30" is coerced to 30.
            setLeftTime(json_info.optInt("leftTime", -1));
            setStatus_code(json_info.optString("status_code"));
            setSeller_id(json_info.optString("seller_id"));
        }

        private String order_no;
        private String pay_amount;
        private String create_time;
        private String status_msg;
        private String expire_time;
        private int leftTime;
        private String status_code;
        private String seller_id;

        public String getSeller_id() {
            return seller_id;
        }

        public void setSeller_id(String seller_id) {
            this.seller_id = seller_id;
        }

        public String getStatus_code() {
            return status_code;
        }

        public void setStatus_code(String status_code) {
            this.status_code = status_code;
        }

        public String getOrder_no() {
            return order_no;
        }

        public void setOrder_no(String order_no) {
            this.order_no = order_no;
        }

        public String getPay_amount() {
            return pay_amount;
        }

        public void setPay_amount(String pay_amount) {
            this.pay_amount = pay_amount;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getStatus_msg() {
            return status_msg;
        }

        public void setStatus_msg(String status_msg) {
            this.status_msg = status_msg;
        }

        public String getExpire_time() {
            return expire_time;
        }

        public void setExpire_time(String expire_time) {
            this.expire_time = expire_time;
        }

        public int getLeftTime() {
            return leftTime;
        }

        public void setLeftTime(int leftTime) {
            this.leftTime = leftTime;
        }
    }


    public static class GoodsBean {
        public GoodsBean(JSONObject obj_goods) {
            // Unlike InfoBean, this guards against null itself, so a null object yields a bean
            // with default values.
            if (obj_goods == null){
                obj_goods = new JSONObject();
            }
            setGoods_id(obj_goods.optString("goods_id"));
            setSku_id(obj_goods.optString("sku_id"));
            setTitle(obj_goods.optString("title"));
            setCprice(obj_goods.optString("cprice"));
            // num and cprice stay strings; callers must parse them before doing arithmetic.
            setNum(obj_goods.optString("num"));
            setImages(obj_goods.optString("images"));
            setAv_zvalue(obj_goods.optString("av_zvalue"));
            setAv_fvalue(obj_goods.optString("av_fvalue"));
            // Defaults to 0 when the key is missing or not numeric.
            setIsSupport7DayRefund(obj_goods.optInt("isSupport7DayRefund"));
        }

        private String title;
        private String goods_id;
        private String sku_id;
        private String images;
        private String cprice;
        private String av_zvalue;
        private String av_fvalue;
        private String num;
        private int isSupport7DayRefund;

        public int getIsSupport7DayRefund() {
            return isSupport7DayRefund;
        }

        public void setIsSupport7DayRefund(int isSupport7DayRefund) {
            this.isSupport7DayRefund = isSupport7DayRefund;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public String getSku_id() {
            return sku_id;
        }

        public void setSku_id(String sku_id) {
            this.sku_id = sku_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCprice() {
            return cprice;
        }

        public void setCprice(String cprice) {
            this.cprice = cprice;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getImages() {
            return images;
        }

        public void setImages(String images) {
            this.images = images;
        }

        public String getAv_zvalue() {
            return av_zvalue;
        }

        public void setAv_zvalue(String av_zvalue) {
            this.av_zvalue = av_zvalue;
        }

        public String getAv_fvalue() {
            return av_fvalue;
        }

        public void setAv_fvalue(String av_fvalue) {
            this.av_fvalue = av_fvalue;
        }

    }

}
