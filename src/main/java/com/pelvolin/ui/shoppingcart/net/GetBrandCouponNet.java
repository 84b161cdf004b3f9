/*
 * Claims a coupon by its id with a POST and emits the reply. Unlike the cart calls, it puts the
 * popped JSON under "data" whatever the code is, so callers must check the code themselves before
 * reading the result. The request runs once per subscription.
 */
package com.pelvolin.ui.shoppingcart.net;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.bean.MapBean;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.util.JPUrl;
import com.pelvolin.util.Utils;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class GetBrandCouponNet {

    public static final String API = JPUrl.URL_ORDER_MTRADE_HEADER + "coupon/receive";

    public static Observable<MapBean> getBrandCouponNet(final String coupon_id){
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber){
                Map<String,String> param = new HashMap<>();
                param.put("coupon_id",coupon_id);
                param.put("request_time", Utils.getInstance().getSystemCurrentTime(AppEngine.getApplication()));
                MapBean mapBean = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST,API,param);
                mapBean.put("data",mapBean.popJson());
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
}
