package com.pelvolin.aftersales;

import static com.pelvolin.aftersales.AfterSalesSeed.application;
import static com.pelvolin.aftersales.AfterSalesSeed.next;
import static com.pelvolin.aftersales.AfterSalesSeed.sgid;
import static com.pelvolin.aftersales.AfterSalesSeed.shown;
import static com.pelvolin.aftersales.AfterSalesSeed.tap;
import static com.pelvolin.aftersales.AfterSalesSeed.text;
import static com.pelvolin.testing.ShopServerRule.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvolin.aftersales.gui.AftersalesLotterInfoActivity;
import com.pelvolin.aftersales.gui.AftersalesPickupActivity;
import com.pelvolin.aftersales.gui.AftersalesReasonActivity;
import com.pelvolin.aftersales.gui.AftersalesRefundActivity;
import com.pelvolin.aftersales.gui.AftersalesRightsActivity;
import com.pelvolin.aftersales.gui.AftersalesTypeActivity;
import com.pelvolin.aftersales.gui.AftersalesUpdatePickupAddressActivity;
import com.pelvolin.aftersales.gui.AftersalesUpdateRefundActivity;
import com.pelvolin.aftersales.gui.AftersalesWhereMoneyActivity;
import com.pelvolin.im.ChatPictureTest;
import com.pelvolin.sell.GoodsTesting;
import com.pelvolin.testing.ShopServerRule;
import com.pelvolin.ui.goodslist.gui.main.JPMainActivity;
import com.pelvolin.ui.order.gui.OrderDetailActivity;
import com.pelvolin.view.RefreshListView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The after-sales jobs from the program's start: the personal center's after-sales list and its
 * rows' details, and an order's goods button, through the jump screen and the module's main
 * screen, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AftersalesJobsTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        AfterSalesSeed.reset();
    }

    static void clickItem(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * The screens the module's router started: it starts them through the Application it met
     * first, which may be an earlier test's, so they are read where that one records them.
     */
    static List<Intent> routed() {
        Object thread = ReflectionHelpers.getField(((ContextWrapper) ReflectionHelpers.getStaticField(
                com.pelvolin.aftersales.ui.Controller.class, "context")).getBaseContext(), "mMainThread");
        return ReflectionHelpers.getField(Shadow.extract(ReflectionHelpers.callInstanceMethod(thread, "getInstrumentation")),
                "startedActivities");
    }

    /** From an order's goods button to the reason screen of the chosen type. */
    static AftersalesReasonActivity applyFor(String orderNo, String title, int typeRow) throws Exception {
        OrderDetailActivity order = AfterSalesSeed.order(orderNo);
        tap(AfterSalesSeed.goodsButton(order, title));
        final AftersalesTypeActivity type = AfterSalesSeed.through(order, AftersalesTypeActivity.class);
        waitFor(() -> text(type, R.id.refund_money_msg).length() > 0);
        type.findViewById(typeRow).performClick();
        return next(type, AftersalesReasonActivity.class);
    }

    @Test
    public void theListOfThePersonalCenterOpensAnApplication() throws Exception {
        // 23 applications: the list's third page holds the last
        AfterSalesSeed.addGoods("JP900101", 22);
        for (int i = 0; i < 23; i++) {
            AfterSalesSeed.apply(sgid("JP900101", i), "1", "11");
        }
        String sgid = sgid("JP900101", 0);
        String last = sgid("JP900101", 22);
        final ListView list = AfterSalesSeed.list(sgid);
        // pulled up until the last shows, and the footer then says there is no more
        final TextView tips = (TextView) ((RefreshListView) list).getmFooterView().findViewById(R.id.bottom_tipsTextView);
        waitFor(() -> {
            list.scrollListBy(2000);
            return AfterSalesSeed.row(list, last) != null && "没有更多了".contentEquals(tips.getText());
        });
        assertEquals(23, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        View row = AfterSalesSeed.row(list, sgid);
        assertEquals("纯棉T恤", ((TextView) row.findViewById(R.id.order_list_goods_title)).getText().toString());
        tap(row.findViewById(R.id.mMainLayout));
        final AftersalesRefundInfoActivity info = AfterSalesSeed.through((Activity) list.getContext(), AftersalesRefundInfoActivity.class);
        waitFor(() -> shown(info, R.id.con_title));
        assertEquals("等待商家处理", text(info, R.id.con_title).getText().toString());
        assertEquals("撤销申请", text(info, R.id.cancel_aftersales).getText().toString());
    }

    /** The module's refund list, as its own start opens it over the main screen (push_noti 1: from a push). */
    static ActivityController<AftersalesListActivity> refundList(int pushNoti) {
        JPMainActivity main = GoodsTesting.main();
        AftersalesListActivity.startAftersalesListAct(main, pushNoti);
        return Robolectric.buildActivity(AftersalesListActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    @Test
    public void theRefundListEndsAfterAFullPage() throws Exception {
        // exactly ten applications: the second page the list asks for comes back empty
        AfterSalesSeed.addGoods("JP900101", 9);
        for (int i = 0; i < 10; i++) {
            AfterSalesSeed.apply(sgid("JP900101", i), "1", "11");
        }
        AftersalesListActivity screen = refundList(0).get();
        final RefreshListView list = (RefreshListView) screen.findViewById(R.id.mListView);
        final TextView tips = (TextView) list.getmFooterView().findViewById(R.id.bottom_tipsTextView);
        waitFor(() -> {
            list.scrollListBy(2000);
            return "没有更多了".contentEquals(tips.getText());
        });
        assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertTrue(list.isShown());
    }

    @Test
    public void theRefundListFromAPushOpensTheMainScreenOnceOnBack() throws Exception {
        ActivityController<AftersalesListActivity> screen = refundList(1);
        routed().clear();
        // turning the phone makes the screen anew, and opens nothing
        Configuration landscape = new Configuration(screen.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        screen.configurationChange(landscape);
        screen.get().onBackPressed();
        screen.pause().stop().destroy();
        assertEquals(1, routed().size());
        assertEquals(JPMainActivity.class.getName(), routed().get(0).getComponent().getClassName());
    }

    @Test
    public void appliesForARefundFromTheOrder() throws Exception {
        AftersalesReasonActivity reason = applyFor("JP900101", "纯棉T恤", R.id.refund_money_relative);
        clickItem((ListView) reason.findViewById(R.id.list), 0);
        AftersalesRefundActivity refund = next(reason, AftersalesRefundActivity.class);
        assertEquals("¥39.90", text(refund, R.id.sgrealprice).getText().toString());
        ((EditText) refund.findViewById(R.id.explain_edit)).setText("一直没有收到");
        // with a picture of the phone's gallery
        File picture = addPicture(refund, "parcel.png");
        tap(refund.findViewById(R.id.apply_text));
        AftersalesRefundInfoActivity info = next(refund, AftersalesRefundInfoActivity.class);

        JSONObject app = application(sgid("JP900101", 0));
        assertEquals("1", app.getString("type"));
        assertEquals("未收到货", app.getString("reason"));
        assertEquals("一直没有收到", app.getString("note"));
        assertEquals(app.getString("boid"), info.getIntent().getStringExtra("boid"));
        try (InputStream served = new URL("http://img.shop.example/" + app.getJSONArray("pics").getString(0)).openStream()) {
            assertArrayEquals(Files.readAllBytes(picture.toPath()), served.readAllBytes());
        }

        // the list shows it once, after it asked for a next page
        final ListView list = AfterSalesSeed.list(app.getString("sgid"));
        waitFor(() -> ((RefreshListView) list).getmFooterView().findViewById(R.id.bottom_progressBar).getVisibility() == View.GONE);
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    /** The user adds a picture of the phone's gallery through the first cell of the screen's grid. */
    private File addPicture(Activity screen, String name) throws Exception {
        File picture = folder.newFile(name);
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", picture);
        ChatPictureTest.Gallery.picture = picture.getPath();
        Robolectric.setupContentProvider(ChatPictureTest.Gallery.class, MediaStore.AUTHORITY);
        final GridView grid = (GridView) screen.findViewById(R.id.grid);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        waitFor(() -> grid.getAdapter().getCount() == 2);
        return picture;
    }

    @Test
    public void updatesTheApplicationFromItsDetail() throws Exception {
        String sgid = sgid("JP900101", 0);
        AfterSalesSeed.apply(sgid, "1", "11");
        AftersalesRefundInfoActivity info = AfterSalesSeed.detail(sgid);
        tap(info.findViewById(R.id.urge));
        final AftersalesUpdateRefundActivity update = next(info, AftersalesUpdateRefundActivity.class);
        waitFor(() -> "未收到货".equals(text(update, R.id.refund_reason_txt).getText().toString()));
        ((EditText) update.findViewById(R.id.explain_edit)).setText("快递显示已签收但没有收到");
        // a picture of the gallery is added, and tapping it opens the viewer on it
        addPicture(update, "receipt.png");
        GridView grid = (GridView) update.findViewById(R.id.grid);
        routed().clear();
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        JSONArray viewed = new JSONArray(routed().get(0).getStringExtra("data"));
        tap(update.findViewById(R.id.apply_text));
        next(update, AftersalesRefundInfoActivity.class);
        assertEquals("快递显示已签收但没有收到", application(sgid).getString("note"));
        assertEquals(1, viewed.length());
        assertEquals("http://img.shop.example/" + application(sgid).getJSONArray("pics").getString(0),
                viewed.getJSONObject(0).getString("pic_url"));
    }

    @Test
    public void asksForCustomerServiceAndShowsWhereTheMoneyWent() throws Exception {
        String sgid = sgid("JP900102", 0);
        String boid = AfterSalesSeed.apply(sgid, "2", "22");
        AfterSalesSeed.sendBack(boid, "shunfeng", "SF1234567890");
        AftersalesRefundInfoActivity info = AfterSalesSeed.detail(sgid);
        assertEquals("申请客服介入", text(info, R.id.urge).getText().toString());
        tap(info.findViewById(R.id.urge));
        AftersalesRightsActivity rights = next(info, AftersalesRightsActivity.class);
        ((EditText) rights.findViewById(R.id.explain_edit)).setText("商家收到货后不退款");
        tap(rights.findViewById(R.id.apply_text));
        final AftersalesRefundInfoActivity after = next(rights, AftersalesRefundInfoActivity.class);
        assertEquals(40, application(sgid).getInt("dealStatus"));

        waitFor(() -> shown(after, R.id.urge) && "钱款去向".equals(text(after, R.id.urge).getText().toString()));
        tap(after.findViewById(R.id.urge));
        final AftersalesWhereMoneyActivity money = next(after, AftersalesWhereMoneyActivity.class);
        waitFor(() -> text(money, R.id.sell_money_to).length() > 0);
        assertEquals("¥" + application(sgid).getString("money"), text(money, R.id.sell_money_to).getText().toString());
        ViewGroup flow = (ViewGroup) money.findViewById(R.id.sfv);
        TextView last = (TextView) flow.getChildAt(flow.getChildCount() - 2).findViewById(R.id.flow_title);
        assertEquals("退回原支付账户", last.getText().toString());
    }

    @Test
    public void returnsTheGoodsByPickup() throws Exception {
        AftersalesReasonActivity reason = applyFor("JP900102", "收纳盒", R.id.refund_goods_relative);
        clickItem((ListView) reason.findViewById(R.id.list), 1);
        AftersalesRefundActivity refund = next(reason, AftersalesRefundActivity.class);
        assertEquals("下一步", text(refund, R.id.apply_text).getText().toString());
        tap(refund.findViewById(R.id.apply_text));
        final AftersalesPickupActivity pickup = next(refund, AftersalesPickupActivity.class);
        waitFor(() -> shown(pickup, R.id.send_by_pickup));
        pickup.findViewById(R.id.send_by_pickup).performClick();
        assertEquals("alice", text(pickup, R.id.sell_receive).getText().toString());
        tap(pickup.findViewById(R.id.apply_text));
        next(pickup, AftersalesRefundInfoActivity.class);
        assertEquals("1", application(sgid("JP900102", 1)).getString("pickupType"));
    }

    @Test
    public void changesThePickupAddressFromTheDetail() throws Exception {
        String sgid = sgid("JP900101", 0);
        AfterSalesSeed.pickup(AfterSalesSeed.apply(sgid, "2", "22"), sgid);
        AftersalesRefundInfoActivity info = AfterSalesSeed.detail(sgid);
        tap(info.findViewById(R.id.update_address));
        final AftersalesUpdatePickupAddressActivity address = next(info, AftersalesUpdatePickupAddressActivity.class);
        ((EditText) address.findViewById(R.id.deliver_name_text)).setText("张三");
        ((EditText) address.findViewById(R.id.deliver_tel_text)).setText("13800000002");
        ((EditText) address.findViewById(R.id.deliver_addr_text)).setText("示例路8号");
        tap(address.findViewById(R.id.jp_title_right_text));
        waitFor(address::isFinishing);
        JSONObject buyer = application(sgid).getJSONObject("buyerInfo");
        assertEquals("张三", buyer.getString("name"));
        assertEquals("13800000002", buyer.getString("mobile"));
        assertEquals("示例路8号", buyer.getString("address"));
        assertEquals("上海市上海市徐汇区", buyer.getString("pca"));

        AftersalesRefundInfoActivity again = AfterSalesSeed.detail(sgid);
        tap(again.findViewById(R.id.update_address));
        AftersalesUpdatePickupAddressActivity shown = next(again, AftersalesUpdatePickupAddressActivity.class);
        assertEquals("13800000002", text(shown, R.id.deliver_tel_text).getText().toString());
        assertEquals("示例路8号", text(shown, R.id.deliver_addr_text).getText().toString());
    }

    @Test
    public void writesTheExpressNumberAndShowsTheDelivery() throws Exception {
        String sgid = sgid("JP900101", 0);
        AfterSalesSeed.apply(sgid, "2", "22");
        AftersalesRefundInfoActivity info = AfterSalesSeed.detail(sgid);
        assertEquals("填写物流", text(info, R.id.cancel_aftersales).getText().toString());
        tap(info.findViewById(R.id.cancel_aftersales));
        AftersalesWriteExpressInfoActivity write = next(info, AftersalesWriteExpressInfoActivity.class);

        tap(write.findViewById(R.id.jp_express_writeinfo_selectBtn));
        Intent listIntent = shadowOf(write).getNextStartedActivity();
        final AftersalesExpressListActivity list = Robolectric.buildActivity(AftersalesExpressListActivity.class, listIntent).setup().get();
        final ExpandableListView companies = (ExpandableListView) list.findViewById(R.id.jp_list);
        waitFor(() -> companies.getExpandableListAdapter() != null);
        // the first group's first company
        companies.performItemClick(companies.getExpandableListAdapter().getChildView(0, 0, false, null, companies),
                companies.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        shadowOf(write).receiveResult(listIntent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertEquals("顺丰速运", text(write, R.id.jp_express_writeinfo_selectBtn).getText().toString());

        ((EditText) write.findViewById(R.id.jp_express_writeinfo_number)).setText("SF1234567890");
        tap(write.findViewById(R.id.jp_express_writeinfo_submit));
        final AftersalesRefundInfoActivity after = next(write, AftersalesRefundInfoActivity.class);
        waitFor(() -> shown(after, R.id.cancel_aftersales));
        tap(after.findViewById(R.id.cancel_aftersales));
        final AftersalesDeliveryActivity delivery = next(after, AftersalesDeliveryActivity.class);
        waitFor(() -> text(delivery, R.id.company) != null);
        assertEquals("物流公司：顺丰速运", text(delivery, R.id.company).getText().toString());
        assertEquals("运单编号：SF1234567890", text(delivery, R.id.no).getText().toString());
    }

    @Test
    public void showsTheNegotiationRecordFromTheDetail() throws Exception {
        String sgid = sgid("JP900101", 0);
        AfterSalesSeed.apply(sgid, "2", "22");
        AftersalesRefundInfoActivity info = AfterSalesSeed.detail(sgid);
        tap(info.findViewById(R.id.consultation_record));
        final AftersalesLotterInfoActivity lotter = next(info, AftersalesLotterInfoActivity.class);
        waitFor(() -> text(lotter, R.id.jp_lotterinfo_item_title) != null);
        assertEquals("同意了退货申请", text(lotter, R.id.jp_lotterinfo_item_title).getText().toString());
    }
}
