/*
 * Builds a cold Observable that, when subscribed, POSTs a delivery-reminder request for one order
 * and seller. It emits the raw response bean without checking its code, then completes, and never
 * calls onError.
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

public class OrderRemindDeliveryNet {

    public static final String API = "https://mtrade.example/order/reminddelivery";

    public static Observable<MapBean> getOrderRemindDeliveryNet(final String orderNo, final String sellerIid) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                params.put("order_no", orderNo);
                params.put("seller_id", sellerIid);
                // A client timestamp from the app's Utils is sent with every request, taken when
                // the request is sent, not when the Observable is built.
                params.put("request_time", Utils.getInstance().getSystemCurrentTime(AppEngine.getApplication()));

                // The request blocks inside call(), so the caller's subscribeOn decides which
                // thread runs it.
                MapBean responseData = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, API, params);
                subscriber.onNext(responseData);
                subscriber.onCompleted();
            }
        });
    }
}
