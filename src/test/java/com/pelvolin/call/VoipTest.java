package com.pelvolin.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.pelvolin.call.manager.VoipManager;
import com.pelvolin.call.service.ConnectionService;
import com.pelvolin.call.ui.VoipActivity;
import com.pelvolin.lib.R;
import com.pelvolin.ui.order.gui.OrderDetailActivity;
import com.pelvolin.sell.order.manager.OrderDetailActivityPresenter;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.testing.ShopServerRule;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.common.util.JPParams;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The voice call to the service, opened by the app link of type 44 that the order's
 * customer-service entry "8" follows: the call screen asks the shop for a client number and then
 * dials through the calls stand-in, which connects no call, so the call ends as failed.
 */
@RunWith(RobolectricTestRunner.class)
public class VoipTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    @Test
    public void aCallFromTheOrderThroughTheStandInEndsAsFailed() throws Exception {
        NetEngine.init(new JPParams());
        ShopServerRule.login("alice");
        // the order's customer-service entry "8" follows the shop's IP-phone link (app link type 44)
        JSONObject settings = ShopServerRule.server().catalogue.getJSONObject("order_settings");
        String entry = settings.getString("customer_service");
        Intent intent;
        try {
            settings.put("customer_service", "8");
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            OrderDetailActivityPresenter.startJPOrderDetailAct(host, "JP900103", "");
            final OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                    shadowOf(host).getNextStartedActivity()).setup().get();
            ShopServerRule.waitFor(() -> ((TextView) detail.findViewById(R.id.order_no)).getText().toString().contains("JP900103"));
            detail.findViewById(R.id.customer_service_btn).performClick();
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } finally {
            settings.put("customer_service", entry);
        }
        assertEquals(VoipActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<VoipActivity> controller = Robolectric.buildActivity(VoipActivity.class, intent).setup();
        final VoipActivity call = controller.get();
        final TextView information = (TextView) call.findViewById(R.id.converse_information);
        // the client number comes from the server; then the app starts its call service, as Android would
        ShopServerRule.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Robolectric.buildService(ConnectionService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
        ShopServerRule.waitFor(() -> "呼叫失败".equals(information.getText().toString()));
        assertFalse(VoipManager.getInstance().isCalling());
        // the screen closes a moment after the failure is shown
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(call.isFinishing());
    }

    @Test
    public void theDialPadTypesAndHangingUpEndsTheCall() throws Exception {
        NetEngine.init(new JPParams());
        Intent intent = Controller.createIntentForUri("qimi://pelvolin?type=44&content=4000000000");
        VoipActivity call = Robolectric.buildActivity(VoipActivity.class, intent).setup().get();
        call.findViewById(R.id.digit1).performClick();
        call.findViewById(R.id.digit_star).performClick();
        assertEquals("1*", ((TextView) call.findViewById(R.id.converse_input)).getText().toString());
        assertEquals("1*", VoipManager.getInstance().getInputInformation());

        call.findViewById(R.id.converse_call_hangup).performClick();
        assertFalse(VoipManager.getInstance().isCalling());
        assertEquals("", VoipManager.getInstance().getInputInformation());
    }
}
