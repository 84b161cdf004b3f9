/*
 * Loads one page of a category in the background. Before the callback sees it, the JPGoodsBean
 * list under the "brand" key is replaced with AdapterGoodsBean wrappers, one per item in the same
 * order.
 */
package com.pelvolin.ui.goodslist.manager;

import com.pelvolin.lib.Callback;
import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.MyAsyncTask;
import com.pelvolin.ui.goodslist.bean.AdapterGoodsBean;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.net.CategoryNet;

import java.util.ArrayList;
import java.util.List;

public class CategoryManager {


    /**
     * 获取分类列表
     *
     */
    public static MyAsyncTask<Void, Void, MapBean> getCategoryList(final String catName, final int pageIndex, final int pageSize, Callback<MapBean> callback){
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return doBusiness(CategoryNet.requestCategoryList(catName,pageIndex,pageSize));
            }
        }.execute();
    }

    /**
     * Returns the response unchanged when it is null or empty, or when its "brand" list is missing
     * or empty; otherwise it edits the same map in place and returns it.
     */
    protected static MapBean doBusiness(MapBean response) {
        if (response == null||response.size() == 0){
            return response;
        }

        // Unchecked cast: the entry is expected to hold JPGoodsBean items.
        List<JPGoodsBean> goods = (List<JPGoodsBean>)response.get("brand");

        if (goods==null||goods.size()==0){
            return response;
        }

        List<AdapterGoodsBean> adapterBeans = new ArrayList<>();

        for (int i = 0, size = goods.size(); i<size;i++){
            adapterBeans.add(new AdapterGoodsBean(goods.get(i)));
        }

        response.put("brand",adapterBeans);

        return response;
    }
}
