/*
 * Fetches one page of orders filtered by a type code and a period. On code "1000" it wraps the
 * response's data object in a NewOrderDataBean under "data".
 */
package com.pelvolin.sell.order.net;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.bean.MapBean;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.ui.order.bean.NewOrderDataBean;
import com.pelvolin.util.Utils;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class OrderListNet {
    public static final String API = "https://api.shop.example/order/lists";

    /**
     * These are the accepted values for the type parameter. They are not contiguous, so use the
     * constants rather than computed numbers.
     */
    public static final String ORDER_ALL_TYPE = "0";// 获取所有
    public static final String ORDER_DFK_TYPE = "1";// 待付款
    public static final String ORDER_YSD_TYPE = "5";// 已收货
    public static final String ORDER_YSZ_TYPE = "4";// 运输中
    public static final String ORDER_DFH_TYPE = "10";//待分货
    public static final String ORDER_WDSH_TYPE = "20";//未点收货

    /**
     * The ints are sent as decimal strings: page 2 with pageNum 20 is sent as page=2 and
     * pagenum=20, using the lower-case server key pagenum.
     */
    public static Observable<MapBean> getOrderListNet(final int page, final int pageNum, final String type, final int period) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
            Map<String, String> params = new HashMap<>();
                params.put("page",String.valueOf(page));
                params.put("pagenum",String.valueOf(pageNum));
                params.put("type",type);
                params.put("period",String.valueOf(period));
                params.put("request_time", Utils.getInstance().getSystemCurrentTime( AppEngine.getApplication()));

                MapBean mapBean =  NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST,API,params);
                if("1000".equals(mapBean.getCode())){
                    // This is built only on success. Otherwise this method sets no "data" entry,
                    // so callers must check the code before reading it.
                    NewOrderDataBean orderDataBean = new NewOrderDataBean(mapBean.popJson().optJSONObject("data"));
                    mapBean.put("data",orderDataBean);
                }

                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }

}
