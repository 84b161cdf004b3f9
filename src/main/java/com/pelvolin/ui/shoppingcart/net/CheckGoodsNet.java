/*
 * Asks the server to check the current cart against a coupon, activities and optional checkout
 * choices. It turns the reply into a list of JPShoppingBagGoods plus a message and a message code.
 * The short overload fills the three checkout fields with empty strings and delegates to the full
 * one. One request is sent per subscription, and the single MapBean is emitted whether or not the
 * code reports success.
 */
package com.pelvolin.ui.shoppingcart.net;

import android.support.annotation.Nullable;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.bean.MapBean;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.sell.bean.JPShoppingBagGoods;
import com.pelvolin.util.JPUrl;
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

    public static final String API = JPUrl.URL_ORDER_MTRADE_HEADER + "cart/check";

    /**
     * For callers outside checkout: address, pay type and purse amount are sent as empty strings.
     */
    public static Observable<MapBean> checkGoodsNet(@Nullable final String couponCode,
                                                    @Nullable final String activityIds,
                                                    final String page_from) {
        return checkGoodsNet(couponCode, activityIds, page_from, "", "", "");
    }

    public static Observable<MapBean> checkGoodsNet(@Nullable final String couponCode,
                                                    @Nullable final String activityIds,
                                                    final String page_from,
                                                    final String addr,
                                                    final String pay_type,
                                                    final String jpPurseAmount) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> param = new HashMap<>();
                // HashMap accepts null values, so a null couponCode or activityIds is stored as a
                // null entry and left to the request layer.
                param.put("coupon_code", couponCode);
                param.put("activity_ids", activityIds);
                param.put("page_from", page_from);
                param.put("addr", addr);
                param.put("pay_type", pay_type);
                param.put("jpPurse_amount", jpPurseAmount);
                param.put("request_time", Utils.getInstance().getSystemCurrentTime(AppEngine.getApplication()));
                MapBean mapBean = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, API, param);

                if ("1000".equals(mapBean.getCode())) {
                    JSONObject data = mapBean.popJson().optJSONObject("data");
                    // A missing or non-object data falls back to an empty object, so the code
                    // below still runs and yields msg "", msg_code 0 and an empty goods list.
                    if (data == null) {
                        data = new JSONObject();
                    }
                    List<JPShoppingBagGoods> datas = new ArrayList<>();
                    JSONArray goodsArr = data.optJSONArray("goods");
                    if (goodsArr == null) {
                        goodsArr = new JSONArray();
                    }
                    String msg = data.optString("msg");
                    int msgCode = data.optInt("msg_code");
                    // Goods keep the server's order, and each array element is wrapped as it is,
                    // so three entries give a list of three.
                    for (int i = 0; i < goodsArr.length(); i++) {
                        JPShoppingBagGoods shoppingBagGoods = new JPShoppingBagGoods(goodsArr.optJSONObject(i));
                        datas.add(shoppingBagGoods);
                    }
                    // msg and msg_code are lifted to the top of the MapBean so callers read them
                    // next to the code, and "data" now holds the parsed list.
                    mapBean.put("msg", msg);
                    mapBean.put("msg_code", msgCode);
                    mapBean.put("data", datas);
                }

                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
}
