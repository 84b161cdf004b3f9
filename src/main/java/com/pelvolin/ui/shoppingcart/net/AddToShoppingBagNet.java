/*
 * Adds one SKU of a goods item to the cart through a POST. On success it replaces the raw reply
 * data with a parsed JPGoodsSkuIncrease. The work runs only when the Observable is subscribed,
 * once per subscription, and ends with a single onNext followed by onCompleted.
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

public class AddToShoppingBagNet {

    public static final String API = JPUrl.URL_ORDER_MTRADE_HEADER + "cart/add";

    public static Observable<MapBean> getAddToShoppingBagNet(final String goodsId, final String skuId, final int num){
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber){
                Map<String,String> param = new HashMap<>();
                param.put("goods_id", goodsId);
                param.put("sku_id", skuId);
                // num is sent as its decimal text, so 3 becomes "3"; no range check happens on the
                // client.
                param.put("num", String.valueOf(num));
                param.put("request_time", Utils.getInstance().getSystemCurrentTime(AppEngine.getApplication()));
                MapBean mapBean = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST,API,param);

                // The literal is on the left, so a null code fails the test instead of throwing.
                // On any other code the MapBean is emitted with whatever "data" the request layer
                // left in it.
                if ("1000".equals(mapBean.getCode())){
                    JPGoodsSkuIncrease goodsSKuIncrease = new JPGoodsSkuIncrease(mapBean.popJson().optJSONObject("data"));
                    mapBean.put("data",goodsSKuIncrease);
                }

                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
}
