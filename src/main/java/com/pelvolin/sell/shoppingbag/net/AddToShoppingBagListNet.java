/*
 * Posts a batch of goods to the cart add-batch endpoint as a cold Observable: nothing is sent
 * until subscription, and each subscription sends its own request, emits the resulting MapBean
 * once, then completes.
 */
package com.pelvolin.sell.shoppingbag.net;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.bean.MapBean;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.util.Utils;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

/**
 * 类描述：添加多个商品到购物车
 */
public class AddToShoppingBagListNet {

    public static final String API = "https://mtrade.pelvolin.com/cart/addbatch";

    public static Observable<MapBean> getAddListToShoppingBagNet(final String goods) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("goods", goods);
                // request_time is read inside call(), so it reflects the moment of subscription,
                // not the moment the Observable was built.
                params.put("request_time", Utils.getInstance().getSystemCurrentTime(AppEngine.getApplication()));
                MapBean mapBean = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, API, params);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
}
