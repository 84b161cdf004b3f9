/*
 * Starts background requests for a brand's goods and coupons. Each method builds a MyAsyncTask
 * whose doInBackground calls BrandListNet, starts it and returns it, and the resulting MapBean
 * goes to the given callback. Goods lists come three ways: one takes a ready sort code and passes
 * the result through CacheManager.cache, one builds the code from the tab values and stores
 * nothing, and a sorted form reads a per-brand cache first. The keys of that sorted cache are
 * tracked in SORT_KEYS so clearBrandSortDataCache can drop one brand's entries.
 */
package com.pelvolin.ui.goodslist.manager;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.manager.core.CacheManager;
import com.pelvolin.lib.Callback;
import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.MyAsyncTask;
import com.pelvolin.ui.goodslist.net.BrandListNet;
import com.pelvolin.util.ApiUrlUtils;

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
                // The key combines the URL, brand, page and sort code, so each page of each sort
                // is stored apart; the callback receives what CacheManager.cache returns.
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
                return BrandListNet.addCoupons("https://api.shop.example/coupons/add",brand_id,coupon_id);
            }
        }.execute();
    }

    /**
     * The brand page's own sort tabs as one msort: by price (order_by 2) up (sort_by 1, msort 1)
     * or down (sort_by 2, msort 2), plus 8 for "in stock only" (show_stock 1).
     */
    private static int toMsort(int sort_by, int show_stock, int order_by) {
        // sort_by matters only when order_by is 2, e.g. sort_by 2, show_stock 1, order_by 2 gives
        // 2 + 8 = 10, while order_by 1 with show_stock 1 gives 8.
        int mSort = order_by == 2 ? (sort_by == 2 ? 2 : 1) : 0;
        return show_stock == 1 ? mSort + 8 : mSort;
    }

    public static MyAsyncTask<Void, Void, MapBean> getBrandGoodsList(final String brand_id, final int page,
            final int sort_by, final int show_stock, final int order_by, Callback<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {
            @Override
            protected MapBean doInBackground(Void... params) {
                String url = ApiUrlUtils.getInstance(AppEngine.getApplication()).getPinpaiGoodsUrl();
                // Sends the same request as the cached overload, but stores nothing.
                return BrandListNet.getBrandGoodsList(url, brand_id, "" + page, "" + toMsort(sort_by, show_stock, order_by));
            }
        }.execute();
    }

    /**
     * A sorted page of a brand is kept until clearBrandSortDataCache, so going back to a sort
     * shows it again at once.
     */
    public static MyAsyncTask<Void, Void, MapBean> getBrandGoodsSortList(final String brand_id, final int page,
            final int sort_by, final int show_stock, final int order_by, Callback<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {
            @Override
            protected MapBean doInBackground(Void... params) {
                // Built from the same parts as the prefix in clearBrandSortDataCache, which is how
                // that method finds this key.
                String key = SORT_CACHE + brand_id + "_" + page + "_" + toMsort(sort_by, show_stock, order_by);
                MapBean cached = (MapBean) CacheManager.get(key);
                if (cached != null) {
                    return cached;
                }
                String url = ApiUrlUtils.getInstance(AppEngine.getApplication()).getPinpaiGoodsUrl();
                MapBean mapBean = BrandListNet.getBrandGoodsList(url, brand_id, "" + page, "" + toMsort(sort_by, show_stock, order_by));
                // Only responses with this code are stored, so any other response is requested
                // again next time.
                if ("1000".equals(mapBean.getCode())) {
                    CacheManager.save(key, mapBean);
                    // The key is recorded so clearBrandSortDataCache can find it.
                    SORT_KEYS.add(key);
                }
                return mapBean;
            }
        }.execute();
    }

    public static void clearBrandSortDataCache(String brand_id) {
        String prefix = SORT_CACHE + brand_id + "_";
        // Loops over a copy so entries can be removed from SORT_KEYS during the loop. The trailing
        // underscore in the prefix keeps brand 12 from matching the keys of brand 123.
        for (String key : new java.util.ArrayList<String>(SORT_KEYS)) {
            if (key.startsWith(prefix)) {
                // Each matching entry is overwritten with null and then forgotten.
                CacheManager.save(key, null);
                SORT_KEYS.remove(key);
            }
        }
    }

    private static final String SORT_CACHE = "brand_sort_";
    /**
     * Synchronized because keys are added from doInBackground on task threads.
     */
    private static final java.util.Set<String> SORT_KEYS =
            java.util.Collections.synchronizedSet(new java.util.HashSet<String>());
}
