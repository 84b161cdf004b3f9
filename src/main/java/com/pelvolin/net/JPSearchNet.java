/*
 * Two GET helpers for search. requestHotTagInfo returns the default search word and a list of
 * HotKeyBean hot words for a user group and platform. requestSearchListForJson fetches one page of
 * results for a keyword, wraps each item as an AdapterGoodsBean, falls back to the ext_goods list
 * when goods is empty, and adds counts and a more-pages flag. In both, parse errors are only
 * printed and the bean keeps whatever keys were already put.
 */
package com.pelvolin.net;

import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.ui.goodslist.bean.AdapterGoodsBean;
import com.pelvolin.bean.HotKeyBean;
import com.pelvolin.bean.JPGoodsBean3;
import com.pelvolin.bean.MapBean;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JPSearchNet {

    private static final String TAG = "JPSearchNet";

    public JPSearchNet() {
        Class<Hack> c = Hack.class;
    }

    /**
     * 获取默认搜索词和热词列表
     */
    public static MapBean requestHotTagInfo(String url, String user_group, String platform) {
        Map<String, String> params = new HashMap<>();
        params.put("user_group", user_group);
        params.put("platform", platform);
        MapBean retBean = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.GET, url, params);
        List<HotKeyBean> mList = new ArrayList<>();
        try {
            JSONObject jsonObject = retBean.popJson();
            if (retBean.isCodeSuccess()) {
                // If data is absent, the optString on the next line throws; it is caught, and
                // neither key is set.
                JSONObject dataObject = jsonObject.optJSONObject("data");
                retBean.put("def_keywords", dataObject.optString("def_keywords"));
                JSONArray jsonArray = dataObject.optJSONArray("hot_keywords");
                // Both branches store mList, so a missing or empty array still gives callers an
                // empty list under hot_keywords.
                if (!Utils.isEmpty(jsonArray)) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                        mList.add(new HotKeyBean(jsonObject1));
                    }
                    retBean.put("hot_keywords", mList);
                } else {
                    retBean.put("hot_keywords", mList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retBean;
    }

    /**
     * @param url       基础Url
     * @param keyword   搜索关键词
     **/



    public static MapBean requestSearchListForJson(String url, String keyword, int page, int limit) {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("keyword", keyword);
        MapBean retBean = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.GET, url, params);
        List<AdapterGoodsBean> lists = new ArrayList<>();
        List<AdapterGoodsBean> lists_ext_goods = new ArrayList<>();
        try {
            JSONObject jsonObject = retBean.popJson();
            // The code and info from the body are written into the bean, so callers read these
            // parsed values rather than anything set earlier.
            String code = jsonObject.optString("code");
            retBean.setCode(code);
            retBean.setMsg(jsonObject.optString("info"));
            String dataversion = "";
            if (code.equals("1000")) {
                // The top-level total_count is stored with putInt; when data is present, its own
                // total_count is also stored with put further down.
                retBean.putInt("total_count", jsonObject.optInt("total_count"));
                JSONObject dataObject = jsonObject.optJSONObject("data");
                if (dataObject != null) {
                    dataversion = dataObject.optString("dataversion");
                    JSONArray goodsArray = dataObject.optJSONArray("goods");

                    // ext_goods is read only when goods is missing or empty, so at most one list
                    // is filled; for example, goods [] with three ext_goods entries gives data
                    // empty and ext_goods holding three items.
                    if (goodsArray != null && goodsArray.length() > 0) {

                        for (int i = 0; i < goodsArray.length(); i++) {
                            JSONObject jsonObject1 = goodsArray.optJSONObject(i);
                            // Array entries that are not JSON objects are skipped rather than
                            // added as empty beans.
                            if (jsonObject1 != null) {
                                lists.add(new AdapterGoodsBean(new JPGoodsBean3(jsonObject1)));
                            }
                        }
                    }else {
                        JSONArray ext_goods = dataObject.optJSONArray("ext_goods");
                        if (ext_goods != null) {
                            for (int i = 0; i < ext_goods.length(); i++) {
                                JSONObject jsonObject1 = ext_goods.optJSONObject(i);
                                if (jsonObject1 != null) {
                                    lists_ext_goods.add(new AdapterGoodsBean(new JPGoodsBean3(jsonObject1)));
                                }
                            }
                        }
                    }

                }
                // These three keys are stored before the null check, so a reply without data still
                // gives callers empty lists and an empty dataversion.
                retBean.put("ext_goods", lists_ext_goods);
                retBean.put("dataversion", dataversion);
                retBean.put("data", lists);
                if (dataObject == null) {
                    return retBean;
                }
                retBean.put("ext_title", dataObject.optString("ext_title"));
                // The cast expects a string such as "25", which is parsed to 25, and an absent key
                // gives 0; a numeric JSON value throws ClassCastException, and a non-numeric
                // string throws NumberFormatException. Either is caught, leaving new_goods_count,
                // count and has_more_page unset.
                String allCount = (String) dataObject.opt("total_count");
                if (TextUtils.isEmpty(allCount)) {
                    retBean.put("total_count", 0);
                } else {
                    retBean.put("total_count", Integer.parseInt(allCount));
                }
                String newsCount = (String) dataObject.opt("new_goods_count");
                if (TextUtils.isEmpty(newsCount)) {
                    retBean.put("new_goods_count", 0);
                } else {
                    retBean.put("new_goods_count", Integer.parseInt(newsCount));
                }
                retBean.put("count", dataObject.optString("count"));
                // optInt returns 0 when the flag is absent.
                retBean.put("has_more_page", dataObject.optInt("has_more_page"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retBean;
    }

}
