/*
 * Posts coupon, activity, page, address and pay-type fields to the cart check endpoint and turns
 * the reply into a list of JPShoppingBagGoods plus a message and a message code. Both overloads
 * return a cold Observable that makes the request on subscription and emits one MapBean before
 * completing.
 */
package com.pelvolin.sell.shoppingbag.net;

import android.support.annotation.Nullable;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.bean.MapBean;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.sell.bean.JPShoppingBagGoods;
import com.pelvolin.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class CheckGoodsNet {

    public static final String API = "https://mtrade.pelvolin.com/cart/check";

    /**
     * Shortcut that sends page_from "1" with an empty addr and pay_type.
     */
    public static Observable<MapBean> checkGoodsNet(String coupon_code, String activity_ids) {
        return checkGoodsNet(coupon_code, activity_ids, "1", "", "");
    }

    public static Observable<MapBean> checkGoodsNet(@Nullable final String couponCode, @Nullable final String activityIds,
                                                    final String page_from, final String addr, final String pay_type) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<String, String>();
                // couponCode and activityIds are @Nullable, so null values can go into the map;
                // HashMap accepts them.
                params.put("coupon_code", couponCode);
                params.put("activity_ids", activityIds);

                params.put("page_from", page_from);
                params.put("addr", addr);
                params.put("pay_type", pay_type);

                params.put("request_time", Utils.getInstance().getSystemCurrentTime(AppEngine.getApplication()));
                MapBean mapBean = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, API, params);
                if ("1000".equals(mapBean.getCode())) {
                    JSONObject data = mapBean.popJson().optJSONObject("data");
                    // A missing data object is treated as an empty one, so the parsing below still
                    // yields an empty list, an empty msg and msg_code 0.
                    if (data == null) {
                        data = new JSONObject();
                    }
                    List<JPShoppingBagGoods> bagGoodses = new ArrayList<>();

                    JSONArray jsonArray = data.optJSONArray("goods");
                    if (jsonArray == null) {
                        jsonArray = new JSONArray();
                    }
                    String msg = data.optString("msg");
                    int msg_code = data.optInt("msg_code");

                    // Each array element becomes one bean, in order; e.g. a goods array of two
                    // objects gives a list of size 2.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        bagGoodses.add(new JPShoppingBagGoods(jsonObject));
                    }
                    // msg, msg_code and the list are only written for code "1000".
                    mapBean.put("msg", msg);
                    mapBean.put("msg_code", msg_code);
                    mapBean.put("data", bagGoodses);
                }
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }

}
