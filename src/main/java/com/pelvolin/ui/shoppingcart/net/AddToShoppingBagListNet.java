/*
 * Sends a batch of goods to the cart in one POST and emits the server's reply unchanged. The
 * returned Observable is cold: nothing is sent until it is subscribed. The request then runs
 * inside call on the subscribing thread. Each subscription sends its own request and emits one
 * MapBean before completing. goods is sent as given, so the caller must already have packed the
 * whole batch into that one string.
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

public class AddToShoppingBagListNet {

    public static final String API = JPUrl.URL_ORDER_MTRADE_HEADER + "cart/addbatch";

    public static Observable<MapBean> getAddListToShoppingBagNet(final String goods){
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber){
                Map<String,String> param = new HashMap<>();
                param.put("goods",goods);
                param.put("request_time", Utils.getInstance().getSystemCurrentTime(AppEngine.getApplication()));
                MapBean mapBean = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST,API,param);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
}
