/*
 * Changes the count of one SKU in the cart with a POST. When the code is "1000" it stores a parsed
 * JPGoodsSkuIncrease under "data". The request body matches the add call apart from the endpoint.
 * Work starts at subscription and ends with one onNext and onCompleted.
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

public class ModifyCountNet {

    public static final String API = JPUrl.URL_ORDER_MTRADE_HEADER + "cart/incr";

    public static Observable<MapBean> getModifyCountNet(final String goodsId, final String skuId, final int num){
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber){
                Map<String,String> param = new HashMap<>();
                param.put("goods_id",goodsId);
                param.put("sku_id",skuId);
                // num is sent as decimal text, so 2 becomes "2", with no range check on the
                // client.
                param.put("num", String.valueOf(num));
                param.put("request_time", Utils.getInstance().getSystemCurrentTime(AppEngine.getApplication()));
                MapBean mapBean = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST,API,param);

                if("1000".equals(mapBean.getCode())) {
                    JPGoodsSkuIncrease goodsSkuIncrease = new JPGoodsSkuIncrease(mapBean.popJson().optJSONObject("data"));
                    mapBean.put("data",goodsSkuIncrease);
                }

                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }

}
