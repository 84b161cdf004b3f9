/*
 * Fetches one order's detail for a given pay type. On code "1000" it stores a NewOrderDetailBean
 * built from the response's data object under "data", typed as JPOrdersDetailBean.
 */
package com.pelvolin.sell.order.net;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.bean.MapBean;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.sell.bean.JPOrdersDetailBean;
import com.pelvolin.ui.order.bean.NewOrderDetailBean;
import com.pelvolin.util.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class OrderDetailNet {
    public static final String API = "https://api.shop.example/order/detail";

    public static Observable<MapBean> getOrderDetialNet(final String orderNo,final String payType) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                params.put("order_no",orderNo);
                params.put("pay_type",payType);
                params.put("request_time", Utils.getInstance().getSystemCurrentTime( AppEngine.getApplication()));

                MapBean mapBean =  NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST,API,params);
                // With any other code, the bean is emitted without this method parsing anything.
                if("1000".equals(mapBean.getCode())){
                    JSONObject data_json_object = mapBean.popJson().optJSONObject("data");
                    // data_json_object is null when the response has no data object, and it is
                    // passed to the constructor unchecked.
                    JPOrdersDetailBean orderEntity = new NewOrderDetailBean(data_json_object);

                    mapBean.put("data",orderEntity);
                }
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
}
