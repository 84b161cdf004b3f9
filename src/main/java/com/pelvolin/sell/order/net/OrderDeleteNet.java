/*
 * Sends a delete request for one order with a request time, and emits the unparsed response bean
 * before completing.
 */
package com.pelvolin.sell.order.net;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.bean.MapBean;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.util.Utils;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class OrderDeleteNet {
    public static final String API = "https://api.shop.example/order/delete";

    public static Observable<MapBean> getOrderDeleteNet(final String orderNo) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                params.put("order_no",orderNo);
                // The time is evaluated inside call, so each subscription repeats the POST with a
                // fresh time.
                params.put("request_time", Utils.getInstance().getSystemCurrentTime( AppEngine.getApplication()));

                MapBean mBean = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST,API,params);
                subscriber.onNext(mBean);
                subscriber.onCompleted();
            }
        });
    }
}
