package com.pelvolin.sell.bean;

import com.pelvolin.aftersales.bean.JPLogisticsBean;
import com.pelvolin.ui.orderpay.bean.MethodBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An order detail ("data" of order/detail): state, amounts, address, shops and goods, logistics,
 * the buttons the order offers, the cancel reasons and the payment methods of an unpaid order.
 * Times are in milliseconds.
 */
public class JPOrdersDetailBean {

    private String server_jsonstr;
    private String order_no;
    private String pay_no;
    private Map<String, String> status = new HashMap<>();
    private int delete_status;
    private JSONObject showCancelBtn;
    private List<JPShopBean> shops = new ArrayList<>();
    private JPLogisticsBean logistic;
    private String deliver_status;
    private String question_url;
    private Map<String, String> order_comment = new HashMap<>();
    private String user;
    private String mobile;
    private String pca;
    private String address;
    private int showEditAddrBtn;
    private String showEditAddrBtn_msg;
    private String customerServiceEnty;
    private List<ReasonBean> cancelReasons = new ArrayList<>();
    private long expire_time;
    private long server_current_time;
    private Map<String, String> refundDirection = new HashMap<>();
    private String order_amount;
    private String reduce_amount;
    private String coupon_amount;
    private String pay_amount;
    private String postage;
    private String total_reduce_money;
    private String create_time;
    private String pay_type;
    private String pay_type_name;
    private List<MethodBean> pay_list = new ArrayList<>();
    private int show_re_buy;
    private int show_remind_delivery;
    private String seller_id;

    public JPOrdersDetailBean(JSONObject json) {
        server_jsonstr = json.optString("server_jsonstr");
        order_no = json.optString("order_no");
        pay_no = json.optString("pay_no");
        JSONObject statusJson = json.optJSONObject("status");
        if (statusJson != null) {
            status.put("code", statusJson.optString("code"));
            status.put("msg", statusJson.optString("msg"));
            status.put("content", statusJson.optString("content"));
        }
        delete_status = json.optInt("delete_status");
        showCancelBtn = json.optJSONObject("showCancelBtn");
        JSONArray shopArray = json.optJSONArray("shops");
        if (shopArray != null) {
            for (int i = 0; i < shopArray.length(); i++) {
                shops.add(new JPShopBean(shopArray.optJSONObject(i)));
            }
        }
        JSONObject logisticJson = json.optJSONObject("logistic");
        if (logisticJson != null) {
            logistic = new JPLogisticsBean(logisticJson);
        }
        deliver_status = json.optString("deliver_status");
        question_url = json.optString("question_url");
        JSONObject commentJson = json.optJSONObject("order_comment");
        if (commentJson != null) {
            order_comment.put("text", commentJson.optString("text"));
            order_comment.put("url", commentJson.optString("url"));
        }
        user = json.optString("user");
        mobile = json.optString("mobile");
        pca = json.optString("pca");
        address = json.optString("address");
        showEditAddrBtn = json.optInt("showEditAddrBtn");
        showEditAddrBtn_msg = json.optString("showEditAddrBtn_msg");
        customerServiceEnty = json.optString("customerServiceEnty");
        JSONArray reasonArray = json.optJSONArray("cancelReasons");
        if (reasonArray != null) {
            for (int i = 0; i < reasonArray.length(); i++) {
                cancelReasons.add(new ReasonBean(reasonArray.optJSONObject(i)));
            }
        }
        expire_time = json.optLong("expire_time");
        server_current_time = json.optLong("server_current_time");
        JSONObject refundJson = json.optJSONObject("refundDirection");
        if (refundJson != null) {
            refundDirection.put("isShow", refundJson.optString("isShow"));
            refundDirection.put("subject", refundJson.optString("subject"));
            refundDirection.put("desc", refundJson.optString("desc"));
        }
        order_amount = json.optString("order_amount");
        reduce_amount = json.optString("reduce_amount");
        coupon_amount = json.optString("coupon_amount");
        pay_amount = json.optString("pay_amount");
        postage = json.optString("postage");
        total_reduce_money = json.optString("total_reduce_money");
        create_time = json.optString("create_time");
        pay_type = json.optString("pay_type");
        pay_type_name = json.optString("pay_type_name");
        JSONArray payArray = json.optJSONArray("pay_list");
        if (payArray != null) {
            for (int i = 0; i < payArray.length(); i++) {
                pay_list.add(new MethodBean(payArray.optJSONObject(i)));
            }
        }
        show_re_buy = json.optInt("show_re_buy");
        show_remind_delivery = json.optInt("show_remind_delivery");
        seller_id = json.optString("seller_id");
    }

    public String getServer_jsonstr() {
        return server_jsonstr;
    }

    public String getOrder_no() {
        return order_no;
    }

    public String getPay_no() {
        return pay_no;
    }

    /**
     * "code" (1 unpaid, 3 paid, 4 sent, 5 received, 6 closed...), "msg" the state's title and
     * "content" its second line.
     */
    public Map<String, String> getStatus() {
        return status;
    }

    /**
     * 1 when the order may be deleted.
     */
    public int getDelete_status() {
        return delete_status;
    }

    /**
     * {"status": 1 to offer cancelling, "isJump": 0 to cancel here, else on the cancel page}, or
     * null.
     */
    public JSONObject getShowCancelBtn() {
        return showCancelBtn;
    }

    public List<JPShopBean> getShops() {
        return shops;
    }

    public JPLogisticsBean getLogistic() {
        return logistic;
    }

    public String getDeliver_status() {
        return deliver_status;
    }

    public String getQuestion_url() {
        return question_url;
    }

    public Map<String, String> getOrder_comment() {
        return order_comment;
    }

    public String getUser() {
        return user;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPca() {
        return pca;
    }

    public String getAddress() {
        return address;
    }

    /**
     * 1 when the delivery address may still be changed.
     */
    public int getShowEditAddrBtn() {
        return showEditAddrBtn;
    }

    public String getShowEditAddrBtn_msg() {
        return showEditAddrBtn_msg;
    }

    public String getCustomerServiceEnty() {
        return customerServiceEnty;
    }

    public List<ReasonBean> getCancelReasons() {
        return cancelReasons;
    }

    public long getExpire_time() {
        return expire_time;
    }

    public long getServer_current_time() {
        return server_current_time;
    }

    public Map<String, String> getRefundDirection() {
        return refundDirection;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public String getReduce_amount() {
        return reduce_amount;
    }

    public String getCoupon_amount() {
        return coupon_amount;
    }

    public String getPay_amount() {
        return pay_amount;
    }

    public String getPostage() {
        return postage;
    }

    public String getTotal_reduce_money() {
        return total_reduce_money;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getPay_type() {
        return pay_type;
    }

    public String getPay_type_name() {
        return pay_type_name;
    }

    public List<MethodBean> getPay_list() {
        return pay_list;
    }

    public int getShow_re_buy() {
        return show_re_buy;
    }

    public int getShow_remind_delivery() {
        return show_remind_delivery;
    }

    public String getSeller_id() {
        return seller_id;
    }
}
