/*
 * Wraps two order-list requests in RxJava 1 Observables. Each subscription runs the POST
 * synchronously inside call, on whichever thread it is subscribed on, then emits one MapBean and
 * completes. When the server code is "1000", the "data" key is filled with a parsed bean. On any
 * other code the MapBean is emitted unchanged, so subscribers must check getCode before reading
 * data.
 */
package com.pelvolin.im.ui.order.net;

import com.pelvolin.net.core.NetEngine;
import com.pelvolin.im.ui.order.bean.JPOrderDataBean;
import com.pelvolin.im.ui.order.bean.NewOrderDataBean;
import com.pelvolin.im.util.ConfigPrefs;
import com.pelvolin.im.util.UserPrefs;
import com.pelvolin.im.util.Utils;
import com.pelvolin.lib.AppEngine;
import com.pelvolin.bean.MapBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class OrderListNet {
    /**
     * Evaluated once when the class loads. A config value of 1 picks https and anything else picks
     * http, so later changes to that setting have no effect here within the same process.
     */
    private static final String ORDER_SALES_BACK_URL = ConfigPrefs.getInstance(AppEngine.getApplication()).getIsMtradeHttps() == 1 ? "https://mtrade.shop.example/" : "http://mtrade.shop.example/";

    /**
     * Endpoint for getOrderDataNet; getOrderListNet builds its own order/lists2 address from the
     * same base.
     */
    private static String url = ORDER_SALES_BACK_URL + "order/lists";

    public OrderListNet() {
    }

    /**
     * Requests 20 orders per page and turns a successful response into a JPOrderDataBean.
     */
    public static Observable<MapBean> getOrderDataNet(final int page) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> map = new HashMap<>();
                map.put("page", String.valueOf(page));
                map.put("pagenum", String.valueOf(20));
                map.put("type", "0");
                map.put("period", String.valueOf(0));
                map.put("request_time", Utils.getInstance().getSystemCurrentTime(AppEngine.getApplication()));
                MapBean mapBean = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, url, map);
                if ("1000".equals(mapBean.getCode())){
                    JPOrderDataBean orderDataBean = new JPOrderDataBean(mapBean.popJson().optJSONObject("data"));
                    mapBean.put("data",orderDataBean);
                }
                // Emitted whatever the code, so failures also reach onNext, never onError.
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Requests 10 orders per page from order/lists2 and adds the user id and the app version name
     * to the parameters.
     */
    public static Observable<MapBean> getOrderListNet(final int page) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> map = new HashMap<>();
                map.put("page", String.valueOf(page));
                map.put("pagenum", "10");
                map.put("type", "0");
                map.put("period", "0");
                map.put("uid", UserPrefs.getInstance(AppEngine.getApplication()).getUid());
                map.put("app_version", Utils.getInstance().getVerName(AppEngine.getApplication()));
                map.put("request_time", Utils.getInstance().getSystemCurrentTime(AppEngine.getApplication()));
                MapBean mapBean = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, ORDER_SALES_BACK_URL + "order/lists2", map);
                if ("1000".equals(mapBean.getCode())) {
                    JSONObject data = mapBean.popJson().optJSONObject("data");
                    // A success without a data object still yields a NewOrderDataBean built from
                    // an empty object, so the "data" entry is present whenever the code is "1000".
                    if (data == null) {
                        data = new JSONObject();
                    }
                    NewOrderDataBean orderDataBean = new NewOrderDataBean(data);
                    mapBean.put("data", orderDataBean);
                }
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
}
