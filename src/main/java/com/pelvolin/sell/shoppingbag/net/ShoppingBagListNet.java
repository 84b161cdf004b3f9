/*
 * Loads the cart contents, optionally with reset data and a coupon to apply or cancel, and on code
 * "1000" parses the data object into a JPShoppingBag. The POST is made afresh on each subscription
 * to the returned Observable, which emits one MapBean and completes.
 */
package com.pelvolin.sell.shoppingbag.net;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.bean.MapBean;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.sell.bean.JPShoppingBag;
import com.pelvolin.util.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class ShoppingBagListNet {

    public static final String API = "https://mtrade.pelvolin.com/cart/lists";

    public static Observable<MapBean> getShoppingBagListNet(final String isResrt, final String randStr,
                                                            final String resetStr, final String couponCode, final String cancelCoupon) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<String, String>();

                // isResrt must not be null. Only the exact value "1" adds is_reset, rand_str and
                // reset_str; e.g. "0" or "" puts just coupon_code, cancel_coupon and request_time.
                if (isResrt.equals("1")) {
                    params.put("is_reset", isResrt);
                    params.put("rand_str", randStr);
                    params.put("reset_str", resetStr);
                }

                // coupon_code and cancel_coupon are put into the map whatever the reset flag is.
                params.put("coupon_code", couponCode);
                params.put("cancel_coupon", cancelCoupon);
                params.put("request_time", Utils.getInstance().getSystemCurrentTime(AppEngine.getApplication()));
                MapBean mapBean = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, API, params);
                if ("1000".equals(mapBean.getCode())) {
                    JSONObject json = mapBean.popJson().optJSONObject("data");
                    mapBean.put("data", new JPShoppingBag(json));
                }
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }

}
