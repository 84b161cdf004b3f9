package com.pelvolin.ui.taobodetail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelvolin.bean.JumpRule;
import com.pelvolin.bean.Site;
import com.pelvolin.bean.SiteConfig;
import com.pelvolin.lib.AppEngine;
import com.pelvolin.sell.GoodsTesting;
import com.pelvolin.testing.ShopServerRule;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.JPBlankActivity;
import com.pelvolin.ui.JPTbInfoActivity;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.SlideBean;
import com.pelvolin.ui.goodslist.gui.main.JPMainActivity;
import com.pelvolin.util.ConfigPrefs;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/**
 * An outside-shop goods opened from the main screen's banner by its app link (type 3): the page
 * asks the shop for the goods, then shows the outside shop's page of it under its title and bottom
 * bar, its "go to the shop's app" button as the site settings allow, and an unknown goods.
 */
@RunWith(RobolectricTestRunner.class)
public class OutsideShopGoodsJobTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    @Before
    public void setUp() throws Exception {
        // as the start config leaves it: the server's urls where ApiUrlUtils reads them, no site
        // settings
        ConfigPrefs.getInstance(AppEngine.getApplication())
                .setUrlList(new JSONObject(ShopServerRule.server().urlList).toString());
        SiteConfig.getInstance().setTaobaoSite(null);
    }

    /** By its app link, as the banner opens it. */
    private JPTbInfoActivity open(String goodsId) {
        Intent link = Controller.createIntentForUri("qimi://pelvolin?type=3&content=" + goodsId);
        JPBlankActivity blank = Robolectric.buildActivity(JPBlankActivity.class, link).setup().get();
        return GoodsTesting.next(blank, JPTbInfoActivity.class);
    }

    /** From the program's start: the main screen's banner picture that links the goods (type 3). */
    private JPTbInfoActivity openFromMain() throws Exception {
        final JPMainActivity main = GoodsTesting.main();
        final GoodsTesting.Match slide = new GoodsTesting.Match() {
            @Override
            public boolean holds(View view) {
                return view.getTag() instanceof SlideBean && ((SlideBean) view.getTag()).url.contains("type=3&");
            }
        };
        ShopServerRule.waitFor(() -> GoodsTesting.find(main.getWindow().getDecorView(), slide) != null);
        GoodsTesting.tap(GoodsTesting.find(main.getWindow().getDecorView(), slide));
        JPBlankActivity blank = GoodsTesting.next(main, JPBlankActivity.class);
        return GoodsTesting.next(blank, JPTbInfoActivity.class);
    }

    @Test
    public void theGoodsPageOfTheOutsideShopLoads() throws Exception {
        JPTbInfoActivity page = openFromMain();
        final WebView web = (WebView) page.findViewById(R.id.jp_tbinfo_body);
        final ShadowWebView shadow = (ShadowWebView) shadowOf(web);
        String taoId = ShopServerRule.server().catalogue.getJSONArray("cps_goods").getJSONObject(0).getString("tao_id");
        ShopServerRule.waitFor(() -> ("http://a.m.taobao.com/i" + taoId + ".htm").equals(shadow.getLastLoadedUrl()));
        assertEquals("淘宝商品", ((TextView) page.findViewById(R.id.jp_tbtitle_text)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tb_bottom_buy_ly).getVisibility());
    }

    @Test
    public void anUnknownGoodsShowsTheEmptyPage() throws Exception {
        final JPTbInfoActivity page = open("9999");
        ShopServerRule.waitFor(() -> page.findViewById(R.id.contentlayout) != null
                && ((com.pelvolin.view.ContentLayout) page.findViewById(R.id.contentlayout)).getEmptyView().getVisibility() == View.VISIBLE);
        assertEquals(null, ((ShadowWebView) shadowOf((WebView) page.findViewById(R.id.jp_tbinfo_body))).getLastLoadedUrl());
    }

    /** The page's "go to the shop's app" button shows only where the site settings allow a jump. */
    @Test
    public void theShopAppButtonFollowsTheSiteSettings() throws Exception {
        final JPTbInfoActivity plain = open("2001");
        ShopServerRule.waitFor(() -> ((ShadowWebView) shadowOf((WebView) plain.findViewById(R.id.jp_tbinfo_body))).getLastLoadedUrl() != null);
        assertEquals(View.GONE, plain.findViewById(R.id.jp_tbinfo_gotb).getVisibility());

        SiteConfig.getInstance().setTaobaoSite(new Site(0, new JumpRule(1, "taobao"),
                new ArrayList<String>(Arrays.asList("taobao")), "", "0", 0, "", 0));
        final JPTbInfoActivity allowed = open("2001");
        ShopServerRule.waitFor(() -> allowed.findViewById(R.id.jp_tbinfo_gotb).getVisibility() == View.VISIBLE);
    }
}
