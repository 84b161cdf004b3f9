/*
 * Builds a cold RxJava Observable that, on each subscription, fetches recommended goods for an
 * order page and turns the JSON reply into one MapBean. The GET request runs inside call(), on
 * whatever thread subscribes. When the reply code is "1000", the "data" object is parsed into keys
 * on the same bean: "slides", "goods", version and paging fields, and an optional OfficialBean.
 * doBusiness then replaces the raw "goods" list with AdapterGoodsBean wrappers, so
 * parseAdapterBlock must run before it. The subscriber always receives the bean through onNext and
 * onCompleted, and onError is never called, so callers check the bean's own code.
 */
package com.pelvolin.sell.order.net;

import android.text.TextUtils;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.ui.goodslist.bean.AdapterGoodsBean;
import com.pelvolin.ui.goodslist.bean.BlockBannerBean;
import com.pelvolin.ui.goodslist.bean.BlockMultiBean;
import com.pelvolin.ui.goodslist.bean.BlockWebBean;
import com.pelvolin.bean.JPGoodsBean3;
import com.pelvolin.bean.MapBean;
import com.pelvolin.bean.MultiBlock;
import com.pelvolin.bean.OfficialBean;
import com.pelvolin.ui.goodslist.bean.SlideBean;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.util.ApiUrlUtils;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * 订单--推荐商品
 */
public class OrderRecommentGoodsNet {

    public static Observable<MapBean> getRecommentGoodsNetData(final String type) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                params.put("type", type);
                params.put("platform", Utils.getInstance().getAppPlatFormParam(AppEngine.getApplication()));
                params.put("app_version", Utils.getInstance().getVerName(AppEngine.getApplication()));

