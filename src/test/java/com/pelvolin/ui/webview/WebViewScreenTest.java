package com.pelvolin.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.pelvolin.sell.GoodsTesting;
import com.pelvolin.testing.ShopServerRule;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.gui.main.JPMainActivity;
import com.pelvolin.ui.webview.gui.JPWebViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

/**
 * The web page screen as the app opens it (the main screen's menu's "about us"),
 * and an app link inside the page going through the app's own jumps.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewScreenTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    private JPWebViewActivity open(Intent intent) {
        ActivityController<JPWebViewActivity> controller = Robolectric.buildActivity(JPWebViewActivity.class, intent);
        return controller.setup().get();
    }

    @Test
    public void thePageOfTheLinkLoads() throws Exception {
        // from the program's start: the main screen's menu, then its "about us"
        JPMainActivity main = GoodsTesting.main();
        GoodsTesting.openMenu(main);
        GoodsTesting.tap(main.findViewById(R.id.jp_left_about));
        JPWebViewActivity activity = GoodsTesting.next(main, JPWebViewActivity.class);
        WebView web = (WebView) activity.findViewById(R.id.jp_tbinfo_body);
        assertEquals("http://m.shop.example/about/us", ((ShadowWebView) shadowOf(web)).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());

        // the engine loads the page to the end, then starts the next: the bar creeps on from 0 again
        WebViewClient client = ((ShadowWebView) shadowOf(web)).getWebViewClient();
        ProgressBar bar = (ProgressBar) activity.findViewById(R.id.progress_bar);
        client.onPageStarted(web, "http://m.shop.example/about/us", null);
        ((ShadowWebView) shadowOf(web)).getWebChromeClient().onProgressChanged(web, 100);
        client.onPageFinished(web, "http://m.shop.example/about/us");
        client.onPageStarted(web, "http://m.shop.example/about/more", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(bar.getProgress() > 0 && bar.getProgress() < 90);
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
