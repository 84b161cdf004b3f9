/*
 * Loads the cart contents with a GET and, on success, replaces the reply data with a parsed
 * JPShoppingBag. Besides the coupon fields it always sends the user id and the app version name.
 * It adds three reset fields only when a reset is requested. One request is sent per subscription
 * and one MapBean is emitted.
 */
package com.pelvolin.ui.shoppingcart.net;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.bean.MapBean;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.sell.bean.JPShoppingBag;
import com.pelvolin.util.JPUrl;
import com.pelvolin.util.UserPrefs;
import com.pelvolin.util.Utils;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class ShoppingBagListNet {

    public static final String API = JPUrl.URL_ORDER_MTRADE_HEADER + "cart/lists";

    public static Observable<MapBean> getShoppingBagListNet(final String isResrt,final String randStr,final String resetStr,
                                                            final String couponCode, final String cancelCoupon){
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber){
                Map<String,String> param = new HashMap<>();
                //清空购物车加入的参数
                if(isResrt.equals("1")) {
                    // Only the exact string "1" turns reset on. isResrt must not be null, because
                    // equals is called on it. In any other case randStr and resetStr are ignored.
                    param.put("is_reset", isResrt);
                    param.put("rand_str", randStr);
                    param.put("reset_str", resetStr);
                }
                param.put("coupon_code",couponCode);
                // uid and app_version are not parameters; they are read through UserPrefs and
                // Utils with the application context each time the request is built.
                param.put("uid",UserPrefs.getInstance(AppEngine.getApplication()).getUid());
                param.put("app_version",Utils.getInstance().getVerName(AppEngine.getApplication()));
                param.put("coupon_code",couponCode);
                param.put("cancel_coupon",cancelCoupon);
                param.put("request_time", Utils.getInstance().getSystemCurrentTime(AppEngine.getApplication()));
                MapBean mapBean = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.GET,API,param);

                if("1000".equals(mapBean.getCode())) {
                    JPShoppingBag goodsSKuIncrease = new JPShoppingBag(mapBean.popJson().optJSONObject("data"));
                    mapBean.put("data",goodsSKuIncrease);
                }

                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
}
