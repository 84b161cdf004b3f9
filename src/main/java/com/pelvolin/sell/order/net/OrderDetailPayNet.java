/*
 * Requests payment for an order. On code "1000" it copies every field of the response's data
 * object into the bean as a string, so callers read payment fields by their server keys.
 */
package com.pelvolin.sell.order.net;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.bean.MapBean;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.util.Utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class OrderDetailPayNet {

    public static final String API = "https://api.shop.example/order/pay";
    /**
     * The pay type comes first here, while OrderDetailNet takes the order number first.
     */
    public static Observable<MapBean> getOrderDetailPayNet(final String pay_type,final String order_no) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                params.put("pay_type",pay_type);
                params.put("order_no",order_no);
                params.put("request_time", Utils.getInstance().getSystemCurrentTime( AppEngine.getApplication()));

                MapBean mapBean =  NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST,API,params);
                if("1000".equals(mapBean.getCode())){
                    JSONObject respObj = mapBean.popJson().optJSONObject("data");
                    if (respObj != null) {
                          // Each value is flattened with optString, so numbers and nested objects
                          // arrive as their string form rather than as typed values.
                          Iterator<String> keyIter = respObj.keys();
                        while (keyIter.hasNext()) {
                            String key = keyIter.next();
                            String value = respObj.optString(key);
                            mapBean.put(key, value);
                        }
                    }
                }
                subscriber.onNext(mapBean);
                subscriber.onCompleted();

            }
        });
    }


}
