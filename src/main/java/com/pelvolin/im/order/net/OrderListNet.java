/*
 * Wraps the order-list POST in an RxJava 1 Observable. Each subscription sends the request
 * synchronously on the subscribing thread, emits the resulting MapBean once and completes. On code
 * "1000" the raw "data" JSON is first replaced by a parsed JPOrderDataBean.
 */
package com.pelvolin.im.order.net;

import com.pelvolin.im.IMAppEngine;
import com.pelvolin.bean.MapBean;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.im.order.bean.JPOrderDataBean;
import com.pelvolin.im.util.Utils;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class OrderListNet {

    private static String url = "https://mtrade.shop.example/order/lists";

    /**
     * Fixed query: 20 orders per page, type and period 0, plus the current time as request_time;
     * only page varies.
     */
    public static Observable<MapBean> getOrderDataNet(final int page) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("page", String.valueOf(page));
                params.put("pagenum", String.valueOf(20));
                params.put("type", "0");
                params.put("period", String.valueOf(0));
                params.put("request_time", Utils.getInstance().getSystemCurrentTime(IMAppEngine.getApplication()));

                MapBean mapBean = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, url, params);
                if("1000".equals(mapBean.getCode())){
                    // Stored back under "data", the key the presenter reads with getOfType and
                    // casts to JPOrderDataBean; other codes leave the entry unparsed.
                    JPOrderDataBean orderDataBean = new JPOrderDataBean(mapBean.popJson().optJSONObject("data"));
                    mapBean.put("data",orderDataBean);
                }
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });

    }
}
