/*
 * Places an order with a POST built from buyer name, address, pay type, shop data and coupon code.
 * On success it emits the reply's data object as a JSONObject without further parsing. The request
 * is sent once per subscription, and one MapBean is emitted before completion. A private helper
 * feeds a fixed JSON reply through the normal response parser to produce a MapBean without the
 * network.
 */
package com.pelvolin.ui.shoppingcart.net;

import android.text.TextUtils;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.lib.HttpRequest;
import com.pelvolin.bean.MapBean;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.util.JPUrl;
import com.pelvolin.util.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class ShoppingCartCreateOrderNet {

    public static final String API = JPUrl.URL_ORDER_MTRADE_HEADER + "order/create";

    public static Observable<MapBean> getCreateOrderInfo(final String username, final String addr,
                                                         final String pay_type, final String shop_data,
                                                         final String coupon_code) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> map = new HashMap<>();
                // username is left out entirely when null or empty, since TextUtils.isEmpty checks
                // both. The other fields are always put, even when null.
                if (!TextUtils.isEmpty(username)) {
                    map.put("username", username);
                }
                map.put("addr", addr);
                map.put("pay_type", pay_type);
                map.put("shop_data", shop_data);
                map.put("coupon_code", coupon_code);
                map.put("request_time", Utils.getInstance().getSystemCurrentTime(AppEngine.getApplication()));
                MapBean mapBean = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, API, map);

                // On "1000" the data object replaces the popped JSON. If the reply has no object
                // under data, optJSONObject returns null and null is passed to put, so callers
                // must check for it.
                if ("1000".equals(mapBean.getCode())) {
                    JSONObject jsonObject = mapBean.popJson().optJSONObject("data");
                    mapBean.put("data", jsonObject);
                }

                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }

    // Parses a canned response, for local testing.
    private static MapBean test() {
        // The fixed reply has code "1000" and a data object holding address, payment, activity_ids
        // and amount, so parsing follows the success path. Its address uses the keys areaid,
        // isdefault and name, where the quick-pay sample uses cdcode, default and username.
        String s = "{\n" +
                "    \"code\": \"1000\",\n" +
                "    \"info\": \"\",\n" +
                "    \"data\": {\n" +
                "        \"address\": {\n" +
                "            \"addr\": \"222天津市天津市公安局和实话实说大会获悉\",\n" +
                "            \"areaid\": \"110101\",\n" +
                "            \"city\": \"北京市\",\n" +
                "            \"id\": \"191167\",\n" +
                "            \"isdefault\": \"1\",\n" +
                "            \"mobile\": \"10000000000\",\n" +
                "            \"name\": \"testuser\",\n" +
                "            \"postcode\": \"\",\n" +
                "            \"province\": \"北京市\",\n" +
                "            \"source\": \"1\",\n" +
                "            \"tel\": \"\",\n" +
                "            \"town\": \"东城区\",\n" +
                "            \"addressDetail\": \"北京市北京市东城区222天津市天津市公安局和实话实说大会获悉\"\n" +
                "        },\n" +
                "        \"payment\": {\n" +
                "            \"type\": \"6\",\n" +
                "            \"name\": \"支付宝\",\n" +
                "            \"alias\": \"支付宝\",\n" +
                "            \"status\": \"1000\",\n" +
                "            \"msg\": \"\",\n" +
                "            \"msg_type\": \"1\",\n" +
                "            \"has_discount\": \"0\",\n" +
                "            \"pic_url\": \"http://static.example/images/app/alipay_icon.png?ts=20151015220001\",\n" +
                "            \"sort\": \"9999\",\n" +
                "            \"is_hidden\": \"2\",\n" +
                "            \"isHidden\": \"2\"\n" +
                "        },\n" +
                "        \"activity_ids\": \"\",\n" +
                "        \"amount\": {\n" +
                "            \"orderAmount\": \"0.01\",\n" +
                "            \"orderFree\": \"0.00\"\n" +
                "        }\n" +
                "    }\n" +
                "}";

        // The Response is built by hand with HTTP status 200 and the string's bytes, encoded by
        // getBytes in the platform default charset, so it can be handed to parseCommonParams
        // instead of a network response.
        HttpRequest.Response response = new HttpRequest.Response();
        response.data = s.getBytes();
        response.httpCode = 200;
        // Unlike getCreateOrderInfo, this returns the parser's MapBean as is, with no step that
        // moves data into its own entry.
        return NetEngine.parseCommonParams(response);

    }
}
