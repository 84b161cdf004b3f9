/*
 * Builds the refund page model from one server JSON object in a single constructor pass. Two
 * reason lists, one for returning goods and one for money only, are filled with
 * AftersalesRefundReasonBean entries. A "help_coupon" object supplies url and txt. An optional
 * "refundstep" object yields one AftersalesStepBean per refund flow. Afterwards the instance is
 * read through getters, and only reasonnotice can be changed. Both lists start empty and this
 * class never reassigns them, so a response with no reasons gives empty lists rather than null.
 */
package com.pelvolin.aftersales.bean;

import com.pelvolin.aftersales.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AftersalesRefundBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String coupon_contents;// 注意事项
    /**
     * Reasons for returning goods, filled from the "draw_goods" array. The getter hands out this
     * same list, so changes made by callers show up here.
     */
    private ArrayList<AftersalesRefundReasonBean> draw_goods = new ArrayList<AftersalesRefundReasonBean>();
    /**
     * Money-only reasons. The JSON key it is filled from is "draw_money", without the trailing s.
     */
    private ArrayList<AftersalesRefundReasonBean> draw_moneys = new ArrayList<AftersalesRefundReasonBean>();
    private String customerServiceEntry;// 客服入口
    private String reasonnotice;// 仅退款原因页面顶部提示信息

    private String help_url;

    /**
     * Both stay null unless the JSON has a "help_coupon" object. This differs from the optString
     * fields, which are never null once the constructor has run.
     */
    private String url, txt;
    private String returnCouponTip;//退货提示
    private String announcement;// 公告

    private String is_support_sevenday;

    /**
     * Null when "refundstep" or its matching sub-object is absent, so callers must check before
     * using either flow.
     */
    private AftersalesStepBean drawgoodsrefundflow;
    private AftersalesStepBean drawmoneyrefundflow;


    /**
     * json_data must be non-null because it is dereferenced with no check. Each key is read on its
     * own, so the order of the reads carries no meaning.
     */
    public AftersalesRefundBean(JSONObject json_data) {

        JSONArray draw_goods_array = json_data.optJSONArray("draw_goods");
        if (!Utils.getInstance().isEmpty(draw_goods_array)) {
            for (int i = 0; i < draw_goods_array.length(); i++) {
                // An element that is not an object gives null here. The reason bean then returns
                // early with default values (val 0, null strings) but is still added, so list
                // index i keeps matching array index i.
                JSONObject draw_goods_object = draw_goods_array
                        .optJSONObject(i);
                AftersalesRefundReasonBean draw_good = new AftersalesRefundReasonBean(
                        draw_goods_object);
                draw_goods.add(draw_good);
            }
        }
        customerServiceEntry = json_data.optString("customerServiceEntry");
        reasonnotice = json_data.optString("reasonnotice");
        // The JSON key is "helpurl", without the underscore that the field name has.
        help_url = json_data.optString("helpurl");

        JSONArray draw_money_array = json_data.optJSONArray("draw_money");
        if (!Utils.getInstance().isEmpty(draw_money_array)) {
            for (int i = 0; i < draw_money_array.length(); i++) {
                JSONObject draw_moneys_object = draw_money_array
                        .optJSONObject(i);
                AftersalesRefundReasonBean draw_money = new AftersalesRefundReasonBean(
                        draw_moneys_object);
                draw_moneys.add(draw_money);
            }
        }

        JSONObject help_coupon = json_data.optJSONObject("help_coupon");
        if (help_coupon != null) {
            url = help_coupon.optString("url");
            txt = help_coupon.optString("txt");
        }

        returnCouponTip = json_data.optString("returnCouponTip");
        announcement = json_data.optString("announcement");
        is_support_sevenday = json_data.optString("is_support_sevenday");
        coupon_contents = json_data.optString("coupon_contents");


        // Each flow is built only when its own sub-object exists, so one flow may be set while the
        // other stays null.
        JSONObject refundstep = json_data.optJSONObject("refundstep");
        if (refundstep != null) {
            JSONObject dgrfObject = refundstep.optJSONObject("drawgoodsrefundflow");
            if (dgrfObject != null) {
                drawgoodsrefundflow = new AftersalesStepBean(dgrfObject);
            }

            JSONObject dmrfObject = refundstep.optJSONObject("drawmoneyrefundflow");
            if (dmrfObject != null) {
                drawmoneyrefundflow = new AftersalesStepBean(dmrfObject);
            }
        }
    }

    public String getReasonnotice() {
        return reasonnotice;
    }

    public void setReasonnotice(String reasonnotice) {
        this.reasonnotice = reasonnotice;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public String getReturnCouponTip() {
        return returnCouponTip;
    }

    public String getUrl() {
        return url;
    }

    public String getTxt() {
        return txt;
    }

    public ArrayList<AftersalesRefundReasonBean> getDraw_goods() {
        return draw_goods;
    }

    public ArrayList<AftersalesRefundReasonBean> getDraw_moneys() {
        return draw_moneys;
    }

    public String getIs_Support_Sevenday() {
        return is_support_sevenday;
    }

    public String getCustomerServiceEntry() {
        return customerServiceEntry;
    }

    public String getCoupon_contents() {
        return coupon_contents;
    }

    public AftersalesStepBean getDrawgoodsrefundflow() {
        return drawgoodsrefundflow;
    }

    public AftersalesStepBean getDrawmoneyrefundflow() {
        return drawmoneyrefundflow;
    }

    public String getHelp_url() {
        return help_url;
    }
}
