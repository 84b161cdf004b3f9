/*
 * Resolves the endpoint URL for each named server API. Every public getter passes a fixed key to
 * one private lookup. That lookup first reads a JSON object of key-to-URL pairs from stored
 * preferences. When that yields nothing, it falls back to a static table filled once at class
 * load. The same key string names both the stored JSON field and the static table entry. The
 * lookup keeps no instance state, so each result depends only on the stored settings at the moment
 * of the call.
 */
package com.pelvolin.util;

import android.content.Context;

import android.text.TextUtils;

import com.pelvolin.manager.core.PreferencesManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiUrlUtils {
    /**
     * Created on the first getInstance call and returned on every later call.
     */
    private static ApiUrlUtils mInstance;
    private final static String QIMI3 = "qimi3";//CPS
    private final static String QIMI22 = "qimi22";//Pop
    private final static String DISCOUNT_DETAIL_URL = "qimizuhegou";
    private final static String QIMI23 = "qimi23";//品牌商品
    private final static String QIMI39 = "qimi39";//品牌列表
    private final static String QIMISEARCH = "qimisearch";//搜索
    private final static String QIMI71 = "qimi71";//限时购
    private final static String QIMISKU = "qimisku";//SKU
    private final static String QIMIPOPUP = "qimipopup";//窗
    private final static String QIMISALE = "qimibargain";//砍价
    private final static String QIMICOUPONS = "qimibrandcoupons";//优惠券列表
    private final static String QIMISTOCKREMIND = "qimistockremind";//收藏
    private final static String QIMIPICKUPCOUPONS = "qimigoodscoupons";//优惠券领取
    private final static String QIMIDETAILFSINFO = "qimidetailfsinfo";//限时抢购
    private final static String QIMIRECOMMENDATIONS = "qimirecommendations";//订单推荐
    private final static String QIMIGOODSINTRO = "qimigoodsintro";//详情－页面底部推荐
    private final static String QIMISEED = "qimiseed";//种子产品的 seedId
    private final static String QIMILEAF = "qimileaf";//种子产品的 leafid 查规格
    private final static String QIMICLASSIFY = "qimiclassify";//搜索分类
    private final static String QIMI_SEARCH_KEYWORDS = "qimisearchkeywords";//热词
    private final static String QIMIDETAILIMG = "qimidetailimg";//真图
    private final static String QIMIDETAILIMG_ISUSED = "qimidetailimg_isused";//某张图是否被使用
    private final static String QIMI_AB_INFO = "abinfo";//ab测数据

    /**
     * Built-in fallback URLs, keyed by the constants above; every one of those constants is given
     * an entry in the static block below.
     */
    private static HashMap<String, String> api = new HashMap<String, String>();
    static {
        // The number passed to getURL selects the default URL for that key, which a getter returns
        // only when the stored settings have no value for it.
        api.put(QIMI3, JPApi.getURL(101));  //cps
        api.put(QIMI22, JPApi.getURL(100));  //pop
        api.put(QIMI23, JPApi.getURL(99));  //品牌商品
        api.put(QIMI39, JPApi.getURL(103));  //品牌列表
        api.put(QIMIPOPUP, JPApi.getURL(105));
        api.put(QIMISEARCH, JPApi.getURL(102));  //搜索
        api.put(QIMISKU, JPApi.getURL(104));  //sku
        api.put(QIMISALE, JPApi.getURL(106));  //砍价
        api.put(QIMICOUPONS, JPApi.getURL(107));  //领优惠券
        api.put(QIMISTOCKREMIND, JPApi.getURL(111));  //收藏
        api.put(QIMIPICKUPCOUPONS, JPApi.getURL(112));
        api.put(QIMIDETAILFSINFO, JPApi.getURL(113));  //抢购
        api.put(QIMIRECOMMENDATIONS, JPApi.getURL(117));  //订单推荐
        api.put(QIMIGOODSINTRO, JPApi.getURL(118));  //详情－页面底部推荐
        api.put(QIMISEED, JPApi.getURL(2));  //种子产品的 seedId
        api.put(QIMILEAF, JPApi.getURL(3));  //种子产品的 leafid 查规格
        api.put(QIMICLASSIFY, JPApi.getURL(122));  //搜索分类
        api.put(DISCOUNT_DETAIL_URL, JPApi.getURL(124));  //优惠券详情
        api.put(QIMIDETAILIMG, JPApi.getURL(133));  //真图
        api.put(QIMIDETAILIMG_ISUSED, JPApi.getURL(134));  //真图
        api.put(QIMI71, JPApi.getURL(136));  //限时购
        api.put(QIMI_AB_INFO, JPApi.getURL(137));  //ABTest
        api.put(QIMI_SEARCH_KEYWORDS, JPApi.getURL(114));  //热词
    }

    private ApiUrlUtils() {
    }

    public static ApiUrlUtils getInstance() {
        if (mInstance == null) {
            mInstance = new ApiUrlUtils();
        }
        return mInstance;
    }

    /**
     * The Context argument is not used; this returns the same shared instance as the no-argument
     * form.
     */
    public static ApiUrlUtils getInstance(Context context) {
        return getInstance();
    }
    /**
     * Each getter below follows this pattern: a fixed key through getDynamicApiUrl, so a stored
     * value for that key wins over the built-in default.
     */
    public String getHotTagUrl() {
        return getDynamicApiUrl(QIMI_SEARCH_KEYWORDS);
    }
    public String getRemindGoodsPushUrl() {
        return getDynamicApiUrl(QIMISTOCKREMIND);
    }
    public String getPickupCouponUrl() {
        return getDynamicApiUrl(QIMIPICKUPCOUPONS);
    }
    public String getXianshiUrl() {
        return getDynamicApiUrl(QIMIDETAILFSINFO);
    }
    public String getCouponUrl() {
        return getDynamicApiUrl(DISCOUNT_DETAIL_URL);
    }
    public String getBottomRecommadnUrl() {
        return getDynamicApiUrl(QIMIGOODSINTRO);
    }
    public String getCpsDetailUrl() {
        return getDynamicApiUrl(QIMI3);
    }
    public String getPopDetailUrl() {
        return getDynamicApiUrl(QIMI22);
    }
    public String getRealPhotoUrl() {
        return getDynamicApiUrl(QIMIDETAILIMG);
    }
    public String getRealPhotoIsUsedUrl() {
        return getDynamicApiUrl(QIMIDETAILIMG_ISUSED);
    }
    public String getPinpaiGoodsUrl() {
        return getDynamicApiUrl(QIMI23);
    }
    public String getSearchUrl() {
        return getDynamicApiUrl(QIMISEARCH);
    }
    public String getLimitBuyUrl() {
        return getDynamicApiUrl(QIMI71);
    }
    public String getPopupUrl() {
        return getDynamicApiUrl(QIMIPOPUP);
    }
    public String getPinpaiList() {
        return getDynamicApiUrl(QIMI39);
    }
    public String getSkuUrl() {
        return getDynamicApiUrl(QIMISKU);
    }

    public String getSaleUrl() {
        return getDynamicApiUrl(QIMISALE);
    }

    public String getCouponsList() {
        return getDynamicApiUrl(QIMICOUPONS);
    }
    public String getOrderRecommend() {
        return getDynamicApiUrl(QIMIRECOMMENDATIONS);
    }

    public String getSettingSeed(){
        return getDynamicApiUrl(QIMISEED);
    }

    public String getSettingLeaf() {
        return getDynamicApiUrl(QIMILEAF);
    }

    public String getClassifyUrl() {
        return getDynamicApiUrl(QIMICLASSIFY);
    }

    public String getABInfoUrl() {
        return getDynamicApiUrl(QIMI_AB_INFO);
    }


    // URLs from the stored settings list take precedence; the built-in defaults are the fallback
    private String getDynamicApiUrl(String key){
        // Starts empty, so a null or empty key returns "" without reading preferences or the
        // static table.
        String url = "";
        if (! TextUtils.isEmpty(key)){
            // The stored value is expected to be a JSON object such as {"qimisearch":"<url>"}; the
            // "{}" default parses to an empty object, so nothing is found and the fallback
            // applies.
            String settings = PreferencesManager.getString("setting_url_list", "{}");
            try {
                // optString gives "" for a missing key; a malformed stored string throws
                // JSONException, which is swallowed and leaves url as "", so the fallback below
                // still runs.
                url = new JSONObject(settings).optString(key);
            } catch (JSONException e) {
            }
            // Logged before the fallback, so an empty url here means the static default is about
            // to be used.
            JPLog.i("apiurlutils","ApiUrlUtils key = " + key + ", url = " + url);
            // Example: with stored settings {"qimi3":"x"}, getCpsDetailUrl returns "x" while
            // getSearchUrl returns the static entry for "qimisearch"; a key in neither source
            // returns "".
            if (TextUtils.isEmpty(url) && api.containsKey(key)){
                url = api.get(key);
            }
        }
        return url;
    }

}
