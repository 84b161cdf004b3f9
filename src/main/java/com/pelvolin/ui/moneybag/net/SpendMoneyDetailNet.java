/*
 * Sends a type, a trade number, a pay sign and the request time to the purse refund-detail
 * endpoint when the Observable is subscribed. On code "1000" the "data" object of the popped JSON
 * becomes a SpendMoneyDetailBean under "data". The MapBean is emitted once and the stream
 * completes; other codes are passed through as returned.
 */
package com.pelvolin.ui.moneybag.net;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.bean.MapBean;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.ui.moneybag.bean.SpendMoneyDetailBean;
import com.pelvolin.util.JPUrl;
import com.pelvolin.util.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class SpendMoneyDetailNet {
    /**
     * The endpoint path is refunddetail even though the class and method speak of spending detail.
     */
    public static final String API = JPUrl.URL_ORDER_MTRADE_HEADER + "purse/refunddetail";

    /**
     * 消费明细详情
     */
    public static Observable<MapBean> getSpendMoneyDetailNet(final String type, final String trade_no, final String paysign) {

        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {

                Map<String, String> params = new HashMap<String, String>();
                // The insertion order is irrelevant because a HashMap keeps no order.
                params.put("request_time", Utils.getInstance().getSystemCurrentTime(AppEngine.getApplication()));
                params.put("type", type);
                params.put("trade_no", trade_no);
                params.put("paysign", paysign);
                MapBean result = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, API, params);
                if("1000".equals(result.getCode())){
                    JSONObject json = result.popJson();
                    // A missing "data" object makes optJSONObject return null, which is passed
                    // straight to the bean constructor.
                    SpendMoneyDetailBean spendMoneyDetailBean = new SpendMoneyDetailBean(json.optJSONObject("data"));
                    result.put("data", spendMoneyDetailBean);
                }
                subscriber.onNext(result);
                subscriber.onCompleted();
            }

        });

    }

}
