/*
 * Removes goods from the cart with a POST. On a "1000" code it replaces the reply data with a
 * parsed JPGoodsSkuIncrease, the same result shape the add and count-change calls produce. Nothing
 * is sent until subscription; each subscription sends one request, emits one MapBean, then
 * completes.
 */
package com.pelvolin.ui.shoppingcart.net;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.bean.MapBean;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.sell.bean.JPGoodsSkuIncrease;
import com.pelvolin.util.JPUrl;
import com.pelvolin.util.Utils;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class DeleteFromShoppingBagNet {

    public static final String API = JPUrl.URL_ORDER_MTRADE_HEADER + "cart/del";

    public static Observable<MapBean> deleteNet(final String goodsInfo, final String type) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> param = new HashMap<>();
                param.put("goods_info", goodsInfo);
                // type goes out under the key from_type; goodsInfo and type are passed through
                // without checks.
                param.put("from_type", type);
                param.put("request_time", Utils.getInstance().getSystemCurrentTime(AppEngine.getApplication()));
                MapBean mapBean = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, API, param);

                if ("1000".equals(mapBean.getCode())) {
                    JPGoodsSkuIncrease goodsSKuIncrease = new JPGoodsSkuIncrease(mapBean.popJson().optJSONObject("data"));
                    mapBean.put("data", goodsSKuIncrease);
                }

                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
}
