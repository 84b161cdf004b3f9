package com.pelvolin.sell.manager;

import com.pelvolin.bean.MapBean;
import com.pelvolin.bean.OfficialBean;
import com.pelvolin.lib.MyAsyncTask;
import com.pelvolin.manager.core.CallBack;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.sell.bean.JPCouponDetailBean;
import com.pelvolin.sell.bean.JPTemaiCouponBean;
import com.pelvolin.sell.bean.JPTemaiGoodsBean;
import com.pelvolin.sell.bean.JPXianshiBean;
import com.pelvolin.sell.bean.RemindPushBean;
import com.pelvolin.ui.sku.bean.JPTemaiGoodsSku;
import com.pelvolin.ui.sku.bean.JPTemaiSkuInfoBean;
import com.pelvolin.util.JPApi;
import com.pelvolin.util.JPUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The requests of a sale goods page, each run as a task that hands the parsed reply to its
 * callback: the goods, its SKUs, its flash sale, its brand coupons, and the stock reminders.
 */
public class TemaiDetailManager {

    public static final String API_DETAIL = JPApi.URL_MAPI_HEADER + "goods/detail";
    public static final String API_SKU = JPApi.URL_MAPI_HEADER + "goods/sku";
    public static final String API_FLASH_SALE = JPApi.URL_MAPI_HEADER + "goods/flashsale";
    public static final String API_ADD_REMIND = JPApi.URL_MAPI_HEADER + "goods/remind/add";
    public static final String API_REMIND_INFO = JPApi.URL_MAPI_HEADER + "goods/remind/info";
    public static final String API_BRAND_COUPONS = JPUrl.URL_ORDER_MTRADE_HEADER + "coupon/brand";
    public static final String API_PICKUP_COUPON = JPUrl.URL_ORDER_MTRADE_HEADER + "coupon/pickup";

