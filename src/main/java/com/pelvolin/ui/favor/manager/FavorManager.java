package com.pelvolin.ui.favor.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.AppEngine;
import com.pelvolin.lib.MyAsyncTask;
import com.pelvolin.lib.Callback;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.bean.JPGoodsBean3;
import com.pelvolin.util.JPUrl;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Favourite goods and brands of the signed-in user. The ids are kept on the device, refreshed from
 * the server and changed by each add or cancel that succeeds, so lists can tell a favourite at once.
 */
public class FavorManager {
    private static final String PREFS = "com.pelvolin.favor";
    private static final String GOODS = "goods_ids";
    private static final String BRANDS = "brand_ids";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static Set<String> ids(Context context, String key) {
        return new HashSet<String>(prefs(context).getStringSet(key, new HashSet<String>()));
    }

    private static void change(String key, String id, boolean add) {
        Context context = AppEngine.getApplication();
        Set<String> set = ids(context, key);
        if (add) {
            set.add(id);
        } else {
            set.remove(id);
        }
        prefs(context).edit().putStringSet(key, set).apply();
    }

    private static String goodsKey(String goodsId, String goodsType) {
        return goodsType + "_" + goodsId;
    }

    public static boolean isFavorite(Context context, String goodsId, String goodsType) {
        return ids(context, GOODS).contains(goodsKey(goodsId, goodsType));
    }

    public static boolean isBrandFavorite(Context context, String brandId) {
        return ids(context, BRANDS).contains(brandId);
    }

    /**
     * Marks goods as a favourite on the device only.
     */
    public static void saveUserFavorGoods(Context context, String goodsId, String status) {
        change(GOODS, goodsKey(goodsId, "1"), true);
    }

    /**
     * Marks goods of the partner shop as a favourite on the device only.
     */
    public static void saveUserFavorTbGoods(Context context, String goodsId) {
        change(GOODS, goodsKey(goodsId, "2"), true);
    }

    private interface Request {
        MapBean run();
    }

    private static MyAsyncTask<Void, Void, MapBean> execute(final Request request, Callback<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return request.run();
            }
        }.doExecute();
    }

    private static MapBean post(String path, Map<String, String> params) {
        return NetEngine.doRequestWithCommonParams(JPUrl.URL_HEADER_PAD + path, params);
    }

    public static MyAsyncTask<Void, Void, MapBean> requestAddFavor(final String goodsId, final String goodsType, Callback<MapBean> callBack) {
        return execute(new Request() {
            public MapBean run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("goods_id", goodsId);
                params.put("goods_type", goodsType);
                MapBean result = post("favorite/add", params);
                if ("1000".equals(result.getCode())) {
                    change(GOODS, goodsKey(goodsId, goodsType), true);
                }
                return result;
            }
        }, callBack);
    }

    public static MyAsyncTask<Void, Void, MapBean> requestCancelFavor(final String goodsId, final String goodsType, Callback<MapBean> callBack) {
        return execute(new Request() {
            public MapBean run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("goods_id", goodsId);
                params.put("goods_type", goodsType);
                MapBean result = post("favorite/cancel", params);
                if ("1000".equals(result.getCode())) {
                    change(GOODS, goodsKey(goodsId, goodsType), false);
                }
                return result;
            }
        }, callBack);
    }

    /**
     * brandId is brand_id + "_" + shop_id; the sale times let the server remind the user.
     */
    public static MyAsyncTask<Void, Void, MapBean> requestAddFavorBrand(final String brandId, final String startTime, final String endTime,
                                                                       Callback<MapBean> callBack) {
        return execute(new Request() {
            public MapBean run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("brand_id", brandId);
                params.put("start_time", startTime);
                params.put("end_time", endTime);
                MapBean result = post("favorite/addBrand", params);
                if ("1000".equals(result.getCode())) {
                    change(BRANDS, brandId, true);
                }
                return result;
            }
        }, callBack);
    }

    public static MyAsyncTask<Void, Void, MapBean> requestCancelFavorBrand(final String brandId, Callback<MapBean> callBack) {
        return execute(new Request() {
            public MapBean run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("brand_ids", brandId);
                MapBean result = post("favorite/cancelBrand", params);
                if ("1000".equals(result.getCode())) {
                    change(BRANDS, brandId, false);
                }
                return result;
            }
        }, callBack);
    }

    /**
     * Cancels several favourite goods in one request.
     */
    public static MyAsyncTask<Void, Void, MapBean> requestCancelMore(final List<JPGoodsBean3> list, Callback<MapBean> callBack) {
        return execute(new Request() {
            public MapBean run() {
                StringBuilder ids = new StringBuilder();
                for (JPGoodsBean3 goods : list) {
                    if (ids.length() > 0) {
                        ids.append(',');
                    }
                    ids.append(goods.getGoods_id());
                }
                Map<String, String> params = new HashMap<String, String>();
                params.put("goods_ids", ids.toString());
                MapBean result = post("favorite/cancelMore", params);
                if ("1000".equals(result.getCode())) {
                    for (JPGoodsBean3 goods : list) {
                        change(GOODS, goodsKey(goods.getGoods_id(), goods.getGoods_type()), false);
                    }
                }
                return result;
            }
        }, callBack);
    }

    /**
     * Cancels several favourite brands in one request; in the brand list each row's goods_id is
     * the brand's key (brand_id + "_" + shop_id).
     */
    public static MyAsyncTask<Void, Void, MapBean> requestCancelBrandMore(final List<JPGoodsBean3> list, Callback<MapBean> callBack) {
        return execute(new Request() {
            public MapBean run() {
                StringBuilder ids = new StringBuilder();
                for (JPGoodsBean3 brand : list) {
                    if (ids.length() > 0) {
                        ids.append(',');
                    }
                    ids.append(brand.getGoods_id());
                }
                Map<String, String> params = new HashMap<String, String>();
                params.put("brand_ids", ids.toString());
                MapBean result = post("favorite/cancelBrand", params);
                if ("1000".equals(result.getCode())) {
                    for (JPGoodsBean3 brand : list) {
                        change(BRANDS, brand.getGoods_id(), false);
                    }
                }
                return result;
            }
        }, callBack);
    }

    /**
     * Replaces the favourite ids on the device with those the server holds.
     */
    public static MyAsyncTask<Void, Void, MapBean> refreshAllFavorIds(Callback<MapBean> callBack) {
        return execute(new Request() {
            public MapBean run() {
                MapBean result = post("favorite/getAllIds", new HashMap<String, String>());
                if ("1000".equals(result.getCode())) {
                    JSONObject data = result.popJson().optJSONObject("data");
                    Set<String> goods = new HashSet<String>();
                    Set<String> brands = new HashSet<String>();
                    JSONArray array = data == null ? null : data.optJSONArray("goods");
                    for (int i = 0; array != null && i < array.length(); i++) {
                        JSONObject item = array.optJSONObject(i);
                        goods.add(goodsKey(item.optString("goods_id"), item.optString("goods_type")));
                    }
                    array = data == null ? null : data.optJSONArray("brands");
                    for (int i = 0; array != null && i < array.length(); i++) {
                        brands.add(array.optString(i));
                    }
                    prefs(AppEngine.getApplication()).edit().putStringSet(GOODS, goods).putStringSet(BRANDS, brands).apply();
                }
                return result;
            }
        }, callBack);
    }
}
