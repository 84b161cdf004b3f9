/*
 * Wraps the coupon activation POST as an Observable. Each subscription sends coupon_code and
 * active_from with the common parameters, synchronously on the subscribing thread, stores the
 * popped response JSON under "data", and emits that single MapBean before completing.
 */
package com.pelvolin.sell.coupon.net;

import com.pelvolin.bean.MapBean;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.util.JPUrl;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class ActivationCouponNet {
    public ActivationCouponNet() {
    }

    public static final String API = JPUrl.URL_HEADER_PAD + "coupon/activate";

    public static Observable<MapBean> getActivationCouponNet(final String coupon_code,final String active_from) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> map = new HashMap<String, String>();

                map.put("coupon_code", coupon_code);
                map.put("active_from", active_from);

                MapBean mMap = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, API, map);
                // The raw JSON is passed on without parsing, so the caller reads whatever fields
                // it needs.
                mMap.put("data", mMap.popJson());

                subscriber.onNext(mMap);
                subscriber.onCompleted();
            }
        });
    }

}
