/*
 * Loads the orders related to one order number, along with the cancel reasons for them. On
 * response code "1000" the data object is split into typed "list" and "reasons" entries plus a
 * "topTips" string. Any other code leaves the bean as it came back, and in every case one bean is
 * emitted before completion.
 */
package com.pelvolin.sell.order.net;

import com.pelvolin.bean.MapBean;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.sell.bean.AssociateOrderBean;
import com.pelvolin.sell.bean.ReasonBean;
import com.pelvolin.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class AssociateOrderNet {
    private final static String url = "https://api.shop.example/order/relation";
    //无数据时返回状态
    public static final String CODE_DATA_NOMORE = "2001";
    public static Observable<MapBean> getAssociateOrderNet(final String order_no) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                params.put("order_no", order_no);
                MapBean mapBean = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST,url,params);
                if("1000".equals(mapBean.getCode())){
                    JSONObject data_object = mapBean.popJson().optJSONObject("data");
                    if(data_object != null){
                        //订单数据模块
                        JSONArray list_array = data_object.optJSONArray("order_list");
                        // "list" and "reasons" are each put only when their array is non-empty, so
                        // a missing key means there are no entries rather than an empty list.
                        if(!Utils.getInstance().isEmpty(list_array)){
                            List<AssociateOrderBean> list = new ArrayList<AssociateOrderBean>();
                            for (int i = 0; i < list_array.length(); i++) {
                                // optJSONObject yields null for an element that is not an object,
                                // and that null goes straight to the bean constructor.
                                AssociateOrderBean bean = new AssociateOrderBean(list_array.optJSONObject(i));
                                list.add(bean);
                            }
                            mapBean.put("list",list);
                        }
                        //取消原因数据模块
                        JSONArray reasons_array = data_object.optJSONArray("cancelReasons");
                        if(!Utils.getInstance().isEmpty(reasons_array)){
                            List<ReasonBean> reasons = new ArrayList<>();
                            for (int i = 0; i < reasons_array.length(); i++) {
                                ReasonBean reason = new ReasonBean(reasons_array.optJSONObject(i));
                                reasons.add(reason);
                            }
                            mapBean.put("reasons",reasons);
                        }
                        // topTips is stored whenever data is an object, falling back to
                        // optString's default when the field is absent.
                        String topTips = data_object.optString("topTips");
                        mapBean.put("topTips",topTips);
                    }
                }
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }

}
