package com.pelvolin.ui.taobodetail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.testing.ShopServerRule;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.JPBlankActivity;
import com.pelvolin.ui.JPTbInfoActivity;
import com.pelvolin.ui.R;
import com.pelvolin.util.ConfigPrefs;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/**
 * An outside-shop goods opened by its app link (type 3): the page asks the shop for the goods,
 * then shows the outside shop's page of it under its title and bottom bar.
 */
@RunWith(RobolectricTestRunner.class)
public class OutsideShopGoodsJobTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    @Before
    public void setUp() throws Exception {
        // as the start config leaves it: the server's urls where ApiUrlUtils reads them
        ConfigPrefs.getInstance(AppEngine.getApplication())
                .setUrlList(new JSONObject(ShopServerRule.server().urlList).toString());
    }

    private JPTbInfoActivity open(String goodsId) {
        Intent link = Controller.createIntentForUri("qimi://pelvolin?type=3&content=" + goodsId);
        JPBlankActivity blank = Robolectric.buildActivity(JPBlankActivity.class, link).setup().get();
        Intent intent = shadowOf(blank).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(blank.getApplication()).getNextStartedActivity();
        }
        assertEquals(JPTbInfoActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(JPTbInfoActivity.class, intent).setup().get();
    }

    @Test
    public void theGoodsPageOfTheOutsideShopLoads() throws Exception {
        JPTbInfoActivity page = open("2001");
        final WebView web = (WebView) page.findViewById(R.id.jp_tbinfo_body);
        final ShadowWebView shadow = (ShadowWebView) shadowOf(web);
        ShopServerRule.waitFor(() -> "http://a.m.taobao.com/i5550001.htm".equals(shadow.getLastLoadedUrl()));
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
}
