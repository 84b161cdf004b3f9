/*
 * Loads a floor page: a tab bar plus one list of items per floor. requestFloorList flattens the
 * floors into a single list and records where each floor starts. Items that carry a multi_block
 * array go through parseMultiBlock, which turns each typed block into a bean; other items become
 * JPGoodsBean. Results go on the returned MapBean under "floor_bar", "floor_pos", "count" and
 * "goods". Any JSON error is caught and printed, and the keys not yet put stay missing.
 */
package com.pelvolin.ui.goodslist.net;

import android.text.TextUtils;
import android.util.SparseArray;

import com.pelvolin.bean.MapBean;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.ui.goodslist.bean.BlockBannerBean;
import com.pelvolin.ui.goodslist.bean.BlockMultiBean;
import com.pelvolin.ui.goodslist.bean.BlockSlidesBean;
import com.pelvolin.ui.goodslist.bean.BlockWebBean;
import com.pelvolin.ui.goodslist.bean.CategoryBean;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.bean.MultiBlockBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FloorNet {
    public static MapBean requestFloorList(String url) {
        Map<String, String> request_params = new HashMap<String, String>();
        MapBean httpResponse=NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.GET, url,
                request_params);//完善请求参数
        try {
            JSONObject resultData = httpResponse.popJson();
            if("1000".equals(httpResponse.getCode())){
                JSONObject dataObj = resultData.getJSONObject("data");
                // getJSONArray throws when floor_bar is absent, so such a response yields none of
                // the keys below. The same holds for floor_data further down.
                JSONArray barArr = dataObj.getJSONArray("floor_bar");
                JSONObject tabColorObj = dataObj.optJSONObject("category_style");
                // Tab colours default to empty strings when category_style is missing.
                String bgColor = "";
                String selColor = "";
                if(tabColorObj!=null){
                    bgColor = tabColorObj.optString("bg_color");
                    selColor = tabColorObj.optString("sel_color");
                }
                if(barArr!=null){
                    httpResponse.put("floor_bar",new CategoryBean(bgColor,selColor,barArr));
                }
                JSONArray goodsArr = dataObj.getJSONArray("floor_data");
                if(goodsArr!=null){
                    int count = 0;
                    List<Object> goods = new ArrayList<Object>();
                    SparseArray<Integer> floorPosMap = new SparseArray<Integer>();

                    for(int i=0;i<goodsArr.length();i++){
                        JSONArray floorGoods = goodsArr.getJSONArray(i);
                        // Records the flat index where floor i begins, before its items are
                        // counted. For floors of 3, 2 and 4 items the map holds 0, 3 and 5, and
                        // count ends at 9.
                        floorPosMap.put(i,count);
                        if(floorGoods!=null)
                            for(int j=0;j<floorGoods.length();j++){
                                JSONObject goodsObj = floorGoods.getJSONObject(j);
                                JSONArray multi_block = goodsObj.optJSONArray("multi_block");
                                if(multi_block != null) {
                                    // An item that carries multi_block becomes a MultiBlockBean
                                    // built from the whole item, never a JPGoodsBean.
                                    goods.add(parseMultiBlock(goodsObj, multi_block));
                                }
                                else{
                                    goods.add(new JPGoodsBean(goodsObj));
                                }
                                count++;
                            }
                    }

                    httpResponse.put("floor_pos", floorPosMap);
                    httpResponse.put("count",count);
                    httpResponse.put("goods",goods);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpResponse;
    }

    /**
     * Adds one bean to blocks, in array order, for each entry whose show_type is "1", "2", "3" or
     * "4"; entries with an empty or other show_type are skipped. Types 1 to 3 also append their
     * server JSON to serverJsonList, while slides ("4") add nothing there, so the two lists can
     * differ in length.
     */
    public static MultiBlockBean parseMultiBlock(JSONObject multi, JSONArray data) throws JSONException {
        MultiBlockBean multiBlockBean = new MultiBlockBean(multi);
        for(int i = 0; i < data.length(); i++) {
            // getJSONObject throws JSONException for an entry that is not an object, and the
            // exception propagates to the caller.
            JSONObject block = data.getJSONObject(i);
            String show_type = block.optString("show_type");
            if(!TextUtils.isEmpty(show_type)) {
                if("3".equals(show_type)) {
                    BlockBannerBean mBlockBannerBean = new BlockBannerBean(block);
                    multiBlockBean.blocks.add(mBlockBannerBean);
                    multiBlockBean.serverJsonList.addAll(mBlockBannerBean.getServerJsonList());
                }
                else if("2".equals(show_type)) {
                    BlockWebBean mBlockWebBean = new BlockWebBean(block);
                    multiBlockBean.blocks.add(mBlockWebBean);
                    multiBlockBean.serverJsonList.add(mBlockWebBean.server_jsonstr);
                }
                else if("1".equals(show_type)) {
                    BlockMultiBean mBlockMultiBean = new BlockMultiBean(block);
                    multiBlockBean.blocks.add(mBlockMultiBean);
                    multiBlockBean.serverJsonList.addAll(mBlockMultiBean.getServerJsonList());
                }
                else if("4".equals(show_type)) {
                    BlockSlidesBean blockSlidesBean = new BlockSlidesBean(block);
                    multiBlockBean.blocks.add(blockSlidesBean);
                }
            }
        }
        return multiBlockBean;
    }
}
