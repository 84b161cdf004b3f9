package com.pelvolin.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.webview.gui.JPWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/**
 * The web page screen as the app opens it (the menu's "about us", a page with a fixed title),
 * and an app link inside the page going through the app's own jumps.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewScreenTest {

    private JPWebViewActivity open(Intent intent) {
        ActivityController<JPWebViewActivity> controller = Robolectric.buildActivity(JPWebViewActivity.class, intent);
        return controller.setup().get();
    }

    @Test
    public void thePageOfTheLinkLoads() {
        // as the menu's "about us" opens it, from the screen the menu is on
        Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
        JPWebViewActivity.startWebViewAct(menu, "http://m.shop.example/about/us", 0, false, 0);
        Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals(JPWebViewActivity.class.getName(), started.getComponent().getClassName());

        JPWebViewActivity activity = open(started);
        WebView web = (WebView) activity.findViewById(R.id.jp_tbinfo_body);
        assertEquals("http://m.shop.example/about/us", ((ShadowWebView) shadowOf(web)).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void anAppLinkInThePageOpensItsScreen() {
        JPWebViewActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), JPWebViewActivity.class)
                .putExtra("url", "http://m.shop.example/act/spring"));
        WebView web = (WebView) activity.findViewById(R.id.jp_tbinfo_body);
        ShadowWebView shadow = (ShadowWebView) shadowOf(web);
        assertEquals("http://m.shop.example/act/spring", shadow.getLastLoadedUrl());

        // a web link stays in the page; a goods link (type 22) opens the goods screen
        assertTrue(!shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://m.shop.example/act/next"));
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "qimi://pelvolin?type=22&content=1001"));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.pelvolin.sell.JPTemaiDetailActivity", next.getComponent().getClassName());
        assertEquals("1001", next.getStringExtra("content"));
    }
}
