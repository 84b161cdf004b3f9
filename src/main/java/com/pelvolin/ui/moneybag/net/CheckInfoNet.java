/*
 * Posts a "type" value and the request time to the payment check-info endpoint when the returned
 * Observable is subscribed, and emits the response MapBean once before completing.
 */
package com.pelvolin.ui.moneybag.net;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.bean.MapBean;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.util.JPUrl;
import com.pelvolin.util.Utils;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class CheckInfoNet {
    public static final String API = JPUrl.URL_ORDER_MTRADE_HEADER + "payment/checkinfo";

    /**
     * 请求校验信息
     */
    public static Observable<MapBean> getCheckInfoNet(final String type) {

        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {

                Map<String, String> params = new HashMap<String, String>();
                params.put("type", type);
                params.put("request_time", Utils.getInstance().getSystemCurrentTime(AppEngine.getApplication()));
                MapBean result = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, API, params);

                // No code check or parsing happens here, so the JSON is never popped and the
                // caller reads the response in whatever form NetEngine returned it.
                subscriber.onNext(result);
                subscriber.onCompleted();
            }

        });
    }

}
