/*
 * Parses the data for choosing a refund type. It reads support and help strings, the goods shown,
 * and two AftersalesRefundTypeInfoBean instances: one for returning goods and one for money only.
 * The constructor sets every field, and afterwards only reasonnotice can be changed.
 */
package com.pelvolin.aftersales.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 新的商品申请流程
 */
public class AftersalesRefundTypeBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String reasonnotice;// 仅退款原因页面顶部提示信息
    private String customerServiceEntry;// 客服入口
    /**
     * Read from its own "customerServiceUrl" key, separate from customerServiceEntry.
     */
    private String customerServiceUrl;// 客服入口
    private String help_url;
    private String announcement;// 公告

    private String is_support_sevenday;

    private JPShoppingBagGoods shoppingBagGoods;//商品详情
    private AftersalesRefundTypeInfoBean goods;//申请退货、退款和包邮条件
    private AftersalesRefundTypeInfoBean money;//申请仅退款条件

    /**
     * json_data and its "refundType" object must both be present, since each is dereferenced with
     * no check. The "goods" and "money" sub-objects are passed on unchecked, so
     * AftersalesRefundTypeInfoBean receives null when either one is missing.
     */
    public AftersalesRefundTypeBean(JSONObject json_data) {

        customerServiceEntry = json_data.optString("customerServiceEntry");
        customerServiceUrl = json_data.optString("customerServiceUrl");
        reasonnotice = json_data.optString("reasonnotice");
        help_url = json_data.optString("helpurl");
        announcement = json_data.optString("announcement");
        is_support_sevenday = json_data.optString("is_support_sevenday");


        JSONObject goodsInfoObj = json_data.optJSONObject("goodsInfo");
        // goodsInfoObj is null when "goodsInfo" is absent, and it is handed to JPShoppingBagGoods
        // as it is.
        shoppingBagGoods = new JPShoppingBagGoods(goodsInfoObj);

        JSONObject refundTypeObj = json_data.optJSONObject("refundType");
        goods = new AftersalesRefundTypeInfoBean(refundTypeObj.optJSONObject("goods"));
        money = new AftersalesRefundTypeInfoBean(refundTypeObj.optJSONObject("money"));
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

    public String getCustomerServiceEntry() {
        return customerServiceEntry;
    }

    public String getHelp_url() {
        return help_url;
    }

    public JPShoppingBagGoods getShoppingBagGoods() {
        return shoppingBagGoods;
    }

    public String getIs_support_sevenday() {
        return is_support_sevenday;
    }

    public AftersalesRefundTypeInfoBean getGoods() {
        return goods;
    }

    public AftersalesRefundTypeInfoBean getMoney() {
        return money;
    }

    public String getCustomerServiceUrl() {
        return customerServiceUrl;
    }
}
