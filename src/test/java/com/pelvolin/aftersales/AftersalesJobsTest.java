package com.pelvolin.aftersales;

import static com.pelvolin.aftersales.AfterSalesSeed.application;
import static com.pelvolin.testing.ShopServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvolin.aftersales.gui.AftersalesLotterInfoActivity;
import com.pelvolin.aftersales.gui.AftersalesMainActivity;
import com.pelvolin.aftersales.gui.AftersalesPickupActivity;
import com.pelvolin.aftersales.gui.AftersalesReasonActivity;
import com.pelvolin.aftersales.gui.AftersalesRefundActivity;
import com.pelvolin.aftersales.gui.AftersalesRightsActivity;
import com.pelvolin.aftersales.gui.AftersalesTypeActivity;
import com.pelvolin.aftersales.gui.AftersalesUpdatePickupAddressActivity;
import com.pelvolin.aftersales.gui.AftersalesUpdateRefundActivity;
import com.pelvolin.aftersales.gui.AftersalesWhereMoneyActivity;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.testing.ShopServerRule;
import com.pelvolin.ui.JumpAftersalesActivity;
import com.pelvolin.ui.common.util.JPParams;
import com.pelvolin.util.ControllerUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The after-sales jobs, each from an order's entry (ControllerUtil, the jump screen and the
 * after-sales main screen) through the module's own screens against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AftersalesJobsTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    @Before
    public void setUp() throws Exception {
        // as the program's start does (AppManager)
        NetEngine.init(new JPParams());
        ShopServerRule.login("alice");
        AfterSalesSeed.reset();
    }

    /** The screen the given one started, built from its intent. */
    static <T extends Activity> T next(final Activity from, Class<T> type) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** An order's after-sales entry: the jump screen with what ControllerUtil hands it. */
    static Activity openFromOrder(Runnable entry) throws Exception {
        entry.run();
        Intent jump = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(jump);
        JumpAftersalesActivity jumpActivity = Robolectric.buildActivity(JumpAftersalesActivity.class, jump).setup().get();
        return next(jumpActivity, AftersalesMainActivity.class);
    }

    static AftersalesRefundInfoActivity detail(final String boid, final String sgid) throws Exception {
        Activity main = openFromOrder(() -> ControllerUtil.startAftersalesRefundInfoActivity(boid, sgid));
        AftersalesRefundInfoActivity info = next(main, AftersalesRefundInfoActivity.class);
        waitFor(() -> shown(info, R.id.con_title));
        return info;
    }

    static TextView text(Activity activity, int id) {
        return (TextView) activity.findViewById(id);
    }

    static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    /** A click on a button that drops clicks within 800 ms of the last one (SingleClickEvent). */
    static void tap(View button) throws InterruptedException {
        Thread.sleep(850);
        button.performClick();
    }

    static void clickItem(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** From the order's "apply" entry to the reason screen of the chosen type. */
    static AftersalesReasonActivity applyFor(final String sgid, int typeRow) throws Exception {
        Activity main = openFromOrder(() -> ControllerUtil.startAftersalesApplyActivity("", sgid, ""));
        final AftersalesTypeActivity type = next(main, AftersalesTypeActivity.class);
        waitFor(() -> text(type, R.id.refund_money_msg).length() > 0);
        type.findViewById(typeRow).performClick();
        return next(type, AftersalesReasonActivity.class);
    }

    @Test
    public void job1OpensTheAfterSalesDetailFromAnOrder() throws Exception {
        String boid = AfterSalesSeed.apply("1001", "1", "11");
        AftersalesRefundInfoActivity info = detail(boid, "1001");
        assertEquals("等待商家处理", text(info, R.id.con_title).getText().toString());
        assertEquals("撤销申请", text(info, R.id.cancel_aftersales).getText().toString());
    }

    @Test
    public void job2AppliesForARefund() throws Exception {
        AftersalesReasonActivity reason = applyFor("1002", R.id.refund_money_relative);
        clickItem((ListView) reason.findViewById(R.id.list), 0);
        AftersalesRefundActivity refund = next(reason, AftersalesRefundActivity.class);
        assertEquals("¥69.00", text(refund, R.id.sgrealprice).getText().toString());
        ((EditText) refund.findViewById(R.id.explain_edit)).setText("一直没有收到");
        tap(refund.findViewById(R.id.apply_text));
        AftersalesRefundInfoActivity info = next(refund, AftersalesRefundInfoActivity.class);

        JSONObject app = application("1002");
        assertEquals("1", app.getString("type"));
        assertEquals("未收到货", app.getString("reason"));
        assertEquals("一直没有收到", app.getString("note"));
        assertEquals(app.getString("boid"), info.getIntent().getStringExtra("boid"));
    }

    @Test
    public void job3UpdatesTheApplicationFromItsDetail() throws Exception {
        String boid = AfterSalesSeed.apply("1001", "1", "11");
        AftersalesRefundInfoActivity info = detail(boid, "1001");
        info.findViewById(R.id.urge).performClick();
        final AftersalesUpdateRefundActivity update = next(info, AftersalesUpdateRefundActivity.class);
        waitFor(() -> "未收到货".equals(text(update, R.id.refund_reason_txt).getText().toString()));
        ((EditText) update.findViewById(R.id.explain_edit)).setText("快递显示已签收但没有收到");
        tap(update.findViewById(R.id.apply_text));
        next(update, AftersalesRefundInfoActivity.class);
        assertEquals("快递显示已签收但没有收到", application("1001").getString("note"));
    }

    @Test
    public void job3AsksForCustomerServiceOnAReturnSentBack() throws Exception {
        String boid = AfterSalesSeed.apply("1001", "2", "22");
        AfterSalesSeed.sendBack(boid, "shunfeng", "SF1234567890");
        AftersalesRefundInfoActivity info = detail(boid, "1001");
        assertEquals("申请客服介入", text(info, R.id.urge).getText().toString());
        info.findViewById(R.id.urge).performClick();
        AftersalesRightsActivity rights = next(info, AftersalesRightsActivity.class);
        ((EditText) rights.findViewById(R.id.explain_edit)).setText("商家收到货后不退款");
        tap(rights.findViewById(R.id.apply_text));
        next(rights, AftersalesRefundInfoActivity.class);
        assertEquals(40, application("1001").getInt("dealStatus"));
    }

    @Test
    public void job3ShowsWhereTheMoneyWent() throws Exception {
        final String boid = AfterSalesSeed.apply("1003", "1", "12");
        Activity main = openFromOrder(() -> ControllerUtil.startAftersalesWhereMoney(boid, "1", "1003"));
        final AftersalesWhereMoneyActivity money = next(main, AftersalesWhereMoneyActivity.class);
        waitFor(() -> text(money, R.id.sell_money_to).length() > 0);
        assertEquals("¥9.90", text(money, R.id.sell_money_to).getText().toString());
        ViewGroup flow = (ViewGroup) money.findViewById(R.id.sfv);
        TextView last = (TextView) flow.getChildAt(flow.getChildCount() - 2).findViewById(R.id.flow_title);
        assertEquals("退回原支付账户", last.getText().toString());
    }

    @Test
    public void job4SendsTheGoodsBackWithPickup() throws Exception {
        AftersalesReasonActivity reason = applyFor("1001", R.id.refund_goods_relative);
        clickItem((ListView) reason.findViewById(R.id.list), 1);
        AftersalesRefundActivity refund = next(reason, AftersalesRefundActivity.class);
        assertEquals("下一步", text(refund, R.id.apply_text).getText().toString());
        tap(refund.findViewById(R.id.apply_text));
        final AftersalesPickupActivity pickup = next(refund, AftersalesPickupActivity.class);
        waitFor(() -> shown(pickup, R.id.send_by_pickup));
        pickup.findViewById(R.id.send_by_pickup).performClick();
        assertEquals("alice", text(pickup, R.id.sell_receive).getText().toString());
        pickup.findViewById(R.id.apply_text).performClick();
        next(pickup, AftersalesRefundInfoActivity.class);
        assertEquals("1", application("1001").getString("pickupType"));
    }

    @Test
    public void job4ChangesThePickupAddressFromTheDetail() throws Exception {
        String boid = AfterSalesSeed.apply("1001", "2", "22");
        AfterSalesSeed.pickup(boid, "1001");
        AftersalesRefundInfoActivity info = detail(boid, "1001");
        info.findViewById(R.id.update_address).performClick();
        final AftersalesUpdatePickupAddressActivity address = next(info, AftersalesUpdatePickupAddressActivity.class);
        ((EditText) address.findViewById(R.id.deliver_name_text)).setText("张三");
        ((EditText) address.findViewById(R.id.deliver_tel_text)).setText("13800000002");
        ((EditText) address.findViewById(R.id.deliver_addr_text)).setText("示例路8号");
        address.findViewById(R.id.jp_title_right_text).performClick();
        waitFor(() -> address.isFinishing());
        JSONObject buyer = application("1001").getJSONObject("buyerInfo");
        assertEquals("张三", buyer.getString("name"));
        assertEquals("上海市上海市徐汇区", buyer.getString("pca"));
    }

    @Test
    public void job4WritesTheExpressNumberAndShowsTheDelivery() throws Exception {
        String boid = AfterSalesSeed.apply("1001", "2", "22");
        AftersalesRefundInfoActivity info = detail(boid, "1001");
        assertEquals("填写物流", text(info, R.id.cancel_aftersales).getText().toString());
        info.findViewById(R.id.cancel_aftersales).performClick();
        AftersalesWriteExpressInfoActivity write = next(info, AftersalesWriteExpressInfoActivity.class);

        write.findViewById(R.id.jp_express_writeinfo_selectBtn).performClick();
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
        write.findViewById(R.id.jp_express_writeinfo_submit).performClick();
        final AftersalesRefundInfoActivity after = next(write, AftersalesRefundInfoActivity.class);
        waitFor(() -> shown(after, R.id.cancel_aftersales));
        after.findViewById(R.id.cancel_aftersales).performClick();
        final AftersalesDeliveryActivity delivery = next(after, AftersalesDeliveryActivity.class);
        waitFor(() -> text(delivery, R.id.company) != null);
        assertEquals("物流公司：顺丰速运", text(delivery, R.id.company).getText().toString());
        assertEquals("运单编号：SF1234567890", text(delivery, R.id.no).getText().toString());
    }

    @Test
    public void job5ShowsTheNegotiationRecord() throws Exception {
        String boid = AfterSalesSeed.apply("1001", "2", "22");
        AftersalesRefundInfoActivity info = detail(boid, "1001");
        info.findViewById(R.id.consultation_record).performClick();
        final AftersalesLotterInfoActivity lotter = next(info, AftersalesLotterInfoActivity.class);
        waitFor(() -> text(lotter, R.id.jp_lotterinfo_item_title) != null);
        assertEquals("同意了退货申请", text(lotter, R.id.jp_lotterinfo_item_title).getText().toString());
    }
}
