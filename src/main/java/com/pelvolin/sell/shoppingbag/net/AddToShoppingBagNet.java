/*
 * Posts one SKU of a goods item with a quantity to the cart add endpoint. The request runs when
 * the returned Observable is subscribed. On code "1000" the response's data object is wrapped in a
 * JPGoodsSkuIncrease before the single MapBean is emitted; any other code emits the MapBean
 * without that step.
 */
package com.pelvolin.sell.shoppingbag.net;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.bean.MapBean;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.sell.bean.JPGoodsSkuIncrease;
import com.pelvolin.util.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class AddToShoppingBagNet {

    public static final String API = "https://mtrade.pelvolin.com/cart/add";

    public static Observable<MapBean> getAddToShoppingBagNet(final String goodsId, final String skuId, final int num) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("goods_id", goodsId);
                params.put("sku_id", skuId);
                // num is sent as its decimal text, e.g. 3 becomes "3"; no range check happens
                // here.
                params.put("num", String.valueOf(num));
                params.put("request_time", Utils.getInstance().getSystemCurrentTime(AppEngine.getApplication()));
                MapBean mapBean = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, API, params);
                if ("1000".equals(mapBean.getCode())) {
                    JSONObject json = mapBean.popJson().optJSONObject("data");
                    // Puts the typed bean under "data", so subscribers read a JPGoodsSkuIncrease
                    // rather than raw JSON.
                    mapBean.put("data", new JPGoodsSkuIncrease(json));
                }
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }

}
