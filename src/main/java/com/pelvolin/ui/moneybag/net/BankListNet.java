/*
 * Wraps a parameterless POST to the purse bank-list endpoint in a cold Observable that performs
 * the request on each subscription. Only the request time is sent. On code "1000" the "data"
 * object of the popped JSON becomes a BankListBean stored back under "data". The MapBean is
 * emitted once, followed by completion.
 */
package com.pelvolin.ui.moneybag.net;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.bean.MapBean;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.ui.moneybag.bean.BankListBean;
import com.pelvolin.util.JPUrl;
import com.pelvolin.util.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * @describe:银行列表网络请求
 */
public class BankListNet {
    public static final String API = JPUrl.URL_ORDER_MTRADE_HEADER + "purse/banklist";

    /**
     * 请求银行列表数据
     */
    public static Observable<MapBean> getBankListNet() {

        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {

                Map<String, String> params = new HashMap<String, String>();
                params.put("request_time", Utils.getInstance().getSystemCurrentTime(AppEngine.getApplication()));
                MapBean result = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, API, params);

                if("1000".equals(result.getCode())){
                    JSONObject json = result.popJson();
                    // optJSONObject returns null when "data" is missing or is not an object, so
                    // the bean may be built from null.
                    BankListBean bankListBean = new BankListBean(json.optJSONObject("data"));
                    result.put("data",bankListBean);
                }

                // The result is emitted exactly once whatever the code, so subscribers must check
                // getCode() before reading "data".
                subscriber.onNext(result);
                subscriber.onCompleted();
            }

        });
    }

}
