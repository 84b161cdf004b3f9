/*
 * Fetches a quick-settlement summary for a chosen address, pay type and coupon. On code "1000" it
 * wraps the response's data object in a QuickPayBean. The request is sent when the Observable is
 * subscribed, and it emits exactly one MapBean before completing. A private helper builds a canned
 * response and runs it through NetEngine.parseCommonParams without any network call.
 */
package com.pelvolin.sell.shoppingbag.net;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.HttpRequest;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.ui.shoppingcart.bean.QuickPayBean;
import com.pelvolin.util.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class GetQuickPayNet {
    public static final String API = "https://mtrade.pelvolin.com/cart/quicksettlement";

    public static Observable<MapBean> getQuickPayNet(final String addrId, final String payTypeld, final String couponCode) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<String, String>();
                // These keys are camelCase (addrId, payTypeld, couponCode), unlike the snake_case
                // keys that the other cart requests put.
                params.put("addrId", addrId);
                params.put("payTypeld", payTypeld);
                params.put("couponCode", couponCode);
                params.put("request_time", Utils.getInstance().getSystemCurrentTime(AppEngine.getApplication()));
                // The request returns its MapBean directly, so it runs on whatever thread
                // subscribes; nothing here moves it off that thread.
                MapBean mapBean = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, API, params);

                if ("1000".equals(mapBean.getCode())) {
                    JSONObject jsonObject = mapBean.popJson().optJSONObject("data");
                    // The bean is built only when a data object exists; if it is absent, this code
                    // puts nothing under "data".
                    if (jsonObject != null) {
                        QuickPayBean quickPayBean = new QuickPayBean(jsonObject);
                        mapBean.put("data", quickPayBean);
                    }
                }
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Builds an HttpRequest.Response by hand with httpCode 200 and a fixed JSON body whose data
     * holds address, payment, activity_ids and amount sections. It then returns what
     * NetEngine.parseCommonParams makes of it. No request is sent and no QuickPayBean is built.
     */
    private static MapBean test() {
        HttpRequest.Response jsonData = new HttpRequest.Response();
        String data = "{\n" +
                "    \"code\": \"1000\",\n" +
                "    \"info\": \"\",\n" +
                "    \"data\": {\n" +
                "        \"address\": {\n" +
                "            \"addr\": \"222天津市天津市公安局和实话实说大会获悉\",\n" +
                "            \"cdcode\": \"110101\",\n" +
                "            \"city\": \"北京市\",\n" +
                "            \"id\": \"191167\",\n" +
                "            \"default\": \"1\",\n" +
                "            \"mobile\": \"13800000000\",\n" +
                "            \"username\": \"testuser\",\n" +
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
                "            \"pic_url\": \"http://s.juancdn.com/jpwebapp/images/app/alipay_icon.png?ts=20151015220001\",\n" +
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
        // getBytes() encodes the body, non-ASCII text included, with the platform default charset.
        jsonData.data = data.getBytes();
        // The status is set to 200 by hand, since nothing here performs a real HTTP exchange.
        jsonData.httpCode = 200;
        return NetEngine.parseCommonParams(jsonData);
    }
}
