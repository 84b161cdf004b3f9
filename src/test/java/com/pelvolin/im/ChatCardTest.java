package com.pelvolin.im;

import static com.pelvolin.im.ChatTesting.openChat;
import static com.pelvolin.im.ChatTesting.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvolin.im.ui.browsrecord.ui.BrowsRecordActivity;
import com.pelvolin.im.ui.chat.gui.IMActivity;
import com.pelvolin.im.ui.order.bean.NewOrderItemBean;
import com.pelvolin.im.ui.order.ui.IMOrderListActivity;
import com.pelvolin.testing.ShopServerRule;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.UserPrefs;
import com.pelvolin.view.ContentLayout;

import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Cards sent from the chat's "more" panel: an order of the user's order list (IMOrderListActivity,
 * the orders the order pages keep, fetched over https) and a goods of the browse records
 * (BrowsRecordActivity, which asks the app's BrowsRecordReciever for them); the robot answers
 * each from the server's state.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatCardTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    @After
    public void tearDown() {
        ChatTesting.closeChats();
    }

    /** Clicks the item of the chat's "more" panel and gives the screen it starts. */
    private static Intent more(IMActivity chat, int item) {
        chat.findViewById(R.id.im_add_more).performClick();
        GridView more = (GridView) chat.findViewById(R.id.add_more_container);
        more.performItemClick(more.getChildAt(item), item, item);
        return shadowOf(chat).getNextStartedActivity();
    }

    /** What the chat's server keeps of the last card of that type in the user's conversation. */
    private static JSONObject lastCard(String uid, String type) throws Exception {
        JSONObject card = null;
        for (JSONObject kept : ChatTesting.chatServer().conversation(uid).messages) {
            if (type.equals(kept.optString("msgType"))) {
                card = new JSONObject(kept.optString("msgContent"));
            }
        }
        return card;
    }

    @Test
    public void anOrderOfTheOrderListGoesAsACard() throws Exception {
        final IMActivity chat = openChat("alice");
        Intent start = more(chat, 2);
        assertEquals(IMOrderListActivity.class.getName(), start.getComponent().getClassName());

        IMOrderListActivity list = Robolectric.buildActivity(IMOrderListActivity.class, start).setup().get();
        final ListView orders = (ListView) list.findViewById(R.id.im_order_list);
        ShopServerRule.waitFor(() -> orders.getAdapter().getCount() > 0 && orders.getAdapter().getItem(0) != null);
        // newest first: the first row is the user's newest order on the server
        NewOrderItemBean.InfoBean info = ((NewOrderItemBean) orders.getAdapter().getItem(0)).getInfo();
        LinearLayout row = (LinearLayout) orders.getAdapter().getView(0, null, orders);
        row.getChildAt(0).findViewById(R.id.submit).performClick();
        assertEquals(IMActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        // the card carries the order number the list sent encrypted; the robot gives that order's state
        assertTrue(info.getOrder_no().matches("JP\\d+"));
        final String answer = "订单" + info.getOrder_no() + "：" + info.getStatus_msg() + "，实付" + info.getPay_amount() + "元";
        ShopServerRule.waitFor(() -> shows(chat, answer));
        assertEquals(info.getOrder_no(), lastCard("10001", "order").optString("orderId"));
    }

    @Test
    public void anOrderListTheServerRefusesShowsNoOrders() throws Exception {
        IMActivity chat = openChat("alice");
        // the session ends on the server while the chat is open
        ShopServerRule.server().logout(UserPrefs.getInstance(RuntimeEnvironment.getApplication()).getSign());
        IMOrderListActivity list = Robolectric.buildActivity(IMOrderListActivity.class, more(chat, 2)).setup().get();
        final ContentLayout content = (ContentLayout) list.findViewById(R.id.im_content_layout);
        ShopServerRule.waitFor(() -> content.getServerErrorView().getVisibility() == View.VISIBLE);
        assertEquals("暂无订单", ((TextView) content.getServerErrorView().findViewById(R.id.errorText)).getText().toString());
    }

    @Test
    public void aGoodsOfTheBrowseRecordsGoesAsACard() throws Exception {
        // a goods opened from a list goes into the browse records (what the goods list's click does)
        JSONArray catalogue = ShopServerRule.server().catalogue.getJSONArray("goods");
        JSONObject goods = null;
        for (int i = 0; i < catalogue.length(); i++) {
            if ("1002".equals(catalogue.getJSONObject(i).optString("goods_id"))) {
                goods = catalogue.getJSONObject(i);
            }
        }
        JPUtils.getInstance().storageBrowsRecord(new JPGoodsBean(new JSONObject(goods.toString())
                .put("goods_jump_url", "qimi://pelvolin?type=22&content=1002")));

        final IMActivity chat = openChat("bob");
        Intent records = more(chat, 3);
        assertEquals(BrowsRecordActivity.class.getName(), records.getComponent().getClassName());
        // the records come from the app itself, asked only while it runs
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(chat, IMActivity.class);
        task.baseActivity = task.topActivity;
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));

        BrowsRecordActivity browse = Robolectric.buildActivity(BrowsRecordActivity.class, records).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout list = (LinearLayout) browse.findViewById(R.id.brows_record_list);
        // the newest record comes first
        list.getChildAt(0).findViewById(R.id.brows_record_send).performClick();
        assertEquals(IMActivity.class.getName(), shadowOf(browse).getNextStartedActivity().getComponent().getClassName());

        // the stock is the server's at this moment (other tests may have sold some)
        final String answer = "帆布鞋：现价69.00元，库存" + goods.optInt("stock") + "件";
        ShopServerRule.waitFor(() -> shows(chat, answer));
        assertEquals("69.00", lastCard("10002", "browse").optString("price"));
    }

    @Test
    public void theBrowseRecordsAreEmptyWhileTheAppIsNotRunning() throws Exception {
        IMActivity chat = openChat("bob");
        // no task of the app runs: nothing is asked, and the empty layer offers no retry
        BrowsRecordActivity browse = Robolectric.buildActivity(BrowsRecordActivity.class, more(chat, 3)).setup().get();
        ContentLayout content = (ContentLayout) browse.findViewById(R.id.mContentLayout);
        assertEquals(View.VISIBLE, content.getEmptyView().getVisibility());
        assertEquals(View.GONE, content.getEmptyView().findViewById(R.id.refresh_try_again).getVisibility());
        assertEquals(0, ((LinearLayout) browse.findViewById(R.id.brows_record_list)).getChildCount());
    }
}
