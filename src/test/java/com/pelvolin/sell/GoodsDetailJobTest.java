package com.pelvolin.sell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvolin.net.core.NetEngine;
import com.pelvolin.sell.shoppingbag.gui.JPNewShoppingBagActivity;
import com.pelvolin.testing.ShopServerRule;
import com.pelvolin.ui.common.util.JPParams;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodsdetail.gui.JPTemaiDetailGalleryActivity;
import com.pelvolin.ui.orderpay.gui.JPTemaiAddDeliveryAddressActivity;
import com.pelvolin.ui.orderpay.gui.PTOrderConfirmActivity;
import com.pelvolin.ui.sku.view.SkuLayout;
import com.pelvolin.util.UserPrefs;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.view.JPBrandViewPager;

import java.util.List;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A goods tapped in the main screen's list (or opened by its link, as the lists open it): its
 * pictures, price, stock and offers from the catalogue, its colours and sizes, the bottom bar's add
 * to the bag, and its share. The server's config lets guests shop (guest_switch "1", set before the
 * first test's app starts and set back after the last): a guest who is not signed in orders with
 * the address it gives.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailJobTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    @BeforeClass
    public static void guestsMayShop() throws Exception {
        ShopServerRule.server().catalogue.getJSONObject("config").getJSONObject("config").put("guest_switch", "1");
    }

    @AfterClass
    public static void guestsLogInFirst() throws Exception {
        ShopServerRule.server().catalogue.getJSONObject("config").getJSONObject("config").put("guest_switch", "0");
    }

    private JPTemaiDetailActivity open(String goodsId) throws Exception {
        Intent intent = Controller.createIntentForUri("qimi://pelvolin?type=22&content=" + goodsId);
        final JPTemaiDetailActivity activity = Robolectric.buildActivity(JPTemaiDetailActivity.class, intent).setup().get();
        final SkuLayout sku = (SkuLayout) activity.findViewById(R.id.vs_sku);
        ShopServerRule.waitFor(() -> sku.getVisibility() == View.VISIBLE
                && ((TextView) activity.findViewById(R.id.temai_detail_title)).length() > 0);
        return activity;
    }

    /**
     * The bottom bar drops a tap that comes within half a second of any earlier throttled tap (an
     * earlier test's too), so the tap waits that long as a person would.
     */
    private static void tapBottomBar(JPTemaiDetailActivity activity, int id) throws InterruptedException {
        Thread.sleep(600);
        activity.findViewById(id).performClick();
    }

    private static void addToBag(JPTemaiDetailActivity activity) throws InterruptedException {
        tapBottomBar(activity, R.id.temai_detail_goodsStatus);
    }

    private static void tap(SkuLayout layout, int row, String value) {
        ((ViewGroup) layout.getChildAt(row)).findViewWithTag(value).performClick();
    }

    /** From the program's start: a goods tapped in the main screen's list. */
    private static JPTemaiDetailActivity openFromMain(String goodsId) throws Exception {
        final JPTemaiDetailActivity activity = GoodsTesting.openGoods(GoodsTesting.main(), goodsId);
        final SkuLayout sku = (SkuLayout) activity.findViewById(R.id.vs_sku);
        ShopServerRule.waitFor(() -> sku.getVisibility() == View.VISIBLE
                && ((TextView) activity.findViewById(R.id.temai_detail_title)).length() > 0);
        return activity;
    }

    /**
     * From the program's start: the goods' colour and size added from its page, and the bag that the
     * bar's bag entry then opens, once it shows its line.
     */
    private static JPNewShoppingBagActivity bagWith(String goodsId, String colour, String size) throws Exception {
        JPTemaiDetailActivity activity = openFromMain(goodsId);
        SkuLayout sku = (SkuLayout) activity.findViewById(R.id.vs_sku);
        tap(sku, 1, colour);
        tap(sku, 3, size);
        addToBag(activity);
        ShopServerRule.waitFor(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));
        tapBottomBar(activity, R.id.jp_shoppingbag_ly);
        final JPNewShoppingBagActivity bag = ShopServerRule.next(RuntimeEnvironment.getApplication(), JPNewShoppingBagActivity.class);
        ShopServerRule.waitFor(() -> bag.findViewById(R.id.goodsSku) != null);
        return bag;
    }

    @Test
    public void theGoodsShowsItsPicturesPriceAndChoices() throws Exception {
        JPTemaiDetailActivity activity = openFromMain("1001");
        JSONObject goods = ShopServerRule.server().catalogue.getJSONArray("goods").getJSONObject(0);
        assertEquals(goods.getString("title"), ((TextView) activity.findViewById(R.id.temai_detail_title)).getText().toString());
        assertEquals(goods.getString("cprice"), ((TextView) activity.findViewById(R.id.temai_detial_cprice)).getText().toString());
        JPBrandViewPager pictures = (JPBrandViewPager) activity.findViewById(R.id.jp_temaidetail_pager);
        int count = ShopServerRule.server().catalogue.getJSONObject("goods_detail").getJSONObject("1001").getJSONArray("images").length();
        assertEquals(count, pictures.getAdapter().getCount());
        // a tap on the picture opens the pictures full screen
        pictures.getChildAt(0).performClick();
        Intent gallery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        JPTemaiDetailGalleryActivity full = Robolectric.buildActivity(JPTemaiDetailGalleryActivity.class, gallery).setup().get();
        assertEquals("1/" + count, ((TextView) full.findViewById(R.id.gallery_indicator)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_coupon).getVisibility());

        SkuLayout sku = (SkuLayout) activity.findViewById(R.id.vs_sku);
        tap(sku, 1, "黑色");
        tap(sku, 3, "M");
        // the chosen SKU's own price replaces the goods'
        JSONObject blackM = ShopServerRule.server().catalogue.getJSONObject("goods_detail").getJSONObject("1001").getJSONArray("skus").getJSONObject(2);
        assertEquals(blackM.getString("cprice"), ((TextView) activity.findViewById(R.id.temai_detial_cprice)).getText().toString());
    }

    @Test
    public void aChosenSizeGoesIntoTheSignedInUsersBag() throws Exception {
        // the common parameters carry the user, as the app's start sets them
        NetEngine.init(new JPParams());
        ShopServerRule.server().state.remove("bag/10001");
        ShopServerRule.login("alice");
        // the bar's bag entry opens the bag, whose line is the chosen SKU at its own price
        JPNewShoppingBagActivity bag = bagWith("1001", "黑色", "M");
        assertEquals("黑色 M", ((TextView) bag.findViewById(R.id.goodsSku)).getText().toString());
        assertEquals("¥42.90", ((TextView) bag.findViewById(R.id.goodsPrice)).getText().toString());
    }

    private static void shareToFirstChannel(JPTemaiDetailActivity activity) {
        activity.findViewById(R.id.temai_detail_sharebtn).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        GridView channels = (GridView) popup.getContentView().findViewById(R.id.jp_share_gird);
        channels.performItemClick(channels.getAdapter().getView(0, null, channels), 0, 0);
    }

    @Test
    public void theGoodsIsSharedThroughAnInstalledApp() throws Exception {
        JPTemaiDetailActivity activity = openFromMain("1001");
        // the first channel (QQ) without the app on the phone
        shareToFirstChannel(activity);
        assertEquals("未安装该应用，无法分享", ShadowToast.getTextOfLatestToast());

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        shareToFirstChannel(activity);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("http://m.shop.example/goods/1001"));
    }

    @Test
    public void aSoldOutSizeOffersARestockReminder() throws Exception {
        UserPrefs.getInstance(RuntimeEnvironment.getApplication()).clearUserInfo();
        JPTemaiDetailActivity activity = open("1001");
        SkuLayout sku = (SkuLayout) activity.findViewById(R.id.vs_sku);
        tap(sku, 1, "黑色");
        tap(sku, 3, "L");
        // signed out, setting the reminder goes to sign in
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertEquals("com.pelvolin.ui.login.gui.JPUserLoginActivity",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        NetEngine.init(new JPParams());
        ShopServerRule.login("alice");
        tap(sku, 3, "L");
        tap(sku, 3, "L");
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        // the shop's reply marks the size as reminded
        final TextView size = (TextView) ((ViewGroup) sku.getChildAt(3)).findViewWithTag("L");
        ShopServerRule.waitFor(() -> "L 已设置提醒".equals(size.getText().toString()));
    }

    @Test
    public void anUnknownGoodsShowsTheEmptyPage() throws Exception {
        Intent intent = Controller.createIntentForUri("qimi://pelvolin?type=22&content=9999");
        final JPTemaiDetailActivity activity = Robolectric.buildActivity(JPTemaiDetailActivity.class, intent).setup().get();
        ShopServerRule.waitFor(() -> ((ContentLayout) activity.findViewById(R.id.content_layout)).getEmptyView().getVisibility() == View.VISIBLE);
    }

    @Test
    public void addingWithoutAChoiceAsksForIt() throws Exception {
        JPTemaiDetailActivity activity = open("1001");
        addToBag(activity);
        ShopServerRule.waitFor(() -> "请选择颜色".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aGuestOrdersToTheAddressItGives() throws Exception {
        JSONObject blue39 = ShopServerRule.server().catalogue.getJSONObject("goods_detail").getJSONObject("1002").getJSONArray("skus").getJSONObject(2);
        try {
            UserPrefs.getInstance(RuntimeEnvironment.getApplication()).clearUserInfo(); // no earlier test's sign-in
            final JPNewShoppingBagActivity bag = bagWith("1002", "蓝色", "39");
            bag.findViewById(R.id.jp_shoppingbag_bottom_gopay).performClick();
            ShopServerRule.waitFor(() -> shadowOf(bag).peekNextStartedActivity() != null);
            JPTemaiAddDeliveryAddressActivity address = ShopServerRule.next(bag, JPTemaiAddDeliveryAddressActivity.class);

            ((EditText) address.findViewById(R.id.address_name_edit)).setText("游客甲");
            ((EditText) address.findViewById(R.id.address_mobile_edit)).setText("13900000009");
            address.findViewById(R.id.address_save_btn).performClick();
            assertEquals("请填写完整的收货信息", ShadowToast.getTextOfLatestToast());
            ((EditText) address.findViewById(R.id.address_addr_edit)).setText("二号路");
            address.findViewById(R.id.address_save_btn).performClick();
            ShopServerRule.waitFor(address::isFinishing);
            final PTOrderConfirmActivity page = ShopServerRule.next(address, PTOrderConfirmActivity.class);
            ShopServerRule.waitFor(() -> "游客甲".equals(((TextView) page.findViewById(R.id.orderconfirm_address_name)).getText().toString()));
            assertTrue(((TextView) page.findViewById(R.id.orderconfirm_address_addr)).getText().toString().contains("二号路"));

            page.findViewById(R.id.jp_orderconfirm_gopay).performClick();
            ShopServerRule.waitFor(page::isFinishing);
            List<JSONObject> orders = (List<JSONObject>) ShopServerRule.server().state.get("orders");
            JSONObject order = orders.get(orders.size() - 1);
            assertTrue(order.optString("uid").startsWith("guest-"));
            assertEquals("1", order.optString("status"));
            assertEquals("二号路", order.getJSONObject("address").optString("addr"));
            assertEquals("100203", order.getJSONArray("goods").getJSONObject(0).optString("sku_id"));
        } finally {
            blue39.put("stock", 15);
        }
    }
}
