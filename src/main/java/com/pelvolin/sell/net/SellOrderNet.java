package com.pelvolin.sell.net;

import com.pelvolin.aftersales.bean.JPLogisticsBean;
import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.AppEngine;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Blocking order requests of the sale pages, run by SellOrderManager's tasks.
 */
public class SellOrderNet {

    private static final String HOST = "https://api.shop.example/";

    private static MapBean post(String path, Map<String, String> params) {
        params.put("request_time", Utils.getInstance().getSystemCurrentTime(AppEngine.getApplication()));
        return NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, HOST + path, params);
    }

    public static MapBean order3SelectList(int page, int pageNum, String type, int period) {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("pagenum", String.valueOf(pageNum));
        params.put("type", type);
        params.put("period", String.valueOf(period));
        return post("order/lists", params);
    }

    public static MapBean order3Detail(String orderNo, String payType) {
        Map<String, String> params = new HashMap<>();
        params.put("order_no", orderNo);
        params.put("pay_type", payType);
        return post("order/detail", params);
    }

    public static MapBean order3Confirm(String orderNo) {
        Map<String, String> params = new HashMap<>();
        params.put("order_no", orderNo);
        return post("order/confirm", params);
    }

    public static MapBean order3RemindDelivery(String orderNo, String sellerId) {
        Map<String, String> params = new HashMap<>();
        params.put("order_no", orderNo);
        params.put("seller_id", sellerId);
        return post("order/reminddelivery", params);
    }

    public static MapBean order3SalesBack(int page, int pageNum) {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("pagenum", String.valueOf(pageNum));
        return post("order/salesback", params);
    }

    public static MapBean order3Cancel(String orderNo, String reason) {
        Map<String, String> params = new HashMap<>();
        params.put("order_no", orderNo);
        params.put("reason", reason);
        return post("order/cancel", params);
    }

    public static MapBean order3Delete(String orderNo) {
        Map<String, String> params = new HashMap<>();
        params.put("order_no", orderNo);
        return post("order/delete", params);
    }

    /**
     * The logistics of an order, or of one parcel of it when the express number and company are
     * given. On code 1000 "data" is a JPLogisticsBean.
     */
    public static MapBean getDeliveryDetail(String orderNo, String expressNo, String expressCode) {
        Map<String, String> params = new HashMap<>();
        params.put("order_no", orderNo);
        params.put("express_no", expressNo);
        params.put("express_code", expressCode);
        MapBean mapBean = post("order/delivery", params);
        if ("1000".equals(mapBean.getCode())) {
            mapBean.put("data", new JPLogisticsBean(mapBean.popJson().optJSONObject("data")));
        }
        return mapBean;
    }
}
