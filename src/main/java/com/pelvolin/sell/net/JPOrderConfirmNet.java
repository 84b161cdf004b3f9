package com.pelvolin.sell.net;

import com.pelvolin.bean.JPDeliverInfo;
import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.AppEngine;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.ui.orderpay.bean.JPOrderConfirmBean;
import com.pelvolin.util.JPUrl;
import com.pelvolin.util.Utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Order confirm requests: the buyer's default address, the order preview built from the checked
 * goods of the bag, and creating the order.
 */
public class JPOrderConfirmNet {

    public static final String API_PREVIEW = JPUrl.URL_ORDER_MTRADE_HEADER + "order/preview";
    public static final String API_CREATE = JPUrl.URL_ORDER_MTRADE_HEADER + "order/create";

    private static MapBean post(String api, Map<String, String> params) {
        params.put("request_time", Utils.getInstance().getSystemCurrentTime(AppEngine.getApplication()));
        return NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, api, params);
    }

    /**
     * On code 1000 every field of the reply's data object is put into the bean under its own name:
     * objects and arrays as they are, other values as text.
     */
    static MapBean putData(MapBean mapBean) {
        if ("1000".equals(mapBean.getCode())) {
            JSONObject data = mapBean.popJson().optJSONObject("data");
            if (data != null) {
                Iterator<String> keys = data.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object value = data.opt(key);
                    mapBean.put(key, value instanceof JSONObject || value instanceof JSONArray ? value : String.valueOf(value));
                }
            }
        }
        return mapBean;
    }

    private static MapBean putPreview(MapBean mapBean) {
        if ("1000".equals(mapBean.getCode())) {
            JSONObject data = mapBean.popJson().optJSONObject("data");
            if (data != null) {
                mapBean.put("data", new JPOrderConfirmBean(data));
            }
        }
        return mapBean;
    }

    public static MapBean getDefaultAddress() {
        MapBean mapBean = post(JPUrl.Address_Default, new HashMap<String, String>());
        if ("1000".equals(mapBean.getCode())) {
            JSONObject data = mapBean.popJson().optJSONObject("data");
            if (data != null) {
                mapBean.put("data", new JPDeliverInfo(data));
            }
        }
        return mapBean;
    }

    public static MapBean requestOrderConfirmData(String addId, String payType, String couponCode) {
        Map<String, String> params = new HashMap<>();
        params.put("addr", addId);
        params.put("pay_type", payType);
        params.put("coupon_code", couponCode);
        return putPreview(post(API_PREVIEW, params));
    }

    /**
     * content is the JSON of the page's launch extras (the coupon code among them).
     */
    public static MapBean requestPTOrderConfirmData(String addId, String payType, String content, String jpPurseAmount) {
        Map<String, String> params = new HashMap<>();
        params.put("addr", addId);
        params.put("pay_type", payType);
        params.put("content", content);
        params.put("jpPurse_amount", jpPurseAmount);
        return putPreview(post(API_PREVIEW, params));
    }

    public static MapBean requestCreateOrder(String username, String addr, String pay_type, String shop_data, String coupon_code, String expressCode) {
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("addr", addr);
        params.put("pay_type", pay_type);
        params.put("shop_data", shop_data);
        params.put("coupon_code", coupon_code);
        params.put("express_code", expressCode);
        return putData(post(API_CREATE, params));
    }

    public static MapBean requestPTCreateOrder(String username, String addr, String pay_type, String shop_data, String content, String expressCode,
                                               int describeValue, String pwd, String purseMoney, int isRequire, int key, String code) {
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("addr", addr);
        params.put("pay_type", pay_type);
        params.put("shop_data", shop_data);
        params.put("content", content);
        params.put("express_code", expressCode);
        params.put("delivery_time", String.valueOf(describeValue));
        params.put("pwd", pwd);
        params.put("jpPurse_amount", purseMoney);
        params.put("isRequire", String.valueOf(isRequire));
        params.put("key", String.valueOf(key));
        params.put("code", code);
        return putData(post(API_CREATE, params));
    }
}