                // The request blocks inside call(), so the thread it runs on comes from the
                // caller's subscribeOn. Its result is also the bean that later receives every
                // parsed key.
                MapBean responseData = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.GET, ApiUrlUtils.getInstance(AppEngine.getApplication()).getOrderRecommend(), params);
                try {
                    JSONObject rsp = responseData.popJson();

                    // Any other code skips all parsing, and the reply reaches the subscriber with
                    // none of the keys below. doBusiness then returns early unless a "goods" key
                    // is already present.
                    if ("1000".equals(responseData.getCode())) {
                        // getJSONObject throws when "data" is missing, which jumps to the catch
                        // and skips every step below it.
                        JSONObject dataContentJson = rsp.getJSONObject("data");
                        /*主版本号*/
                        String new_dataVersion = dataContentJson.optString("dataversion");
                        /**解析 dataContentJson*/
                        // 1.获取并解析 "slide_ads"
                        JSONObject slide_adsJSONObject = dataContentJson.optJSONObject("slide_ads");
                        if (slide_adsJSONObject != null) {
                            // Without "slide_ads", no "slides" key is set.
                            parseMainBanner(slide_adsJSONObject, responseData);
                        }

                        // 2.获取并解析 "goods"
                        JSONArray goodsJSONArray = dataContentJson.optJSONArray("goods");
                        if (goodsJSONArray != null) {
                            parseAdapterBlock(goodsJSONArray, responseData);
                        }

                        // 3.获取其他字段
                        responseData.putString("dataversion", new_dataVersion);//主版本号
                        responseData.putString("count", dataContentJson.optString("count"));//商品数量
                        responseData.putInt("new_goods_count", dataContentJson.optInt("new_goods_count"));//新增商品数量
                        JSONObject open_tag_contentJsonObject = dataContentJson.optJSONObject("open_tag_content");
                        // The official tag is stored only when the object is present and
                        // non-empty. Otherwise the "open_tag_content" key is absent, not null.
                        if (!Utils.isEmpty(open_tag_contentJsonObject)) {
                            OfficialBean bean = new OfficialBean(open_tag_contentJsonObject);
                            responseData.put("open_tag_content", bean);//官方标识
                        }

                        responseData.putInt("has_more_page", dataContentJson.optInt("has_more_page"));//是否有下一页
                        responseData.putInt("show_next_tab", dataContentJson.optInt("show_next_tab"));//是否显示下一个tab页
                        responseData.putString("show_tab_name", dataContentJson.optString("show_tab_name"));//下一个tab页名称
                        responseData.putString("server_jsonstr", dataContentJson.optString("server_jsonstr"));//服务端下发的服务端上报需要用到
                    }
                } catch (Exception e) {
                    // An exception stops the remaining parse steps, but keys already put stay on
                    // the bean, and doBusiness still runs on them.
                    e.printStackTrace();
                }

                // 处理数据
                doBusiness(responseData);

                subscriber.onNext(responseData);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * 解析adapterItems
     */
    private static void parseAdapterBlock(JSONArray goodsJSONArray, MapBean responseData) throws JSONException {
        // Keeps the server's order and mixes two item types: MultiBlock for multi-column rows and
        // JPGoodsBean3 for single goods. doBusiness relies on exactly these two types.
        List<Object> logicArray = new ArrayList<>();
        for (int i = 0; i < goodsJSONArray.length(); i++) {
            // A non-object element throws, which abandons the whole list, so no "goods" key is put
            // at all.
            JSONObject goodsItem = goodsJSONArray.getJSONObject(i);
            // optJSONArray returns null when "multi_block" is absent or is not an array. Either
            // way the item is treated as a single goods entry.
            JSONArray multi_block = goodsItem.optJSONArray("multi_block");
            // 多列的模块
            if (multi_block != null) {
                JPLog.d("", multi_block.toString());
                MultiBlock multi = parseMultiBlock(goodsItem);
                logicArray.add(multi);
            }
            // 单列的模块
            else {
                JPGoodsBean3 JPGoodsBean3 = new JPGoodsBean3(goodsItem);
                logicArray.add(JPGoodsBean3);
            }

        }
        responseData.put("goods", logicArray);
    }

    /**
     * Callers must pass an item whose "multi_block" is a JSON array; parseAdapterBlock only calls
     * it in that case. Each recognised block is added to multi.blocks, and its report strings are
     * appended to multi.serverJsonList in the same order.
     */
    public static MultiBlock parseMultiBlock(JSONObject goodsItem) throws JSONException {
        MultiBlock multi = new MultiBlock(goodsItem);
        JSONArray multi_block = goodsItem.optJSONArray("multi_block");
        for (int j = 0; j < multi_block.length(); j++) {
            JSONObject blockItem = multi_block.getJSONObject(j);
            String show_type = blockItem.optString("show_type");

            // Blocks with an empty or unrecognised show_type are dropped. For example, types
            // ["1","9","3"] give two blocks: a column, then a banner.
            if (!TextUtils.isEmpty(show_type)) {
                // 广告图
                if ("3".equals(show_type)) {
                    BlockBannerBean mBlockBannerBean = new BlockBannerBean(blockItem);
                    multi.blocks.add(mBlockBannerBean);
                    multi.serverJsonList.addAll(mBlockBannerBean.getServerJsonList());
                }
                // web孔位
                else if ("2".equals(show_type)) {
                    BlockWebBean mBlockWebBean = new BlockWebBean(blockItem);
                    multi.blocks.add(mBlockWebBean);
                    multi.serverJsonList.add(mBlockWebBean.server_jsonstr);
                }
                // 商品column
                else if ("1".equals(show_type)) {
                    BlockMultiBean mBlockMultiBean = new BlockMultiBean(blockItem);
                    multi.blocks.add(mBlockMultiBean);
                    multi.serverJsonList.addAll(mBlockMultiBean.getServerJsonList());
                }
            }
        }
        return multi;
    }

    /**
     * 解析Main Banner
     */
    private static void parseMainBanner(JSONObject slide_adsJSONObject, MapBean responseData)
            throws JSONException {

        // Reads "config" inside slide_ads; if it is absent, no "slides" key is set.
        JSONObject configJSONObject = slide_adsJSONObject.optJSONObject("config");

        // With no "slide" array, the key is left unset. An empty array still puts an empty list.
        JSONArray slideArray = configJSONObject != null ? configJSONObject.optJSONArray("slide") : null;
        if (slideArray != null) {
            List<SlideBean> slideList = new ArrayList<SlideBean>();
            for (int i = 0; i < slideArray.length(); i++) {
                JSONObject item = slideArray.getJSONObject(i);

                SlideBean slide = new SlideBean(item);
                slideList.add(slide);
            }
            responseData.put("slides", slideList);
        }
    }

    /**
     * adapterItems 处理数据
     */
    public static MapBean doBusiness(MapBean responseData) {
        // Public so a bean parsed elsewhere can be converted the same way. A null or empty bean is
        // returned unchanged.
        if (responseData == null || responseData.size() == 0) {
            //数据为空处理
            return responseData;
        }

        List<Object> logicArray = (List<Object>) responseData.get("goods");
        if (logicArray == null || logicArray.size() == 0) {
            //数据为空处理
            return responseData;
        }

        List<AdapterGoodsBean> mHomeBeans = new ArrayList<>();
        // Wraps each item in an AdapterGoodsBean in the original order. For example, [goods,
        // multi, goods] becomes three wrappers; items of any other type are dropped.
        for (int i = 0, length = logicArray.size(); i < length; i++) {
            Object item = logicArray.get(i);
            if (item instanceof JPGoodsBean3) {
                JPGoodsBean3 goodsItem = (JPGoodsBean3) item;
                AdapterGoodsBean newBean = new AdapterGoodsBean(goodsItem);
                mHomeBeans.add(newBean);
            } else if (item instanceof MultiBlock) {
                AdapterGoodsBean newBean = new AdapterGoodsBean(item);
                mHomeBeans.add(newBean);
            }
        }
        // Overwrites the raw list under the same key, so readers of "goods" after this call see
        // AdapterGoodsBean items only.
        responseData.put("goods", mHomeBeans);
        return responseData;
    }

}
