package com.pelvolin.manager;

import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.Callback;
import com.pelvolin.lib.MyAsyncTask;
import com.pelvolin.net.JPSearchNet;
import com.pelvolin.util.ApiUrlUtils;

/**
 * Search requests of the search screen; each starts its task at once and returns it.
 */
public class JPSearchManager {

    private static final int PAGE_SIZE = 20;

    /**
     * One page of goods for a keyword.
     */
    public static MyAsyncTask<Void, Void, MapBean> getSearchList(final String keyword, final int page, Callback<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return JPSearchNet.requestSearchListForJson(ApiUrlUtils.getInstance().getSearchUrl(), keyword, page, PAGE_SIZE);
            }
        }.doExecute();
    }

    /**
     * The default keyword and the hot keywords.
     */
    public static MyAsyncTask<Void, Void, MapBean> getHotTag(final String url, final String user_group, final String platform, Callback<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return JPSearchNet.requestHotTagInfo(url, user_group, platform);
            }
        }.doExecute();
    }
}
