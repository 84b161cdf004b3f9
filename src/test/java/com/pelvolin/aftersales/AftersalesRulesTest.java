package com.pelvolin.aftersales;

import static com.pelvolin.aftersales.AfterSalesSeed.application;
import static com.pelvolin.aftersales.AfterSalesSeed.next;
import static com.pelvolin.aftersales.AfterSalesSeed.sgid;
import static com.pelvolin.aftersales.AfterSalesSeed.shown;
import static com.pelvolin.aftersales.AfterSalesSeed.tap;
import static com.pelvolin.aftersales.AfterSalesSeed.text;
import static com.pelvolin.aftersales.AftersalesJobsTest.applyFor;
import static com.pelvolin.aftersales.AftersalesJobsTest.clickItem;
import static com.pelvolin.testing.ShopServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvolin.aftersales.bean.AftersalesRefundInfoBean;
import com.pelvolin.aftersales.bean.AftersalesRefundReasonStepTwoBean;
import com.pelvolin.aftersales.bean.JPExpressBean;
import com.pelvolin.aftersales.gui.AftersalesBeforeRefundActivity;
import com.pelvolin.aftersales.gui.AftersalesReasonActivity;
import com.pelvolin.aftersales.gui.AftersalesRefundActivity;
import com.pelvolin.aftersales.gui.AftersalesTypeActivity;
import com.pelvolin.aftersales.net.AftersalesNet;
import com.pelvolin.aftersales.view.CustomerServiceView;
import com.pelvolin.bean.MapBean;
import com.pelvolin.testing.ShopServerRule;
import com.pelvolin.ui.JPAPP;
import com.pelvolin.ui.order.gui.OrderDetailActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules the after-sales jobs rest on, from the same entries: what must be filled in, the
 * number that can be applied for, a failed request, cancelling, and the express number.
 */
