package com.pelvolin.ui.taobodetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelvolin.bean.JPGoodsBean3;
import com.pelvolin.bean.JumpRule;
import com.pelvolin.bean.MapBean;
import com.pelvolin.bean.Site;
import com.pelvolin.bean.SiteConfig;
import com.pelvolin.lib.AppEngine;
import com.pelvolin.lib.Callback;
import com.pelvolin.manager.TaobaoInfoManager;
import com.pelvolin.testing.ShopServerRule;
import com.pelvolin.util.ApiUrlUtils;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.TaoBaoConfigUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The outside-shop goods page's data: the goods with its comments and pictures from the server,
 * an unknown goods, and the site settings that decide the "go to the shop's app" button.
 */
@RunWith(RobolectricTestRunner.class)
public class OutsideShopGoodsTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    @Before
    public void setUp() throws Exception {
        // as the start config leaves it: the server's urls where ApiUrlUtils reads them
        ShopServerRule.server().urlList.put("qimi3", "http://mapi.shop.example/goods/cps/detail");
        ConfigPrefs.getInstance(AppEngine.getApplication())
                .setUrlList(new JSONObject(ShopServerRule.server().urlList).toString());
        SiteConfig.getInstance().setTaobaoSite(null);
    }

    private MapBean request(String goodsId) throws Exception {
        final MapBean[] result = new MapBean[1];
        TaobaoInfoManager.requestCpsDetail(goodsId, new Callback<MapBean>() {
            @Override
            public void call(MapBean bean) {
                result[0] = bean;
            }
        });
        ShopServerRule.waitFor(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void theGoodsComesWithItsCommentsAndPictures() throws Exception {
        assertEquals("http://mapi.shop.example/goods/cps/detail", ApiUrlUtils.getInstance().getCpsDetailUrl());
        MapBean bean = request("2001");
        assertEquals("1000", bean.getCode());
        JPGoodsBean3 goods = bean.getOfType("goods");
        assertEquals("5550001", goods.getTao_id());
        assertEquals("http://item.taobao.com/item.htm?id=5550001", goods.getTao_url());
        assertEquals(1, ((List<?>) bean.get("comments")).size());
        assertEquals(2, ((List<?>) bean.get("img_urls")).size());

        MapBean unknown = request("9999");
        assertEquals("2002", unknown.getCode());
        assertNull(unknown.get("goods"));
    }

    @Test
    public void theJumpButtonFollowsTheSiteSettings() throws Exception {
        TaoBaoConfigUtil config = new TaoBaoConfigUtil(null);
        // no start config: the title shows and nothing is jumped to
        assertEquals("1", config.setSite(true).hideTitle);
        assertFalse(config.showJumpBtn(null, "http://item.taobao.com/item.htm?id=1", true, false));

        SiteConfig.getInstance().setTaobaoSite(new Site(0, new JumpRule(1, "taobao"),
                new ArrayList<String>(Arrays.asList("taobao")), "", "0", 0, "", 0));
        config = new TaoBaoConfigUtil(null);
        config.setSite(true);
        assertTrue(config.showJumpBtn(null, "http://item.taobao.com/item.htm?id=1", true, false));
        assertEquals("taobao://item.taobao.com/item.htm?id=1", config.tbAppUrl);

        // an app url opens as it is; a blocked site shows no button
        assertTrue(config.showJumpBtn(null, "taobao://item/2", true, true));
        assertEquals("taobao://item/2", config.tbAppUrl);
        SiteConfig.getInstance().setTaobaoSite(new Site(1, new JumpRule(1, "taobao"), null, "", "0", 0, "", 0));
        config = new TaoBaoConfigUtil(null);
        config.setSite(true);
        assertFalse(config.showJumpBtn(null, "http://item.taobao.com/item.htm?id=1", true, false));
    }
}
