package com.pelvolin.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.pelvolin.bean.MapBean;
import com.pelvolin.bean.MenuBean;
import com.pelvolin.bean.PolicyBean;
import com.pelvolin.lib.AppEngine;
import com.pelvolin.lib.MyAsyncTask;
import com.pelvolin.manager.core.CallBack;
import com.pelvolin.testing.ShopServerRule;
import com.pelvolin.ui.JPAPP;
import com.pelvolin.util.ApiUrlUtils;
import com.pelvolin.util.ConfigPrefs;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start config goes from the app through NetEngine and HttpRequest to the server stand-in and
 * comes back parsed into the app's beans.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreNetTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    @Test
    public void startConfigComesBackAsTheAppsBeans() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof JPAPP);
        assertSame(app, AppEngine.getApplication());
        String searchUrl = "http://mapi.shop.example/goods/search/list";
        ShopServerRule.server().urlList.put("qimisearch", searchUrl);

        final MapBean[] result = new MapBean[1];
        new MyAsyncTask<Void, Void, MapBean>(new CallBack<MapBean>() {
            @Override
            public void callBack(MapBean bean) {
                result[0] = bean;
            }
        }) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return ConfigureNet.getSettingStartDataNet("setting/init");
            }
        }.doExecute();
        ShopServerRule.waitFor(() -> result[0] != null);

        MapBean config = result[0];
        assertEquals(200, config.getHttpCode());
        assertEquals("1000", config.getCode());
        List<MenuBean> tabs = config.getOfType("tabList");
        assertEquals("最新折扣", tabs.get(0).getTitle());
        assertEquals(1, tabs.get(0).getSeldefault());
        assertEquals("1", ((PolicyBean) config.get("policy")).getPolicy_type());

        // kept as ConfigureManager keeps it, the server's url list is where ApiUrlUtils finds its urls
        ConfigPrefs.getInstance(app).setUrlList(config.getString("url_list"));
        assertEquals(searchUrl, ApiUrlUtils.getInstance().getSearchUrl());
    }
}