    private static MyAsyncTask<Void, Void, MapBean> request(final String api, final Map<String, String> params,
                                                             final Parser parser, CallBack<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {
            @Override
            protected MapBean doInBackground(Void... voids) {
                MapBean mapBean = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, api, params);
                JSONObject data = mapBean.popJson() == null ? null : mapBean.popJson().optJSONObject("data");
                if ("1000".equals(mapBean.getCode()) && data != null && parser != null) {
                    parser.parse(data, mapBean);
                }
                return mapBean;
            }
        }.doExecute();
    }

    private interface Parser {
        void parse(JSONObject data, MapBean mapBean);
    }

    private static Map<String, String> params(String... kv) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            params.put(kv[i], kv[i + 1]);
        }
        return params;
    }

    /**
     * On code 1000: "goods" the goods, "coupon" its offers and "fslist" its flash sales.
     */
    public static MyAsyncTask<Void, Void, MapBean> requestPopDetailData(String goodsId, CallBack<MapBean> callBack) {
        return request(API_DETAIL, params("goods_id", goodsId), new Parser() {
            @Override
            public void parse(JSONObject data, MapBean mapBean) {
                JSONObject goods = data.optJSONObject("goods");
                if (goods != null) {
                    mapBean.put("goods", new JPTemaiGoodsBean(goods));
                }
                ArrayList<JPTemaiCouponBean> coupons = new ArrayList<>();
                JSONArray array = data.optJSONArray("coupon");
                for (int i = 0; array != null && i < array.length(); i++) {
                    coupons.add(new JPTemaiCouponBean(array.optJSONObject(i)));
                }
                mapBean.put("coupon", coupons);
                ArrayList<JPXianshiBean> fsList = new ArrayList<>();
                array = data.optJSONArray("fslist");
                for (int i = 0; array != null && i < array.length(); i++) {
                    fsList.add(new JPXianshiBean(array.optJSONObject(i)));
                }
                mapBean.put("fslist", fsList);
            }
        }, callBack);
    }

    /**
     * id is the goods id, or "goodsId_skuId" for one SKU. On code 1000: "sku_info", the "sku"
     * list, and "open_tag_content" when the goods is only sold by the full version of the app.
     */
    public static MyAsyncTask<Void, Void, MapBean> requestSkuData(String id, CallBack<MapBean> callBack) {
        return request(API_SKU, params("id", id), new Parser() {
            @Override
            public void parse(JSONObject data, MapBean mapBean) {
                JSONObject info = data.optJSONObject("sku_info");
                if (info != null) {
                    mapBean.put("sku_info", new JPTemaiSkuInfoBean(info));
                }
                ArrayList<JPTemaiGoodsSku> skus = new ArrayList<>();
                JSONArray array = data.optJSONArray("sku");
                for (int i = 0; array != null && i < array.length(); i++) {
                    skus.add(new JPTemaiGoodsSku(array.optJSONObject(i)));
                }
                mapBean.put("sku", skus);
                JSONObject official = data.optJSONObject("open_tag_content");
                if (official != null) {
                    mapBean.put("open_tag_content", new OfficialBean(official));
                }
            }
        }, callBack);
    }

    /**
     * Puts the SKUs' sale state on the goods: the SKU request knows the current one.
     */
    public static void combinSkuInfo(JPTemaiGoodsBean goodsBean, JPTemaiSkuInfoBean skuInfoBean) {
        if (goodsBean != null && skuInfoBean != null) {
            goodsBean.setStatus(skuInfoBean.getStatus());
            goodsBean.setStatus_msg(skuInfoBean.getStatus_text());
        }
    }

    /**
     * On code 1000: the SKU's "remind_code" and "remind_text" once the reminder is set.
     */
    public static MyAsyncTask<Void, Void, MapBean> requestAddRemind(String goodsId, String skuId, CallBack<MapBean> callBack) {
        return request(API_ADD_REMIND, params("goods_id", goodsId, "sku_id", skuId), new Parser() {
            @Override
            public void parse(JSONObject data, MapBean mapBean) {
                mapBean.put("remind_code", data.optInt("remind_code"));
                mapBean.put("remind_text", data.optString("remind_text"));
            }
        }, callBack);
    }

    /**
     * On code 1000 "data" is the reminder to show for the goods.
     */
    public static MyAsyncTask<Void, Void, MapBean> requestGoodsRemindData(String goodsId, String time, CallBack<MapBean> callBack) {
        return request(API_REMIND_INFO, params("goods_id", goodsId, "time", time), new Parser() {
            @Override
            public void parse(JSONObject data, MapBean mapBean) {
                mapBean.put("data", new RemindPushBean(data));
            }
        }, callBack);
    }

    /**
     * On code 1000: "fsinfo" the flash sale running now, and its "server_jsonstr" and "jump_url".
     */
    public static MyAsyncTask<Void, Void, MapBean> requestXianshinData(String goodsId, int fsType, CallBack<MapBean> callBack) {
        return request(API_FLASH_SALE, params("goods_id", goodsId, "fs_type", String.valueOf(fsType)), new Parser() {
            @Override
            public void parse(JSONObject data, MapBean mapBean) {
                JSONObject info = data.optJSONObject("fsinfo");
                if (info != null) {
                    mapBean.put("fsinfo", new JPXianshiBean(info));
                }
                mapBean.putString("server_jsonstr", data.optString("server_jsonstr"));
                mapBean.putString("jump_url", data.optString("jump_url"));
            }
        }, callBack);
    }

    /**
     * On code 1000 "coupons" are the brand's coupons the buyer can pick up.
     */
    public static MyAsyncTask<Void, Void, MapBean> requestPickupCouponData(int brandId, int shopId, CallBack<MapBean> callBack) {
        return request(API_BRAND_COUPONS, params("brand_id", String.valueOf(brandId), "shop_id", String.valueOf(shopId)), new Parser() {
            @Override
            public void parse(JSONObject data, MapBean mapBean) {
                ArrayList<JPCouponDetailBean> coupons = new ArrayList<>();
                JSONArray array = data.optJSONArray("coupons");
                for (int i = 0; array != null && i < array.length(); i++) {
                    coupons.add(new JPCouponDetailBean(array.optJSONObject(i)));
                }
                mapBean.put("coupons", coupons);
            }
        }, callBack);
    }

    /**
     * brandShop is "brandId_shopId".
     */
    public static MyAsyncTask<Void, Void, MapBean> pickupCoupons(String brandShop, String couponId, CallBack<MapBean> callBack) {
        return request(API_PICKUP_COUPON, params("brand_shop", brandShop, "coupon_id", couponId), null, callBack);
    }
}
