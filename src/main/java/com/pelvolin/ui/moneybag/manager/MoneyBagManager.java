package com.pelvolin.ui.moneybag.manager;

import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.AppEngine;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.util.JPUrl;
import com.pelvolin.util.Utils;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

/**
 * Wallet requests of the pay pages.
 */
public class MoneyBagManager {

    public static final String API_PWD_PROCEDURE = JPUrl.URL_ORDER_MTRADE_HEADER + "purse/pwdprocedure";

    /**
     * What the buyer must do before the wallet pays: the reply's data holds the procedure (0 none,
     * 1 bind a phone, 2 confirm an SMS code) and its pay type, sign and mobile. The reply's JSON is
     * left in the bean.
     */
    public static Observable<MapBean> requestPayPwdProcedure(final String type) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                params.put("type", type);
                params.put("request_time", Utils.getInstance().getSystemCurrentTime(AppEngine.getApplication()));
                subscriber.onNext(NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, API_PWD_PROCEDURE, params));
                subscriber.onCompleted();
            }
        });
    }
}
