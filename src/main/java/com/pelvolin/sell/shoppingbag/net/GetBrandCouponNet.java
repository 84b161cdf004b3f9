/*
 * Claims a coupon by id through the coupon receive endpoint and emits one MapBean on subscription.
 */
package com.pelvolin.sell.shoppingbag.net;

import com.pelvolin.bean.MapBean;
import com.pelvolin.net.core.NetEngine;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class GetBrandCouponNet {

    public static final String API = "https://mtrade.pelvolin.com/coupon/receive";

    public static Observable<MapBean> getBrandCouponNet(final String coupon_id) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("coupon_id", coupon_id);
                // Unlike the cart requests, no request_time is added here.
                MapBean mapBean = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, API, params);
                // The whole popped JSON, not just its data object, goes under "data". This happens
                // for every response code.
                mapBean.put("data", mapBean.popJson());
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }

}
