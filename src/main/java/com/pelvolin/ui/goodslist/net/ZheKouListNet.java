/*
 * Fetches paged goods lists over HTTP through NetEngine and parses the JSON reply into beans,
 * stored back on the same MapBean that carries the response. Each public method sends the page
 * parameters and issues the request. It reads the "data" object only when the response code is
 * "1000", and getYuGaoList also reads it for "2002". Goods arrays go through parseAdapterBlock,
 * which picks between a plain goods bean and a multi-block built by parseMultiBlock for each
 * element, and page-one replies may add slides through parseMainBanner. Exceptions inside each try
 * are caught and printed, so the response comes back with only the keys set before the failure.
 */
package com.pelvolin.ui.goodslist.net;

import android.text.TextUtils;

import com.pelvolin.util.JPLog;
import com.pelvolin.bean.MapBean;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.ui.goodslist.bean.BlockBannerBean;
import com.pelvolin.ui.goodslist.bean.BlockMultiBean;
import com.pelvolin.ui.goodslist.bean.BlockSlidesBean;
import com.pelvolin.ui.goodslist.bean.BlockWebBean;
import com.pelvolin.ui.goodslist.bean.CategoryBean;
import com.pelvolin.ui.goodslist.bean.JPBrandsListBean;
import com.pelvolin.ui.goodslist.bean.JPCategoryFilter;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.bean.MultiBlockBean;
import com.pelvolin.ui.goodslist.bean.ShareBean;
import com.pelvolin.ui.goodslist.bean.SlideBean;
import com.pelvolin.ui.goodslist.manager.SortHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZheKouListNet {

    /**
     * Log tag for JPLog; parseAdapterBlock logs each raw multi_block array under it.
     */
    public static final String TAG = "multiblock";

    /**
     * 根据dataversion获取商品并解析
     *
     * @param url
     * @param page        第几页
     */
    public static MapBean getZheKouListByVersion(String url, int page) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(page));
        MapBean response = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.GET, url, params);

        try {
            JSONObject response_json = response.popJson();
            if ("1000".equals(response.getCode())) {
                // getJSONObject throws if "data" is missing or is not an object; the catch below
                // then returns the response with none of the parsed keys.
                JSONObject json = response_json.getJSONObject("data");

                //新的dataVersion
                String newDataVersion = json.optString("dataversion");

                // 主页上面的轮播,只有第一页的时候才有
                if (page == 1) {
                    // When slide_ads is missing it is skipped, so "slides" is set only on page 1
                    // and only when the server sends it.
                    JSONObject slide_ads = json.optJSONObject("slide_ads");
                    if (slide_ads != null) {
                        parseMainBanner(slide_ads, response);
                    }
                }
                // 商品列表
                JSONArray goodsArray = json.optJSONArray("goods");
                if (goodsArray != null) {
                    parseAdapterBlock(goodsArray, response);
                }
                // These keys are stored after the goods, so a failure while parsing the goods
                // array leaves this key and every key below unset.
                response.putString("dataversion", newDataVersion);
                response.putString("count", json.optString("count"));
                // optInt yields 0 when a field is absent or not numeric, so a missing
                // has_more_page reads as 0.
                response.putInt("new_goods_count", json.optInt("new_goods_count"));
                response.putInt("has_more_page", json.optInt("has_more_page"));
                response.putInt("show_next_tab", json.optInt("show_next_tab"));
                response.putString("show_tab_name", json.optString("show_tab_name"));
                response.putString("server_jsonstr", json.optString("server_jsonstr"));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Like getZheKouListByVersion, but also sends the sort order and fitperson and additionally
     * parses category tabs, filter, share info and sort tabs.
     */
    public static MapBean getZheKouList(String url, int page, int mSort, int fitperson) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(page));
        params.put("msort", String.valueOf(mSort));
        params.put("fitperson", String.valueOf(fitperson));

        MapBean response = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.GET, url, params);

        try {
            JSONObject response_json = response.popJson();
            if ("1000".equals(response.getCode())) {
                JSONObject json = response_json.getJSONObject("data");

                CategoryBean categoryBean = null;
                // 主页上面的轮播,只有第一页的时候才有
                if (page == 1) {
                    JSONObject slide_ads = json.optJSONObject("slide_ads");
                    if (slide_ads != null) {
                        parseMainBanner(slide_ads, response);
                    }
                }
                // 商品列表
                JSONArray goodsArray = json.optJSONArray("goods");
                if (goodsArray != null) {
                    parseAdapterBlock(goodsArray, response);
                }
                // TAB分类
                JSONArray categoryArray = json.optJSONArray("category");
                JSONObject tabColorObj = json.optJSONObject("category_style");
                String bgColor = null;
                String selColor = null;
                // Both colours stay null when category_style is absent and are passed to
                // CategoryBean as they are.
                if (tabColorObj != null) {
                    bgColor = tabColorObj.optString("bg_color");
                    selColor = tabColorObj.optString("sel_color");
                }
                // A zero-length category array is treated the same as no tabs at all.
                if (categoryArray != null && categoryArray.length() > 0) {
                    categoryBean = new CategoryBean(bgColor, selColor, categoryArray);
                }

                // "filter" and "share_info" are present only when the server sends those objects.
                JSONObject filterObj = json.optJSONObject("filter");
                if (filterObj != null) {
                    JPCategoryFilter filter = new JPCategoryFilter(filterObj);
                    response.put("filter", filter);
                }

                JSONObject shareObj = json.optJSONObject("share_info");
                if (shareObj != null) {
                    response.put("share_info", new ShareBean(shareObj));
                }

                // SortHelper reads the sort tabs from the whole data object, and the result is
                // stored unconditionally.
                response.put("sort_tabs", SortHelper.parseMsort(json));

                // This is put even when categoryBean is null, so the key then exists with a null
                // value instead of being absent.
                response.put("categorys", categoryBean);
                response.putInt("has_more_page", json.optInt("has_more_page"));
                response.putInt("new_goods_count", json.optInt("new_goods_count"));
                response.putString("server_jsonstr", json.optString("server_jsonstr"));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }


    /**
     * Besides "1000", this method also handles code "2002", for which only the "text" message is
     * read and no goods are parsed.
     */
    public static MapBean getYuGaoList(String url, int page) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(page));

        MapBean response = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.GET, url, params);

        try {
            JSONObject response_json = response.popJson();
            if ("1000".equals(response.getCode())) {
                JSONObject json = response_json.getJSONObject("data");
                // 商品列表
                JSONArray goodsArray = json.optJSONArray("goods");
                if (goodsArray != null) {
                    parseAdapterBlock(goodsArray, response);
                }
                response.putInt("total_count", json.optInt("total_count"));
                response.putInt("has_more_page", json.optInt("has_more_page"));
                response.putString("text", json.optString("text"));
                response.putString("msg", json.optString("msg"));
                response.putInt("is_recommend", json.optInt("is_recommend"));
                response.putString("server_jsonstr", json.optString("server_jsonstr"));
            } else if ("2002".equals(response.getCode())) {
                JSONObject json = response_json.getJSONObject("data");
                response.putString("text", json.optString("text"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Each element of "brand" becomes a JPBrandsListBean. The list is stored under "goods" even
     * when the array is missing, and is then empty.
     */
    public static MapBean getPinPaiList(String url, int page) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(page));

        MapBean response = NetEngine.doRequestWithCommonParams(url, params);

        try {
            JSONObject response_json = response.popJson();
            if ("1000".equals(response.getCode())) {
                JSONObject json = response_json.getJSONObject("data");
                // 品牌列表
                List<JPBrandsListBean> goods = new ArrayList<JPBrandsListBean>();
                JSONArray goodsArray = json.optJSONArray("brand");
                if (goodsArray != null) {
                    // getJSONObject throws on an element that is not an object, which ends the
                    // loop and skips storing goods and both counts.
                    for (int i = 0; i < goodsArray.length(); i++) {
                        JSONObject good = goodsArray.getJSONObject(i);
                        goods.add(new JPBrandsListBean(good));
                    }
                }
                response.put("goods", goods);
                response.putInt("brand_count", json.optInt("brand_count"));
                response.putInt("has_more_page", json.optInt("has_more_page"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * The favourite goods go through parseAdapterBlock, so entries may be multi-blocks too; count
     * is kept as a string.
     */
    public static MapBean getFavorList(String url, int page) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(page));

        MapBean response = NetEngine.doRequestWithCommonParams(url, params);

        try {
            JSONObject response_json = response.popJson();
            if ("1000".equals(response.getCode())) {
                JSONObject json = response_json.getJSONObject("data");
                // 商品列表
                JSONArray goodsArray = json.optJSONArray("goods");
                if (goodsArray != null) {
                    parseAdapterBlock(goodsArray, response);
                }
                response.putString("count", json.optString("count"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    public static MapBean getFavorBrandList(String url, int page) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(page));
        // Page size is fixed at 20 entries per request.
        params.put("pagenum", "20");

        MapBean response = NetEngine.doRequestWithCommonParams(url, params);

        try {
            JSONObject response_json = response.popJson();
            if ("1000".equals(response.getCode())) {
                JSONObject json = response_json.getJSONObject("data");
                // 品牌列表
                JSONArray goodsArray = json.optJSONArray("brands_list");
                if (goodsArray != null) {
                    parseAdapterBlock(goodsArray, response);
                }
                // brand_count is stored as a string here, while getPinPaiList stores it as an int,
                // so readers must use the matching getter.
                response.putString("brand_count", json.optString("brand_count"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * 这个方法是用来解析在BaseAdapter中使用的
     */
    private static void parseAdapterBlock(JSONArray goodsArray, MapBean response) throws JSONException {
        // Builds one mixed list in server order: an element whose multi_block field is a JSON
        // array becomes a MultiBlockBean, and every other element becomes a JPGoodsBean. For
        // example, [{goods}, {multi_block:[...]}] gives [JPGoodsBean, MultiBlockBean], so readers
        // of "goods" must check the type of each item.
        List<Object> goods = new ArrayList<Object>();
        for (int i = 0; i < goodsArray.length(); i++) {
            JSONObject block = goodsArray.getJSONObject(i);
            JSONArray multi_block = block.optJSONArray("multi_block");

            if (multi_block != null) {
                JPLog.d(TAG, multi_block.toString());

                MultiBlockBean multiBlockBean = parseMultiBlock(block);
                goods.add(multiBlockBean);
            } else {
                goods.add(new JPGoodsBean(block));
            }
        }
        // Set only after every element has parsed, and it replaces any earlier "goods" value on
        // the same response.
        response.put("goods", goods);
    }

    /**
     * 按show_type解析multi_block中的各个区块，返回一个MultiBlockBean
     */
    public static MultiBlockBean parseMultiBlock(JSONObject json) throws JSONException {
        // The container bean is built from the outer block first. The loop then appends each
        // recognised child to blocks in array order and collects the child's server JSON strings.
        MultiBlockBean multiBlockBean = new MultiBlockBean(json);

        // Within this class, this method is reached only after parseAdapterBlock has confirmed
        // that multi_block is an array.
        JSONArray data = json.optJSONArray("multi_block");

        for (int i = 0; i < data.length(); i++) {
            JSONObject block = data.getJSONObject(i);
            String show_type = block.optString("show_type");
            // Entries without show_type are skipped, and unrecognised values such as "5" fall
            // through every branch and are dropped as well.
            if (TextUtils.isEmpty(show_type)) {
                continue;
            }
            if ("3".equals(show_type)) {// 横向banner
                BlockBannerBean mBlockBannerBean = new BlockBannerBean(block);
                multiBlockBean.blocks.add(mBlockBannerBean);
                multiBlockBean.serverJsonList.addAll(mBlockBannerBean.getServerJsonList());
            } else if ("2".equals(show_type)) {// webview
                BlockWebBean mBlockWebBean = new BlockWebBean(block);
                multiBlockBean.blocks.add(mBlockWebBean);
                // A web block contributes its single server_jsonstr, whereas banner and multi
                // blocks contribute whole lists.
                multiBlockBean.serverJsonList.add(mBlockWebBean.server_jsonstr);
            } else if ("1".equals(show_type)) {// 多个子商品列表
                BlockMultiBean mBlockMultiBean = new BlockMultiBean(block);
                multiBlockBean.blocks.add(mBlockMultiBean);
                multiBlockBean.serverJsonList.addAll(mBlockMultiBean.getServerJsonList());
            } else if ("4".equals(show_type)) {// 有连续图的
                // Slide blocks ("4") add nothing to serverJsonList, unlike the other three types.
                BlockSlidesBean blockSlidesBean = new BlockSlidesBean(block);
                multiBlockBean.blocks.add(blockSlidesBean);
            }
        }

        return multiBlockBean;
    }

    // banner图
    private static void parseMainBanner(JSONObject slide_ads, MapBean response) throws JSONException {
        // Slides sit under slide_ads.config.slide; a missing config or slide array leaves "slides"
        // unset rather than empty.
        JSONObject config = slide_ads.optJSONObject("config");
        JSONArray slideArray = config != null ? config.optJSONArray("slide") : null;
        if (slideArray != null) {
            List<SlideBean> slides = new ArrayList<SlideBean>();
            for (int i = 0; i < slideArray.length(); i++) {
                JSONObject slide = slideArray.getJSONObject(i);
                slides.add(new SlideBean(slide));
            }
            response.put("slides", slides);
        }

    }
}
