package com.pelvolin.aftersales;

import static com.pelvolin.aftersales.AfterSalesSeed.application;
import static com.pelvolin.aftersales.AftersalesJobsTest.applyFor;
import static com.pelvolin.aftersales.AftersalesJobsTest.clickItem;
import static com.pelvolin.aftersales.AftersalesJobsTest.detail;
import static com.pelvolin.aftersales.AftersalesJobsTest.next;
import static com.pelvolin.aftersales.AftersalesJobsTest.openFromOrder;
import static com.pelvolin.aftersales.AftersalesJobsTest.shown;
import static com.pelvolin.aftersales.AftersalesJobsTest.tap;
import static com.pelvolin.aftersales.AftersalesJobsTest.text;
import static com.pelvolin.testing.ShopServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.pelvolin.aftersales.bean.AftersalesRefundReasonStepTwoBean;
import com.pelvolin.aftersales.gui.AftersalesBeforeRefundActivity;
import com.pelvolin.aftersales.gui.AftersalesReasonActivity;
import com.pelvolin.aftersales.gui.AftersalesRefundActivity;
import com.pelvolin.aftersales.gui.AftersalesTypeActivity;
import com.pelvolin.aftersales.net.AftersalesNet;
import com.pelvolin.bean.MapBean;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.testing.ShopServerRule;
import com.pelvolin.ui.common.util.JPParams;
import com.pelvolin.util.ControllerUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules the after-sales jobs rest on: what must be filled in, the number that can be applied
 * for, a failed request, cancelling, and the express number.
 */
