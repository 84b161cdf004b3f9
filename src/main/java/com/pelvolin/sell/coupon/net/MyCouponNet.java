/*
 * Fetches one page of the user's coupons with a given status and emits it as a MapBean in the
 * shape MyCouponPresenter reads. The response's data object supplies rule_url, couponcenter and
 * nopage, with a fixed rule link when data is absent. On code "1000" the list array becomes
 * CouponBean objects under "data". The request runs synchronously on the subscribing thread, and
 * the MapBean is then emitted and the stream completes.
 */
package com.pelvolin.sell.coupon.net;

import com.pelvolin.bean.MapBean;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.sell.bean.CouponBean;
import com.pelvolin.util.JPUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class MyCouponNet {
    public MyCouponNet() {
    }

    public static final String API = JPUrl.URL_HEADER_PAD + "coupon/list3";

    public static Observable<MapBean> getMyCouponNet(final String page,final String pageSize,final String type,final String nopage) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {

                Map<String, String> map = new HashMap<String, String>();
                // The presenter's page size is sent as pagenum and its coupon type as status.
                map.put("page", page);
                map.put("pagenum", pageSize);
                map.put("status", type);
                map.put("nopage", nopage);

                MapBean mMap = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, API, map);

                JSONObject json = mMap.popJson();

                JSONObject jsonData = json.optJSONObject("data");
                if (jsonData != null) {
                    mMap.put("rule_url", jsonData.optString("rule_url"));
                    mMap.put("couponcenter", jsonData.optString("couponcenter"));
                    mMap.put("nopage", jsonData.optString("nopage"));

                } else {
                    // Without a data object only rule_url is filled, so the presenter still has a
                    // rule link to use.
                    mMap.put("rule_url", "http://m.shop.example/coupon/rules");
                }

                if ("1000".equals(mMap.getCode())) {
                    JSONArray arr = null;

                    if (jsonData != null) {
                        arr = jsonData.optJSONArray("list");
                    }

                    // An empty list is stored even when the list array is missing, so on code
                    // "1000" the presenter gets a non-null list.
                    ArrayList<CouponBean> couponList = new ArrayList<CouponBean>();
                    if (arr != null) {
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject jsonObject = arr.optJSONObject(i);
                            if (jsonObject != null) {
                                int juId = jsonObject.optInt("ju_id");
                                String couponCode = jsonObject.optString("coupon_code");
                                int status = jsonObject.optInt("status");
                                String money = jsonObject.optString("money");
                                String endTime = jsonObject.optString("end_time");

                                CouponBean coupon = new CouponBean(juId, couponCode, status, money, endTime);
                                coupon.startTime = jsonObject.optString("start_time");
                                coupon.couponName = jsonObject.optString("coupon_name");
                                coupon.apBeloneName = jsonObject.optString("ap_belone_name");
                                coupon.useFrom = jsonObject.optInt("use_from");
                                coupon.type = jsonObject.optInt("type");
                                coupon.ab_use_platform = jsonObject.optString("ab_use_platform");
                                coupon.coupon_use_condition = jsonObject.optString("coupon_use_condition", "");
                                coupon.url = jsonObject.optString("url", "");
                                // division_name is read from the data object, not from the coupon,
                                // so every coupon on the page gets the same value.
                                coupon.division_name = jsonData.optString("division_name");
                                // Only status 0 marks a coupon usable; e.g. status 1 gives canUse
                                // false.
                                coupon.canUse = (status == 0);
                                couponList.add(coupon);
                            }
                        }
                    }

                    mMap.put("data", couponList);
                }

                subscriber.onNext(mMap);
                subscriber.onCompleted();
            }
        });
    }

}