@RunWith(RobolectricTestRunner.class)
public class AftersalesRulesTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    @Before
    public void setUp() throws Exception {
        AfterSalesSeed.reset();
    }

    /** The last toast's text; the module's toasts carry it in their own view. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        android.view.View line = toast.getView() == null ? null : toast.getView().findViewById(R.id.jp_toast_text01);
        return line != null ? ((TextView) line).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** The type screen an order's goods button opens. */
    static AftersalesTypeActivity type(String orderNo, String title) throws Exception {
        OrderDetailActivity order = AfterSalesSeed.order(orderNo);
        tap(AfterSalesSeed.goodsButton(order, title));
        return AfterSalesSeed.through(order, AftersalesTypeActivity.class);
    }

    @Test
    public void aReasonThatNeedsANoteIsNotSentWithoutOne() throws Exception {
        AftersalesReasonActivity reason = applyFor("JP900101", "纯棉T恤", R.id.refund_money_relative);
        clickItem((ListView) reason.findViewById(R.id.list), 2);
        AftersalesRefundActivity refund = next(reason, AftersalesRefundActivity.class);
        tap(refund.findViewById(R.id.apply_text));
        assertEquals("请填写售后说明", toast());
        assertNull(application(sgid("JP900101", 0)));

        ((EditText) refund.findViewById(R.id.explain_edit)).setText("商家同意退款");
        tap(refund.findViewById(R.id.apply_text));
        next(refund, AftersalesRefundInfoActivity.class);
        assertEquals("与商家协商一致退款", application(sgid("JP900101", 0)).getString("reason"));
    }

    @Test
    public void aRefundBeforeShipmentNeedsAReason() throws Exception {
        // the paid order is not sent: its goods button asks for a refund before shipment
        OrderDetailActivity order = AfterSalesSeed.order("JP900103");
        tap(AfterSalesSeed.goodsButton(order, "收纳盒"));
        AftersalesTypeActivity type = AfterSalesSeed.through(order, AftersalesTypeActivity.class);
        final AftersalesBeforeRefundActivity before = next(type, AftersalesBeforeRefundActivity.class);
        waitFor(() -> ((ViewGroup) before.findViewById(R.id.reasons)).getChildCount() == 2);
        tap(before.findViewById(R.id.apply_text));
        assertEquals("请选择退款原因", toast());
        assertNull(application(sgid("JP900103", 0)));

        ((ViewGroup) before.findViewById(R.id.reasons)).getChildAt(1).performClick();
        tap(before.findViewById(R.id.apply_text));
        next(before, AftersalesRefundInfoActivity.class);
        JSONObject app = application(sgid("JP900103", 0));
        assertEquals("3", app.getString("type"));
        assertEquals("拍错了", app.getString("reason"));
    }

    @Test
    public void theNumberAppliedForStaysWithinTheNumberBought() throws Exception {
        final AftersalesTypeActivity type = type("JP900102", "帆布鞋");
        waitFor(() -> shown(type, R.id.refund_after_view));
        assertEquals("2", text(type, R.id.jp_shoppingbag_sku_count).getText().toString());
        type.findViewById(R.id.jp_shoppingbag_sku_up).performClick();
        assertEquals("2", text(type, R.id.jp_shoppingbag_sku_count).getText().toString());
        assertFalse(type.findViewById(R.id.jp_shoppingbag_sku_up).isEnabled());
        type.findViewById(R.id.jp_shoppingbag_sku_down).performClick();
        assertEquals("1", text(type, R.id.jp_shoppingbag_sku_count).getText().toString());

        // the server holds the same limit, and prices what is asked for
        String sgid = sgid("JP900102", 0);
        assertEquals("3002", AftersalesNet.refundReason("2", sgid, "1", "11", "3").getCode());
        MapBean one = AftersalesNet.refundReason("2", sgid, "1", "11", "1");
        assertEquals("1000", one.getCode());
        assertEquals("69.00", ((AftersalesRefundReasonStepTwoBean) one.get("data")).getRefundMoney());
    }

    @Test
    public void anExpiredSessionShowsTheServersAnswer() throws Exception {
        OrderDetailActivity order = AfterSalesSeed.order("JP900101");
        ShopServerRule.server().logout(JPAPP.sign);
        tap(AfterSalesSeed.goodsButton(order, "纯棉T恤"));
        final AftersalesTypeActivity type = AfterSalesSeed.through(order, AftersalesTypeActivity.class);
        // any code but a page or an empty one: the error layer and the server's message
        waitFor(() -> "请先登录".equals(toast()));
        assertFalse(shown(type, R.id.refund_money_relative));
    }

    @Test
    public void cancellingClosesTheApplicationAndOffersToApplyAgain() throws Exception {
        String sgid = sgid("JP900101", 0);
        AfterSalesSeed.apply(sgid, "1", "11");
        final AftersalesRefundInfoActivity info = AfterSalesSeed.detail(sgid);
        tap(info.findViewById(R.id.cancel_aftersales));
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
        waitFor(() -> "重新申请".equals(text(info, R.id.urge).getText().toString()));
        assertEquals(60, application(sgid).getInt("dealStatus"));
        assertEquals("售后已关闭", text(info, R.id.con_title).getText().toString());
        // its row in the list says so too
        TextView state = (TextView) AfterSalesSeed.row(AfterSalesSeed.list(sgid), sgid).findViewById(R.id.orders_status);
        assertEquals("售后已关闭", state.getText().toString());
    }

    @Test
    public void theDetailsViewRefusesToApplyAgainPastTheTime() throws Exception {
        String sgid = sgid("JP900101", 0);
        String boid = AfterSalesSeed.apply(sgid, "1", "11");
        CustomerServiceView view = (CustomerServiceView) AfterSalesSeed.detail(sgid).findViewById(R.id.csv);
        // waiting for the seller: no time left to apply again or to call in the service
        AftersalesRefundInfoBean waiting = (AftersalesRefundInfoBean) AftersalesNet.getCustomerServiseDetail(boid, sgid).get("data");
        assertFalse(view.isApplyExpired(waiting));
        assertFalse(view.isCustomerApplyExpired(waiting));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // cancelled: there is time for both
        AftersalesNet.refundCancel("1", boid);
        AftersalesRefundInfoBean closed = (AftersalesRefundInfoBean) AftersalesNet.getCustomerServiseDetail(boid, sgid).get("data");
        assertTrue(view.isApplyExpired(closed));
        assertTrue(view.isCustomerApplyExpired(closed));
    }

    @Test
    public void aWrongExpressNumberIsRefusedAndCleared() throws Exception {
        String sgid = sgid("JP900101", 0);
        AfterSalesSeed.apply(sgid, "2", "22");
        AftersalesRefundInfoActivity info = AfterSalesSeed.detail(sgid);
        tap(info.findViewById(R.id.cancel_aftersales));
        final AftersalesWriteExpressInfoActivity write = next(info, AftersalesWriteExpressInfoActivity.class);
        final EditText number = (EditText) write.findViewById(R.id.jp_express_writeinfo_number);
        number.setText("SF1234567890");
        tap(write.findViewById(R.id.jp_express_writeinfo_submit));
        assertEquals("请选择物流公司", toast());

        Intent picked = new Intent();
        picked.putExtra("bean", new JPExpressBean(new JSONObject().put("companyname", "顺丰速运").put("code", "shunfeng")));
        tap(write.findViewById(R.id.jp_express_writeinfo_selectBtn));
        shadowOf(write).receiveResult(shadowOf(write).getNextStartedActivity(), Activity.RESULT_OK, picked);
        number.setText("12");
        tap(write.findViewById(R.id.jp_express_writeinfo_submit));
        waitFor(() -> number.length() == 0);
        assertEquals("运单号不正确，请重新填写", toast());
        assertEquals(20, application(sgid).getInt("dealStatus"));
    }
}
