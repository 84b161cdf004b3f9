/*
 * Fetches the coupons that apply to the current cart and turns the response into one flat list for
 * display. On code "1000", parseData converts the available and invalid arrays into CouponBean
 * lists. These are merged with marker beans: one flagged as the activity-coupon row and one
 * flagged as the header before invalid coupons. couponActivePos decides where the activity marker
 * goes, and the merged list is stored as "data" in the emitted MapBean. Any other code is emitted
 * without "data" being set here.
 */
package com.pelvolin.sell.coupon.net;

import com.pelvolin.bean.MapBean;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.sell.bean.CouponBean;
import com.pelvolin.util.JPUrl;
import com.pelvolin.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class CanUseCouponNet {
    public CanUseCouponNet() {
    }

    public static final String API = JPUrl.URL_HEADER_PAD + "coupon/cart";

    public static Observable<MapBean> getCanUseCouponNet() {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                // Passing null sends only the common parameters.
                MapBean mMap = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, API, null);
                if ("1000".equals(mMap.getCode())) {
                    JSONObject json = mMap.popJson();
                    JSONObject data = json.optJSONObject("data");

                    List<CouponBean> couponList = new ArrayList();
                    List<CouponBean> canUseList = parseData(true, data.optJSONArray("available_lists"));
                    List<CouponBean> noCanUseList = parseData(false, data.optJSONArray("invalid_lists"));
                    String couponActivePos = data.optString("couponActivePos");

                    /** couponActivePos
                     * 活动优惠券显示位置：1顶部，2可使用和不可使用之间，3底部，其他不显示
                     * **/

                    if (!Utils.getInstance().isEmpty(canUseList) || !Utils.getInstance().isEmpty(noCanUseList)) {
                        // Position 1 gives activity marker, available coupons, invalid header,
                        // invalid coupons; e.g. 2 available and 1 invalid give 5 rows.
                        if ("1".equals(couponActivePos)) {
                            //成功拼接活动可使用、普通不可使用（在底部）
                            CouponBean activitCouponBean = new CouponBean();
                            activitCouponBean.setAcitivtCoupon(true);
                            couponList.add(activitCouponBean);

                            if (canUseList.size() != 0) {
                                couponList.addAll(canUseList);
                            }

                            // In every branch the invalid header is added only when at least one
                            // invalid coupon follows it.
                            if (noCanUseList.size() != 0) {
                                CouponBean noCouponBean = new CouponBean();
                                noCouponBean.setNUseCoupon(true);
                                couponList.add(noCouponBean);
                                couponList.addAll(noCanUseList);
                            }
                        } else if ("2".equals(couponActivePos)) {
                            //成功拼接可使用、活动、不可使用
                            if (canUseList.size() != 0) {
                                couponList.addAll(canUseList);
                            }
                            // Position 2 places the activity marker after the available coupons,
                            // so with none available it leads the list.
                            CouponBean activitCouponBean = new CouponBean();
                            activitCouponBean.setAcitivtCoupon(true);
                            couponList.add(activitCouponBean);

                            if (noCanUseList.size() != 0) {
                                CouponBean noCouponBean = new CouponBean();
                                noCouponBean.setNUseCoupon(true);
                                couponList.add(noCouponBean);
                                couponList.addAll(noCanUseList);
                            }
                        } else if ("3".equals(couponActivePos)) {
                            //成功拼接可使用、不可使用、活动优惠券（在底部）
                            if (canUseList.size() != 0) {
                                couponList.addAll(canUseList);
                            }
                            if (noCanUseList.size() != 0) {
                                CouponBean noCouponBean = new CouponBean();
                                noCouponBean.setNUseCoupon(true);
                                couponList.add(noCouponBean);
                                couponList.addAll(noCanUseList);
                            }
                            // Position 3 appends the activity marker after everything else.
                            CouponBean activitCouponBean = new CouponBean();
                            activitCouponBean.setAcitivtCoupon(true);
                            couponList.add(activitCouponBean);
                        } else {
                            //成功拼接可使用、不可使用
                            if (canUseList.size() != 0) {
                                // Any other value, including an empty or missing couponActivePos,
                                // adds no activity marker.
                                couponList.addAll(canUseList);
                            }
                            if (noCanUseList.size() != 0) {
                                CouponBean noCouponBean = new CouponBean();
                                noCouponBean.setNUseCoupon(true);
                                couponList.add(noCouponBean);
                                couponList.addAll(noCanUseList);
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

    /**
     * Builds one CouponBean per array entry that is a JSON object and skips the other entries; a
     * null array yields an empty list. canUse comes from which list the caller is parsing, not
     * from each coupon's status.
     */
    private static List<CouponBean> parseData(boolean canUse, JSONArray mJsonArray) {
        ArrayList<CouponBean> couponList = new ArrayList();
        if (mJsonArray == null) {
            return couponList;
        }
        for (int i = 0; i < mJsonArray.length(); i++) {
            JSONObject jsonObject = mJsonArray.optJSONObject(i);
            if (jsonObject == null) {
                continue;
            }
            // The opt getters do not throw on missing keys: missing integers read as 0 and missing
            // strings as an empty string.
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
            coupon.canUse = canUse;
            coupon.coupon_use_condition = jsonObject.optString("coupon_use_condition", "");
            coupon.url = jsonObject.optString("url", "");
            couponList.add(coupon);
        }

        return couponList;
    }
}
