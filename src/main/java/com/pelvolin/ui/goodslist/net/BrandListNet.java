/*
 * Fetches a brand's goods page and its coupon list, and claims a coupon, each with a GET through
 * NetEngine.doRequestWithCommonParams. All three return the MapBean that the request produced. The
 * two fetch methods read the response JSON only when the code is "1000", turn the "data" part into
 * beans and put them back under fixed keys. Parse errors are caught and printed, so callers must
 * check whether those keys are present.
 */
package com.pelvolin.ui.goodslist.net;

import android.text.TextUtils;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.bean.MapBean;
import com.pelvolin.manager.core.PreferencesManager;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.sell.bean.JPTemaiCouponBean;
import com.pelvolin.ui.goodslist.bean.AdapterGoodsBean;
import com.pelvolin.bean.BrandCoupon;
import com.pelvolin.ui.goodslist.bean.JPBrandGoodsListBean;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.manager.SortHelper;
import com.pelvolin.util.UserPrefs;
import com.pelvolin.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrandListNet {

    /**
     * Puts a JPBrandGoodsListBean under "data" and the brand total under "brands_count". When the
     * code is not "1000" or "data" is missing, neither key is added. If parsing throws partway,
     * "brands_count" can already be set while "data" is not.
     */
    public static MapBean getBrandGoodsList(String url, String brand_id, String page, String mSort) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("brand_id", brand_id);
        params.put("page", page);
        params.put("msort", mSort);
        MapBean mapBean = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.GET, url, params);

        try {
            JSONObject result = mapBean.popJson();//获取返回的json对象
            if ("1000".equals(mapBean.getCode())) {
                //code = 1000 获取数据成功
                JSONObject dataObject = result.optJSONObject("data");//获取Data
                if (dataObject != null) {
                    JPBrandGoodsListBean brandInfo = new JPBrandGoodsListBean();//实例化JPBrandGoodsListBean

                    // Defaults to 1 when the field is absent, so a missing value yields 1 rather
                    // than 0.
                    brandInfo.setHas_more_page(dataObject.optInt("has_more_page", 1));

                    JSONObject brand = dataObject.optJSONObject("brand");//brand json对象
                    if (brand != null) {
                        //解析品牌信息
                        brandInfo.setBrand_id(brand.optString("brand_id"));
                        brandInfo.setBanner_url(brand.optString("banner_url"));
                        brandInfo.setLogo_url(brand.optString("logo_url"));
                        brandInfo.setShare_url(brand.optString("share_url"));
                        brandInfo.setShare_text(brand.optString("share_text"));
                        brandInfo.setShare_content(brand.optString("share_content"));
                        brandInfo.setShare_image(brand.optString("share_image"));
                        brandInfo.setShop_name(brand.optString("shop_name"));
                        brandInfo.setDiscount(brand.optString("discount"));
                        brandInfo.setCorner_content(brand.optString("corner_content"));
                        brandInfo.setCorner_mark(brand.optInt("corner_mark"));
                        brandInfo.setSuperscript(brand.optString("superscript"));
                        brandInfo.setDiscount_info(brand.optString("discount_info"));
                        brandInfo.setTime_left_detail(brand.optString("time_left_detail"));
                        // gs_start_time is read twice: here as a long for start_time, and later as
                        // a string for gs_start_time. optLong gives 0 when the value can't be read
                        // as a number.
                        brandInfo.setStart_time(brand.optLong("gs_start_time"));
                        brandInfo.setDiscount_type(brand.optInt("discount_type"));
                        // Coupon parsing catches its own JSON errors, so a missing or malformed
                        // coupon_data does not stop the brand fields that follow.
                        parseCouponData(brandInfo, brand);
                        brandInfo.setTo_request_coupons(brand.optInt("to_request_coupons"));
                        brandInfo.setAll_brand_shop(brand.optInt("all_brand_shop"));
                        brandInfo.setGs_start_time(brand.optString("gs_start_time"));
                        brandInfo.setGs_end_time(brand.optString("gs_end_time"));
                        brandInfo.setShop_id(brand.optString("shop_id"));
                        // Defaults to 1 when absent, unlike the other int fields here, which
                        // default to 0.
                        brandInfo.setEnabled_filter(brand.optInt("enabled_filter", 1));
                        brandInfo.setCount(brand.optInt("count"));
                        //解析排序
                        brandInfo.setSortTabList(SortHelper.parseMsort(dataObject));
                    }
                    // Stored as a string on the MapBean itself, outside brandInfo. It is added
                    // even when no brand object was sent, and is empty when the field is missing.
                    mapBean.putString("brands_count", dataObject.optString("brands_count"));//品牌总数

                    JSONArray goodsArray = dataObject.optJSONArray("goods");//Goods json数组
                    List<AdapterGoodsBean> lists = new ArrayList<AdapterGoodsBean>();//适配器商品列表
                    if (goodsArray != null) {
                        // Entries that are not JSON objects are skipped, so the list may be
                        // shorter than the array. With no goods array the list is empty, not null.
                        for (int i = 0; i < goodsArray.length(); i++) {
                            JSONObject jsonObject = goodsArray.optJSONObject(i);
                            if (jsonObject != null) {
                                lists.add(new AdapterGoodsBean(new JPGoodsBean(jsonObject)));//实例化Goods Bean对象并添加到list中
                            }
                        }
                    }
                    brandInfo.setLists(lists);//把适配器goods添加到JPBrandGoodsListBean中

                    JSONObject multi_data = dataObject.optJSONObject("multi_data");
                    if (multi_data != null) {
                        // Parsed by ZheKouListNet rather than FloorNet.parseMultiBlock, and left
                        // unset when there is no multi_data.
                        brandInfo.multi = ZheKouListNet.parseMultiBlock(multi_data);
                    }
                    mapBean.put("data", brandInfo);//添加到返回结果中
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mapBean;
    }

    /**
     * Sets the coupon list only when coupon_data is a non-empty array; otherwise the bean's field
     * is left as it was.
     */
    private static void parseCouponData(JPBrandGoodsListBean brandInfo, JSONObject brand) {
        try {
            // getJSONArray throws JSONException when the key is missing or not an array. The catch
            // below swallows it, leaving the coupon list untouched.
            JSONArray couponArray = brand.getJSONArray("coupon_data");
            if (couponArray != null && couponArray.length() > 0) {
                brandInfo.setCoupon_data(new ArrayList<JPTemaiCouponBean>());
                for (int i = 0; i < couponArray.length(); i++) {
                    brandInfo.getCoupon_data().add(new JPTemaiCouponBean(couponArray.optJSONObject(i)));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 拉取优惠券列表
     */
    public static MapBean getBrandCouponsList(String url, String brand_id) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("brand_id", brand_id);
        MapBean httpResponse = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.GET, url, params);

        try {
            JSONObject result = httpResponse.popJson();
            if ("1000".equals(httpResponse.getCode())) {
                // getJSONObject throws when "data" is missing, so no "coupons" key is put even
                // though the code was "1000".
                JSONObject json_data = result.getJSONObject("data");
                JSONArray couponArray = json_data.optJSONArray("coupons");

                List<BrandCoupon> lists = new ArrayList<BrandCoupon>();
                if (couponArray != null) {

                    for (int i = 0; i < couponArray.length(); i++) {//遍历优惠券
                        lists.add(new BrandCoupon(couponArray.optJSONObject(i)));
                    }
                }
                httpResponse.put("coupons", lists);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpResponse;
    }

    /**
     * Sends the claim and returns the raw MapBean without reading its JSON, so the caller must
     * interpret the result.
     */
    public static MapBean addCoupons(String url, String brand_id, String coupon_id) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("coupon_id", coupon_id);
        params.put("brand_id", brand_id);
        params.put("goods_utype", PreferencesManager.getString("goods_utype", ""));
        params.put("platform", Utils.getInstance().getAppPlatFormParam(AppEngine.getApplication()));
        String uid = UserPrefs.getInstance(AppEngine.getApplication()).getUid();
        String sign = UserPrefs.getInstance(AppEngine.getApplication()).getSign();
        // uid and sign are only sent as a pair. If either is empty, uid becomes "0" and sign
        // empty, the same as having neither.
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(sign)) {
            params.put("uid", uid);
            params.put("sign", sign);
        } else {
            params.put("uid", "0");
            params.put("sign", "");
        }

        MapBean httpResponse = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.GET, url, params);//完善请求参数
        return httpResponse;
    }
}
