package com.pelvolin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.TextView;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.ui.goodsdetail.gui.JPTemaiDetailGalleryActivity;
import com.pelvolin.util.UserPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * App links, which pushes, banners and blocks carry: the type picks the screen, the content
 * becomes its extras, and a screen that needs a signed-in user goes through sign-in first.
 */
@RunWith(RobolectricTestRunner.class)
public class ControllerTest {

    @Before
    public void setUp() {
        AppEngine.setApplication(RuntimeEnvironment.getApplication());
        UserPrefs.getInstance(RuntimeEnvironment.getApplication()).clearUserInfo();
    }

    @Test
    public void jsonContentBecomesExtras() {
        Intent intent = Controller.createIntentForUri(
                "qimi://pelvolin?type=22&content=%7B%22content%22%3A%2277%22%2C%22from%22%3A%22push%22%7D");
        assertEquals("com.pelvolin.sell.JPTemaiDetailActivity", intent.getComponent().getClassName());
        assertEquals("77", intent.getStringExtra("content"));
        assertEquals("push", intent.getStringExtra("from"));
    }

    @Test
    public void plainContentAndUnknownTypes() {
        Intent brand = Controller.createIntentForUri("qimi://pelvolin?type=23&content=501");
        assertEquals("501", brand.getStringExtra("content"));
        Intent unknown = Controller.createIntentForUri("qimi://pelvolin?type=999");
        assertEquals(Controller.JPMainActivity, unknown.getComponent().getClassName());
        Intent web = Controller.getIntentByUrl("https://m.shop.example/help");
        assertEquals(Controller.JPWebViewActivity, web.getComponent().getClassName());
        assertEquals("https://m.shop.example/help", web.getStringExtra("content"));
    }

    @Test
    public void aGalleryLinkShowsItsPictures() {
        Intent intent = Controller.createIntentForUri("qimi://pelvolin?type=37&content={\"index\":\"1\",\"data\":"
                + "[{\"pic_url\":\"http://img.shop.example/g/1001.jpg\"},{\"pic_url\":\"http://img.shop.example/g/1001_2.jpg\"}]}");
        JPTemaiDetailGalleryActivity gallery = Robolectric.buildActivity(JPTemaiDetailGalleryActivity.class, intent).setup().get();
        assertEquals("2/2", ((TextView) gallery.findViewById(R.id.gallery_indicator)).getText().toString());
    }

    @Test
    public void signInComesFirstForTheBag() {
        Intent intent = Controller.createIntentForUri("qimi://pelvolin?type=25");
        assertEquals(Controller.JPUserLoginActivity, intent.getComponent().getClassName());
        Intent target = intent.getParcelableExtra(Controller.TARGET_INTENT);
        assertNotNull(target);
        assertEquals("com.pelvolin.sell.shoppingbag.gui.JPNewShoppingBagActivity", target.getComponent().getClassName());
    }
}