@RunWith(RobolectricTestRunner.class)
public class AftersalesRulesTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    @Before
    public void setUp() throws Exception {
        NetEngine.init(new JPParams());
        ShopServerRule.login("alice");
        AfterSalesSeed.reset();
    }

    /** The last toast's text; the module's toasts carry it in their own view. */
    static String toast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        android.view.View line = toast.getView() == null ? null : toast.getView().findViewById(R.id.jp_toast_text01);
        return line != null ? ((android.widget.TextView) line).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aReasonThatNeedsANoteIsNotSentWithoutOne() throws Exception {
        AftersalesReasonActivity reason = applyFor("1002", R.id.refund_money_relative);
        clickItem((ListView) reason.findViewById(R.id.list), 2);
        AftersalesRefundActivity refund = next(reason, AftersalesRefundActivity.class);
        tap(refund.findViewById(R.id.apply_text));
        assertEquals("请填写售后说明", toast());
        assertNull(application("1002"));

        ((EditText) refund.findViewById(R.id.explain_edit)).setText("商家同意退款");
        tap(refund.findViewById(R.id.apply_text));
        next(refund, AftersalesRefundInfoActivity.class);
        assertEquals("与商家协商一致退款", application("1002").getString("reason"));
    }

    @Test
    public void aRefundBeforeShipmentNeedsAReason() throws Exception {
        Activity main = openFromOrder(() -> ControllerUtil.startAftersalesApplyActivity("", "1003", "3"));
        AftersalesTypeActivity type = next(main, AftersalesTypeActivity.class);
        final AftersalesBeforeRefundActivity before = next(type, AftersalesBeforeRefundActivity.class);
        waitFor(() -> ((ViewGroup) before.findViewById(R.id.reasons)).getChildCount() == 2);
        before.findViewById(R.id.apply_text).performClick();
        assertEquals("请选择退款原因", toast());
        assertNull(application("1003"));

        ((ViewGroup) before.findViewById(R.id.reasons)).getChildAt(1).performClick();
        before.findViewById(R.id.apply_text).performClick();
        next(before, AftersalesRefundInfoActivity.class);
        JSONObject app = application("1003");
        assertEquals("3", app.getString("type"));
        assertEquals("拍错了", app.getString("reason"));
    }

    @Test
    public void theNumberAppliedForStaysWithinTheNumberBought() throws Exception {
        // an order of three, as the orders' handler keeps it
        JSONObject line = new JSONObject().put("sgid", "7001").put("goods_id", "1003").put("title", "收纳盒")
                .put("cprice", "9.90").put("num", 3).put("images", "");
        List<JSONObject> orders = new ArrayList<JSONObject>();
        orders.add(new JSONObject().put("uid", "10001").put("order_no", "JP7001").put("status", "4")
                .put("goods", new JSONArray().put(line)));
        Object kept = ShopServerRule.server().state.put("orders", orders);
        try {
            Activity main = openFromOrder(() -> ControllerUtil.startAftersalesApplyActivity("", "7001", ""));
            final AftersalesTypeActivity type = next(main, AftersalesTypeActivity.class);
            waitFor(() -> shown(type, R.id.refund_after_view));
            assertEquals("3", text(type, R.id.jp_shoppingbag_sku_count).getText().toString());
            type.findViewById(R.id.jp_shoppingbag_sku_up).performClick();
            assertEquals("3", text(type, R.id.jp_shoppingbag_sku_count).getText().toString());
            assertFalse(type.findViewById(R.id.jp_shoppingbag_sku_up).isEnabled());
            type.findViewById(R.id.jp_shoppingbag_sku_down).performClick();
            assertEquals("2", text(type, R.id.jp_shoppingbag_sku_count).getText().toString());

            // the server holds the same limit, and prices what is asked for
            MapBean past = AftersalesNet.refundReason("2", "7001", "1", "11", "4");
            assertEquals("3002", past.getCode());
            MapBean two = AftersalesNet.refundReason("2", "7001", "1", "11", "2");
            assertEquals("1000", two.getCode());
            assertEquals("19.80", ((AftersalesRefundReasonStepTwoBean) two.get("data")).getRefundMoney());
        } finally {
            if (kept == null) {
                ShopServerRule.server().state.remove("orders");
            } else {
                ShopServerRule.server().state.put("orders", kept);
            }
        }
    }

    @Test
    public void aFailedRequestShowsTheServersAnswer() throws Exception {
        Activity main = openFromOrder(() -> ControllerUtil.startAftersalesApplyActivity("", "9999", ""));
        final AftersalesTypeActivity type = next(main, AftersalesTypeActivity.class);
        waitFor(() -> shown(type, R.id.tv_main));
        assertEquals("没有找到这件商品", text(type, R.id.tv_main).getText().toString());
        assertFalse(shown(type, R.id.refund_money_relative));
    }

    @Test
    public void cancellingClosesTheApplicationAndOffersToApplyAgain() throws Exception {
        String boid = AfterSalesSeed.apply("1001", "1", "11");
        final AftersalesRefundInfoActivity info = detail(boid, "1001");
        info.findViewById(R.id.cancel_aftersales).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.right_btn).performClick();
        waitFor(() -> "重新申请".equals(text(info, R.id.urge).getText().toString()));
        assertEquals(60, application("1001").getInt("dealStatus"));
        assertEquals("售后已关闭", text(info, R.id.con_title).getText().toString());
    }

    @Test
    public void aWrongExpressNumberIsRefusedAndCleared() throws Exception {
        String boid = AfterSalesSeed.apply("1001", "2", "22");
        AftersalesRefundInfoActivity info = detail(boid, "1001");
        info.findViewById(R.id.cancel_aftersales).performClick();
        final AftersalesWriteExpressInfoActivity write = next(info, AftersalesWriteExpressInfoActivity.class);
        final EditText number = (EditText) write.findViewById(R.id.jp_express_writeinfo_number);
        number.setText("SF1234567890");
        write.findViewById(R.id.jp_express_writeinfo_submit).performClick();
        assertEquals("请选择物流公司", toast());

        android.content.Intent picked = new android.content.Intent();
        JSONObject company = new JSONObject().put("companyname", "顺丰速运").put("code", "shunfeng");
        picked.putExtra("bean", new com.pelvolin.aftersales.bean.JPExpressBean(company));
        write.findViewById(R.id.jp_express_writeinfo_selectBtn).performClick();
        shadowOf(write).receiveResult(shadowOf(write).getNextStartedActivity(), Activity.RESULT_OK, picked);
        number.setText("12");
        write.findViewById(R.id.jp_express_writeinfo_submit).performClick();
        waitFor(() -> number.length() == 0);
        assertEquals("运单号不正确，请重新填写", toast());
        assertEquals(20, application("1001").getInt("dealStatus"));
    }
}
