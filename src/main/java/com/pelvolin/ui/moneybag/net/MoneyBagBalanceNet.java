/*
 * Requests the wallet balance for a pay sign through a cold Observable, so the POST runs anew on
 * every subscription. On code "1000" the "data" object of the popped JSON is parsed into a
 * BalanceBean and put back under "data". Other codes pass through unparsed. One onNext is always
 * followed by onCompleted.
 */
package com.pelvolin.ui.moneybag.net;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.bean.MapBean;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.ui.moneybag.bean.BalanceBean;
import com.pelvolin.util.JPUrl;
import com.pelvolin.util.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * @describe:钱包余额数据请求
 */
public class MoneyBagBalanceNet {
    public static final String API = JPUrl.URL_ORDER_MTRADE_HEADER + "purse/wallet";

    /**
     * 请求钱包余额数据
     */
    public static Observable<MapBean> getMoneyBagBalanceNet(final String paySign) {

        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {

                Map<String, String> params = new HashMap<String, String>();
                // Unlike the balance-detail request, paySign is put in as is, so a null stays a
                // null map value instead of becoming "null".
                params.put("paysign", paySign);
                params.put("request_time", Utils.getInstance().getSystemCurrentTime(AppEngine.getApplication()));
                MapBean result = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, API, params);

                if("1000".equals(result.getCode())){
                    JSONObject json = result.popJson();
                    // optJSONObject yields null when "data" is absent or is not an object.
                    BalanceBean balance = new BalanceBean(json.optJSONObject("data"));
                    result.put("data",balance);
                }

                subscriber.onNext(result);
                subscriber.onCompleted();
            }

        });

    }

}
