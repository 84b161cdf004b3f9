/*
 * Loads one page of a brand list from the URL given by ApiUrlUtils and copies the "1000" response
 * into keys on the returned MapBean. requestCategoryList parses the goods and counts, and calls
 * parseMainBanner only for page 1, so "slides" appears only in the first page's response. Any JSON
 * error, including one thrown from parseMainBanner, is caught in requestCategoryList, and the keys
 * not yet put stay missing.
 */
package com.pelvolin.ui.goodslist.net;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.bean.MapBean;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.util.ApiUrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryNet {
    private static final String TAG = "CategoryNet";

    public static MapBean requestCategoryList(String catName, int pageIndex, int pageSize) {
        Map<String, String> request_params = new HashMap<String, String>();
        request_params.put( "page", String.valueOf(pageIndex));
        request_params.put("catname", catName);
        MapBean httpResponse = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.GET,
                ApiUrlUtils.getInstance(AppEngine.getApplication()).getPinpaiList(),
                request_params);
        try {
            JSONObject resultData = httpResponse.popJson();
            if ("1000".equals(httpResponse.getCode())) {
                JSONObject data = resultData.getJSONObject("data");
                if(pageIndex == 1) {
                    parseMainBanner(data, httpResponse);
                }
                List<JPGoodsBean> goods = new ArrayList<JPGoodsBean>();
                JSONArray goodsArray = data.optJSONArray("brand");//得到商品对象数组
                if(goodsArray != null) {
                    for(int i = 0; i < goodsArray.length(); i++) {
                        // getJSONObject throws on an entry that is not an object. That aborts the
                        // rest of parsing, so "brand" and the counts are not put at all.
                        JSONObject good = goodsArray.getJSONObject(i);

                        goods.add(new JPGoodsBean(good));

                    }
                }
                httpResponse.put("brand", goods);
                // optInt gives 0 for a missing brand_count or has_more_page. Here has_more_page
                // therefore defaults to 0, unlike BrandListNet, where it defaults to 1.
                httpResponse.putInt("brand_count", data.optInt("brand_count"));
                httpResponse.putString("brand_title", data.optString("brand_title"));
                httpResponse.putInt("has_more_page", data.optInt("has_more_page"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpResponse;
    }

    /**
     * Turns each slide into a map of id, type, url and pic, with empty strings for absent fields.
     * The list goes under "slides" only when slide_ads.config.slide exists. The method returns the
     * same MapBean it was given.
     */
    private static MapBean parseMainBanner(JSONObject data, MapBean httpResponse) throws JSONException {
        //解析banner
        JSONObject slide_ads = data.optJSONObject("slide_ads");

        if(slide_ads != null) {
            JSONObject config = slide_ads.optJSONObject("config");
            JSONArray slideArray = config == null ? null : config.optJSONArray("slide");//slide数组
            if(slideArray != null) {
                List<Object> slides = new ArrayList<Object>();//每一个slide json转换成map再添加到list中
                for(int i = 0; i < slideArray.length(); i++) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    JSONObject slide = slideArray.getJSONObject(i);
                    map.put("id", slide.optString("id"));
                    map.put("type", slide.optString("type"));
                    map.put("url", slide.optString("url"));
                    map.put("pic", slide.optString("pic"));

                    slides.add(map);//添加到slides中
                }
                httpResponse.put("slides", slides);
            }
        }
        return httpResponse;
    }
}
