/*
 * Starts background MyAsyncTask jobs that fetch paged goods lists through ZheKouListNet and hand
 * the MapBean result to the given Callback. Most paths pass the result through doBusiness, which
 * wraps each goods item in an AdapterGoodsBean. The first requestData also keeps a copy in
 * CacheManager and falls back to that copy on certain responses. Every method starts its task
 * before returning.
 */
package com.pelvolin.ui.goodslist.manager;

import com.pelvolin.manager.core.CacheManager;
import com.pelvolin.lib.Callback;
import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.MyAsyncTask;
import com.pelvolin.ui.goodslist.bean.AdapterGoodsBean;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.bean.MultiBlockBean;
import com.pelvolin.ui.goodslist.net.ZheKouListNet;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class ZheKouManager {

    public static final String CODE_DATA_EMPTY = "2002";
    /**
     * Response code after which the first requestData returns the cached copy instead of the fresh
     * response.
     */
    public static final String CODE_NO_UPDATE = "13001";

    public static MyAsyncTask<Void, Void, MapBean> requestData(final String link, final int page, final Callback<MapBean> callback) {

        return new MyAsyncTask<Void, Void, MapBean>(callback) {

            @Override
            protected MapBean doInBackground(Void... params) {
                MapBean response;
                // The cache is keyed by link and page only, for example link + "_2" for page 2.
                String cacheKey = link + "_" + page;
                MapBean cacheResponse = (MapBean) CacheManager.get(cacheKey);
                // getHttpCode is called on the result directly, so ZheKouListNet must never return
                // null here.
                response = ZheKouListNet.getZheKouListByVersion(link, page);
                // On HTTP 200 with code "1000", the fresh response is saved. On 200 with 13001,
                // the cached copy is used if present. On any other 200 code, the fresh response is
                // kept unsaved. On non-200, the cached copy is used if present, otherwise the
                // failing response.
                if (HttpURLConnection.HTTP_OK == response.getHttpCode()) {
                    String code = response.getCode();
                    if ("1000".equals(code)) {
                        CacheManager.save(cacheKey, response);
                    } else if (CODE_NO_UPDATE.equals(code)) {
                        //保留缓存，不刷新页面
                        if (cacheResponse != null) {
                            response = cacheResponse;
                        }
                    }
                } else {
                    if (cacheResponse != null) {
                        response = cacheResponse;
                    }
                }
                // Applied to whichever response was chosen, fresh or cached, and runs after the
                // save.
                response = doBusiness(response);
                return response;
            }

        }.execute();
    }

    /**
     * 分页请求折扣或过期数据
     *
     * @param link
     * @param page
     * @param callBack
     */
    public static MyAsyncTask<Void, Void, MapBean> requestData(final String link, final int page, final int mSort, final int fitperson, final Callback<MapBean> callBack) {

        MyAsyncTask<Void, Void, MapBean> task = new MyAsyncTask<Void, Void, MapBean>(callBack) {

            @Override
            protected MapBean doInBackground(Void... params) {
                // The key also includes fitperson and mSort, so each filter combination caches
                // separately. For example, fitperson 0, page 1 and mSort 5 give link + "_0_1_5".
                String cacheKey = link + "_" + fitperson + "_" + page + "_" + mSort;
                MapBean retSet;
                retSet = ZheKouListNet.getZheKouList(link, page, mSort, fitperson);
                retSet = doBusiness(retSet);
                // The callback receives whatever CacheManager.cache returns for this key and
                // result, after doBusiness has already run.
                return CacheManager.cache(cacheKey, retSet);
            }
        };
        task.execute();
        return task;
    }

    /**
     * 分页请求预告数据
     *
     * @param link
     * @param page
     * @param callBack
     */
    public static MyAsyncTask<Void, Void, MapBean> requestYuGaoData(final String link, final int page, final Callback<MapBean> callBack) {
        MyAsyncTask<Void, Void, MapBean> task = new MyAsyncTask<Void, Void, MapBean>(callBack) {

            @Override
            protected MapBean doInBackground(Void... params) {
                MapBean retSet = ZheKouListNet.getYuGaoList(link, page);
                retSet = doBusiness(retSet);
                return retSet;
            }
        };
        task.execute();
        return task;
    }

    /**
     * 分页请求品牌数据
     *
     * @param link
     * @param page
     * @param callback
     */
    public static MyAsyncTask<Void, Void, MapBean> requestPinPaiData(final String link, final int page, final Callback<MapBean> callback) {
        MyAsyncTask<Void, Void, MapBean> task = new MyAsyncTask<Void, Void, MapBean>(callback) {

            @Override
            protected MapBean doInBackground(Void... params) {
                // Unlike the other requests, this result skips doBusiness, so its "goods" entry
                // stays in the form the network layer returned.
                return ZheKouListNet.getPinPaiList(link, page);
            }
        };
        task.execute();
        return task;
    }

    /**
     * @describe 收藏商品列表 数据请求
     */
    public static MyAsyncTask<Void, Void, MapBean> requestGoodsFavorData(final String link, final int page, final Callback<MapBean> callback) {
        MyAsyncTask<Void, Void, MapBean> task = new MyAsyncTask<Void, Void, MapBean>(callback) {

            @Override
            protected MapBean doInBackground(Void... params) {
                MapBean retSet = ZheKouListNet.getFavorList(link, page);
                retSet = doBusiness(retSet);
                return retSet;
            }
        };
        task.execute();
        return task;
    }

    /**
     * @describe 收藏 品牌列表 数据请求
     */
    public static MyAsyncTask<Void, Void, MapBean> requestBrandFavorData(final String link, final int page, final Callback<MapBean> callback) {
        MyAsyncTask<Void, Void, MapBean> task = new MyAsyncTask<Void, Void, MapBean>(callback) {

            @Override
            protected MapBean doInBackground(Void... params) {
                MapBean retSet = ZheKouListNet.getFavorBrandList(link, page);

                return doBusiness(retSet);
            }
        };
        task.execute();
        return task;
    }


    /**
     * Returns the map unchanged when it is null or empty, or when "goods" is missing or empty.
     */
    public static MapBean doBusiness(MapBean mapBean) {

        if (mapBean == null || mapBean.size() == 0) {
            return mapBean;
        }
        List o_list = (List) mapBean.get("goods");
        if (o_list == null || o_list.size() == 0) {
            return mapBean;
        }
        List<AdapterGoodsBean> list = new ArrayList<AdapterGoodsBean>();
        JPGoodsBean goodsBean;
        MultiBlockBean goodsMulBean = null;
        int size = o_list.size();
        // Keeps order and wraps only JPGoodsBean and MultiBlockBean items; any other item type is
        // dropped. For example, [JPGoodsBean, String, MultiBlockBean] becomes two AdapterGoodsBean
        // entries.
        for (int i = 0; i < size; i++) {

            Object object = o_list.get(i);
            if (object instanceof JPGoodsBean) {
                goodsBean = (JPGoodsBean) object;
                list.add(new AdapterGoodsBean(goodsBean));
            } else if (object instanceof MultiBlockBean) {
                goodsMulBean = (MultiBlockBean) object;
                list.add(new AdapterGoodsBean(goodsMulBean));
            }

        }
        // Replaces "goods" in the same map and returns that same object, so the caller's reference
        // now holds the wrapped list.
        mapBean.put("goods", list);
        return mapBean;
    }
}
