/*
 * Builds a cold RxJava Observable that, on each subscription, posts a page number, a pay sign and
 * the request time to the purse balance-detail endpoint. It emits the response MapBean once and
 * then completes. On code "1000" the popped JSON is parsed into a BalanceDetailBean and stored
 * under "data"; any other code is emitted unchanged for the caller to check.
 */
package com.pelvolin.ui.moneybag.net;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.bean.MapBean;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.ui.moneybag.bean.BalanceDetailBean;
import com.pelvolin.util.JPUrl;
import com.pelvolin.util.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * @describe:资金明细网络请求
 */
public class BalanceDetailNet {
    public static final String API = JPUrl.URL_ORDER_MTRADE_HEADER + "purse/balancedetail";

    /**
     * 请求资金明细数据
     */
    public static Observable<MapBean> getBalanceDetailNet( final String paysign, final int page ) {

        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {

                Map<String, String> params = new HashMap<String, String>();
                // String concatenation turns the int into decimal text (2 becomes "2"), and turns
                // a null paysign into the text "null" instead of a null value.
                params.put("page", page + "");
                params.put("paysign", paysign + "");
                params.put("request_time", Utils.getInstance().getSystemCurrentTime(AppEngine.getApplication()));
                MapBean result = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, API, params);

                if("1000".equals(result.getCode())){
                    JSONObject json = result.popJson();
                    // Unlike the other requests in this package, the whole popped JSON is handed
                    // to the bean, not just its "data" child.
                    BalanceDetailBean balanceDetail = new BalanceDetailBean(json);
                    result.put("data",balanceDetail);
                }
                // The request and parsing run on whichever thread subscribes, and there is no
                // try/catch here, so a thrown exception skips both onNext and onCompleted.
                subscriber.onNext(result);
                subscriber.onCompleted();
            }

        });
    }

}
