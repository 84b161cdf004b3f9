package com.pelvolin.ui.goodslist.manager;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.manager.core.CacheManager;
import com.pelvolin.lib.Callback;
import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.MyAsyncTask;
import com.pelvolin.ui.goodslist.net.BrandListNet;
import com.pelvolin.util.ApiUrlUtils;

/**
 * Each call starts its task at once and returns it. The result reaches the given callback.
 */
public class BrandListManager {

    /**
     * 获取品牌商品列表
     * @param callBack
     * @return
     */
    public static MyAsyncTask<Void, Void, MapBean> getBrandGoodsList(final String brand_id
            ,final int page,final int mSort, Callback<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {
            @Override
            protected MapBean doInBackground(Void... params) {
                String url = ApiUrlUtils.getInstance(AppEngine.getApplication()).getPinpaiGoodsUrl();
                // The key separates each brand, page and sort combination; e.g. brand "12", page
                // 3, sort 0 gives url_12_3_0.
                String key = url+"_"+brand_id+"_"+page+"_"+mSort;
                MapBean mapBean = BrandListNet.getBrandGoodsList(url,brand_id,""+page,""+mSort);
                return CacheManager.cache(key, mapBean);
            }
        }.execute();
    }

    /**
     * 获取品牌优惠券列表
     * @param callback
     * @return
     */
    public static MyAsyncTask<Void, Void, MapBean> getBrandCouponsList(final String brand_id,Callback<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                // Coupon lists bypass CacheManager.
                return BrandListNet.getBrandCouponsList(ApiUrlUtils.getInstance(AppEngine.getApplication()).getCouponsList(),brand_id);
            }
        }.execute();
    }

    /**
     * 领取品牌优惠券
     * @param callback
     * @return
     */
    public static MyAsyncTask<Void, Void, MapBean> addCoupons(final String brand_id,final String coupon_id,Callback<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                // The claim result is not passed through CacheManager.
                return BrandListNet.addCoupons("http://api.shop.example/coupons/add",brand_id,coupon_id);
            }
        }.execute();
    }
}
