/*
 * Fetches one page of after-sales orders for a tab and stores a typed list under "data". Tab "2"
 * reads data as an array of CanAfterSalesBean. Tab "1" reads data as an object holding an
 * announcement and an ordergoods array of HadAfterSalesBean. The int constants mirror those tab
 * codes, but the method compares the tab string itself.
 */
package com.pelvolin.sell.order.net;

import com.pelvolin.bean.MapBean;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.sell.bean.CanAfterSalesBean;
import com.pelvolin.sell.bean.HadAfterSalesBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class AfterSalesNet {
    public static final String API = "https://api.shop.example/order/salesback";
    /**
     * These match the tab strings checked in getAfterSaleNetNet and must be passed as their string
     * forms.
     */
    public static final int TYPE_CAN_AFTERSALES = 2;
    public static final int TYPE2_HAD_AFTERSALES = 1;
    /**
     * tab must not be null, because tab.equals would throw. A tab other than "1" or "2" leaves the
     * response unparsed and adds no "data" list.
     */
    public static Observable<MapBean> getAfterSaleNetNet(final String tab,final String page) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                params.put("page",page);
                params.put("tab",tab);

                MapBean mBean = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST,API,params);
                JSONObject respObject = mBean.popJson();
                try {
                    if(tab.equals("2")){//可申请售后
                        List<CanAfterSalesBean> list = new ArrayList<>();
                        JSONArray dataArrays = respObject.optJSONArray("data");
                        // A missing data array still stores an empty list, so for tab "2" the
                        // "data" key is present unless parsing throws.
                        if (dataArrays != null) {
                            for (int i = 0; i < dataArrays.length(); i++) {
                                CanAfterSalesBean bean = new CanAfterSalesBean(dataArrays.getJSONObject(i));
                                list.add(bean);
                            }
                        }
                        mBean.put("data",list);
                    }else if(tab.equals("1")){//已申请售后
                        List<HadAfterSalesBean> list = new ArrayList<>();
                        JSONObject dataObject = respObject.optJSONObject("data");
                        if (dataObject != null) {
                            // The announcement is stored only when data is an object. An absent
                            // ordergoods array still results in an empty list.
                            mBean.put("announcement", dataObject.optString("announcement"));
                            JSONArray dataArrays = dataObject.optJSONArray("ordergoods");
                            if (dataArrays != null) {
                                for (int i = 0; i < dataArrays.length(); i++) {
                                    HadAfterSalesBean bean = new HadAfterSalesBean(dataArrays.getJSONObject(i));
                                    list.add(bean);
                                }
                            }
                        }
                        mBean.put("data",list);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                subscriber.onNext(mBean);
                subscriber.onCompleted();
            }
        });
    }
}
