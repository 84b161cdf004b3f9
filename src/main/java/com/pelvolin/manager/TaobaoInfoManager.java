package com.pelvolin.manager;

import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.Callback;
import com.pelvolin.lib.MyAsyncTask;
import com.pelvolin.net.TaobaoInfoNet;

/**
 * Requests of the outside-shop goods page.
 */
public class TaobaoInfoManager {

    /**
     * The goods, its comments and images, by goods id.
     */
    public static MyAsyncTask<Void, Void, MapBean> requestCpsDetail(final String goods_id, Callback<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return TaobaoInfoNet.requestCpsDetail(goods_id);
            }
        }.doExecute();
    }
}
