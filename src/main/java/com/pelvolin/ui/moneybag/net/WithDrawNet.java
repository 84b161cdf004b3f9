/*
 * Submits a withdrawal when the returned Observable is subscribed. The amount, the bank and
 * account details, the region, the pay type, the pay sign and the request time are posted to the
 * purse withdrawals endpoint. Among the arguments, only the password is transformed: it is
 * AES-encoded before it goes into the parameters. A "1000" response has its "data" object parsed
 * into a WithdrawalsBean stored under "data". The MapBean is emitted once whatever the code, then
 * completion follows. Each new subscription repeats the whole POST, so subscribing twice submits
 * the withdrawal twice.
 */
package com.pelvolin.ui.moneybag.net;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.bean.MapBean;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.ui.moneybag.bean.WithdrawalsBean;
import com.pelvolin.util.JPUrl;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * @describe:提现网络请求
 */
public class WithDrawNet {
    public static final String API = JPUrl.URL_ORDER_MTRADE_HEADER + "purse/withdrawals";

    /**
     * 请求提现
     */
    public static Observable<MapBean> getWithDrawNet(final String money, final String password,final String bankname, final String backaccount, final String backusername, final String cdcode, final String province, final String city, final String paytype, final String paysign) {

        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {

                Map<String, String> params = new HashMap<String, String>();
                params.put("money", money);
                // Only the password is encoded; every other field travels as the caller passed it.
                params.put("password", JPUtils.getInstance().AESEncode(password));
                params.put("bankname", bankname);
                params.put("backaccount", backaccount);
                params.put("backusername", backusername);
                params.put("cdcode", cdcode);
                params.put("province", province);
                params.put("city", city);
                params.put("paytype", paytype);
                params.put("paysign", paysign);
                params.put("request_time", Utils.getInstance().getSystemCurrentTime(AppEngine.getApplication()));
                MapBean result = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, API, params);


                // Only code "1000" triggers popping and parsing; on other codes the caller gets
                // the MapBean as returned.
                if("1000".equals(result.getCode())){
                    JSONObject json = result.popJson();
                    WithdrawalsBean withdrawalsBean = new WithdrawalsBean(json.optJSONObject("data"));
                    result.put("data", withdrawalsBean);
                }
                subscriber.onNext(result);
                subscriber.onCompleted();
            }

        });

    }

}
