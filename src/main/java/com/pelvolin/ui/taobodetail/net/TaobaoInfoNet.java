/*
 * Fetches the detail of one goods item by id and unpacks the JSON reply into a MapBean.
 * requestCpsDetail sends a GET with the common parameters and copies code and info onto the bean.
 * Only for code "1000" with a data object does it fill the "goods", "comments" and "img_urls"
 * entries, the last two through the parse helpers.
 */
package com.pelvolin.ui.taobodetail.net;

import com.pelvolin.bean.MapBean;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.bean.CommentBean;
import com.pelvolin.ui.taobodetail.bean.ImageBean;
import com.pelvolin.util.ApiUrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaobaoInfoNet {

    public static MapBean requestCpsDetail(String goods_id) {
        String httpUrl = ApiUrlUtils.getInstance().getCpsDetailUrl();

        Map<String, String> params = new HashMap<String, String>();
        params.put("goods_id", goods_id);

        MapBean mapBean = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.GET, httpUrl, params);
        try {
            JSONObject json = mapBean.popJson();
            mapBean.setCode(json.optString("code"));
            mapBean.setMsg(json.optString("info"));
            if ("1000".equals(mapBean.getCode())) {
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    mapBean.put("goods", new JPGoodsBean(data));
                    parseComments(mapBean, data);
                    parseImageUrls(mapBean, data);
                }
            }
        } catch (Exception e) {
            // Any parse error lands here, including a non-object array entry thrown from a helper.
            // The bean is still returned with whatever keys were set before the error, so callers
            // must check each key.
            e.printStackTrace();
        }

        return mapBean;
    }

    private static void parseImageUrls(MapBean mapBean, JSONObject data) throws JSONException {
        // A missing array leaves the key unset, while an empty array stores an empty list.
        JSONArray img_urls_array = data.optJSONArray("img_urls");
        if (img_urls_array != null) {
            List<ImageBean> list = new ArrayList<ImageBean>();
            for (int i = 0; i < img_urls_array.length(); i++) {
                JSONObject jsonObject = img_urls_array.getJSONObject(i);
                if (jsonObject != null) {
                    list.add(new ImageBean(jsonObject));
                }
            }
            mapBean.put("img_urls", list);
        }
    }

    private static void parseComments(MapBean mapBean, JSONObject data) throws JSONException {
        // Parsed before the images, so an exception here also leaves "img_urls" unset.
        JSONArray comments_array = data.optJSONArray("comments");
        if (comments_array != null) {
            List<CommentBean> list = new ArrayList<CommentBean>();
            for (int i = 0; i < comments_array.length(); i++) {
                JSONObject jsonObject = comments_array.getJSONObject(i);
                if (jsonObject != null) {
                    list.add(new CommentBean(jsonObject));
                }
            }
            mapBean.put("comments", list);
        }
    }
}
