package com.pelvolin.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ListView;

import com.pelvolin.sell.JPDeliveryActivity;
import com.pelvolin.testing.ShopServerRule;
import com.pelvolin.ui.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Tracking a sent order as its row in the order list opens it: the carrier, the parcel number and
 * the trace; an order not sent yet has no trace to show.
 */
@RunWith(RobolectricTestRunner.class)
public class DeliveryScreenTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    @Test
    public void aSentOrdersTraceShows() throws Exception {
        OrderTesting.signIn("alice");
        // the sent order's "查看物流" button in the order list opens the tracking
        final JPDeliveryActivity delivery = OrderTesting.tap(OrderTesting.listFromStart(), "JP900101",
                R.id.left_btn, JPDeliveryActivity.class);
        final ListView trace = (ListView) delivery.findViewById(R.id.jp_delivery_list);
        ShopServerRule.waitFor(() -> trace.getAdapter() != null && trace.getAdapter().getCount() == 3);
        View rowsShown = OrderTesting.rows(trace);
        assertNotNull(OrderTesting.findText(rowsShown, "物流公司：顺丰速运"));
        assertNotNull(OrderTesting.findText(rowsShown, "运单编号：SF1000000001"));
        assertNotNull(OrderTesting.findText(rowsShown, "快件已到达上海徐汇营业点"));
    }

    @Test
    public void anOrderNotSentYetHasNoTrace() throws Exception {
        OrderTesting.signIn("alice");
        final JPDeliveryActivity delivery = org.robolectric.Robolectric.buildActivity(JPDeliveryActivity.class,
                JPDeliveryActivity.getDeliveryIntent(OrderTesting.host(), "JP900103", 0, "")).setup().get();
        ShopServerRule.waitFor(() -> OrderTesting.findText(delivery.getWindow().getDecorView(), "暂无物流信息") != null);
        ListView trace = (ListView) delivery.findViewById(R.id.jp_delivery_list);
        assertEquals(0, trace.getAdapter() == null ? 0 : trace.getAdapter().getCount());
    }
}
