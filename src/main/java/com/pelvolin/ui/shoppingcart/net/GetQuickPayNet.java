/*
 * Asks the server for a quick-settlement summary built from an address id, a pay type and a coupon
 * code. On success it wraps the reply data in a QuickPayBean. The request runs on subscription,
 * once per subscription, and one MapBean is emitted before completion. A private helper builds the
 * same kind of MapBean from a fixed JSON reply by passing it through the normal response parser,
 * with no network call.
 */
package com.pelvolin.ui.shoppingcart.net;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.lib.HttpRequest;
import com.pelvolin.bean.MapBean;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.ui.shoppingcart.bean.QuickPayBean;
import com.pelvolin.util.JPUrl;
import com.pelvolin.util.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class GetQuickPayNet {

    public static final String API = JPUrl.URL_ORDER_MTRADE_HEADER + "cart/quicksettlement";

    public static Observable<MapBean> getQuickPayNet(final String addrId,
                                                     final String payTypeld,
                                                     final String couponCode) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> param = new HashMap<>();
                param.put("addrId", addrId);
                // The key is sent exactly as spelled here, so renaming it changes what the server
                // receives.
                param.put("payTypeld", payTypeld);
                param.put("couponCode", couponCode);
                param.put("request_time", Utils.getInstance().getSystemCurrentTime(AppEngine.getApplication()));

                MapBean mapBean = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, API, param);

                // Only a "1000" code with an object under data yields a QuickPayBean. Otherwise
                // "data" keeps whatever the request layer left there, so callers should not assume
                // its type.
                if ("1000".equals(mapBean.getCode())) {
                    JSONObject jsonObject = mapBean.popJson().optJSONObject("data");
                    if (jsonObject!=null) {
                        QuickPayBean payBean = new QuickPayBean(jsonObject);
                        mapBean.put("data", payBean);
                    }
                }

                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }


    // Parses a canned response, for local testing.
    private static MapBean test() {
        // The fixed reply carries code "1000" and a data object with address, payment,
        // activity_ids and amount entries, so parsing it takes the success path.
        String s = "{\n" +
                "    \"code\": \"1000\",\n" +
                "    \"info\": \"\",\n" +
                "    \"data\": {\n" +
                "        \"address\": {\n" +
                "            \"addr\": \"222天津市天津市公安局和实话实说大会获悉\",\n" +
                "            \"cdcode\": \"110101\",\n" +
                "            \"city\": \"北京市\",\n" +
                "            \"id\": \"191167\",\n" +
                "            \"default\": \"1\",\n" +
                "            \"mobile\": \"10000000000\",\n" +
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

        // The Response is filled by hand with the string's bytes and HTTP status 200, so it can be
        // handed to parseCommonParams in place of a network response. getBytes uses the platform
        // default charset, which is UTF-8 on Android.
        HttpRequest.Response response = new HttpRequest.Response();
        response.data = s.getBytes();
        response.httpCode = 200;
        // The result is the parser's MapBean as is; it is not wrapped in a QuickPayBean the way
        // getQuickPayNet does.
        return NetEngine.parseCommonParams(response);
    }
}
