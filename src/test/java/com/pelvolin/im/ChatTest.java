package com.pelvolin.im;

import static com.pelvolin.im.ChatTesting.openChat;
import static com.pelvolin.im.ChatTesting.rows;
import static com.pelvolin.im.ChatTesting.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;

import com.pelvolin.im.permissions.JPPermissionActivity;
import com.pelvolin.im.ui.chat.bean.EvaluateBean;
import com.pelvolin.im.ui.chat.bean.Message;
import com.pelvolin.im.ui.chat.gui.IMActivity;
import com.pelvolin.im.view.FloatWindowView;
import com.pelvolin.testing.ShopServerRule;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The chat opened from the customer-service entry: it logs in to the chat box, connects through
 * SocketManager, shows the robot's welcome and the history, and sends and receives messages.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    @After
    public void tearDown() {
        ChatTesting.closeChats();
    }

    private static void send(IMActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.message_input)).setText(text);
        chat.findViewById(R.id.send_message).performClick();
    }

    /** A queue row shows the user's place ("您前面还有 n 位访客"). */
    private static boolean queued(IMActivity chat) {
        for (Message row : rows(chat)) {
            if ("queueLength".equals(row.getCmd()) && row.isQueue()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aVisitorGetsTheWelcomeAndTheHistory() throws Exception {
        final IMActivity first = ChatTesting.openChatFromStart("alice");
        assertTrue(shows(first, "小卷机器人"));
        send(first, "请问什么时候发货");
        // the robot answers from the catalogue's questions
        ShopServerRule.waitFor(() -> shows(first, "付款后48小时内发货"));
        // the signed-out visitor's conversation is the one of the empty uid it sends
        assertTrue(ChatTesting.chatServer().conversation("").messages.toString().contains("请问什么时候发货"));
        first.onBackPressed();
        assertTrue(first.isFinishing());
        ChatTesting.closeChats();

        final IMActivity second = ChatTesting.startChat();
        ShopServerRule.waitFor(() -> !rows(second).isEmpty());
        assertFalse(shows(second, "请问什么时候发货"));
        second.onRefresh();
        ShopServerRule.waitFor(() -> shows(second, "请问什么时候发货"));
        assertTrue(shows(second, "付款后48小时内发货"));
    }

    @Test
    public void aMessageOfTheServiceReachesTheScreen() throws Exception {
        final IMActivity chat = openChat("bob");
        // the client entry asks for a person; with no one waiting the app asks at once
        chat.findViewById(R.id.client_entry).performClick();
        ShopServerRule.waitFor(() -> queued(chat));
        final ChatTesting.Agent agent = new ChatTesting.Agent("kf001");
        ShopServerRule.waitFor(() -> shows(chat, "您已进入人工服务"));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.im_add_more).getVisibility());

        send(chat, "我的快递到哪了");
        ShopServerRule.waitFor(() -> agent.heard("我的快递到哪了"));
        agent.say("正在为您查询，请稍等");
        ShopServerRule.waitFor(() -> shows(chat, "正在为您查询"));
        agent.end("10002");
    }

    @Test
    public void aFirstChatAsksForThePhoneStateAndThenOpens() throws Exception {
        ShopServerRule.login("alice");
        final IMActivity chat = ChatTesting.startChatUnasked();
        // the permission screen the app asks for comes over the chat; the user allows
        ChatTesting.controller(chat).pause();
        Intent ask = new Intent(RuntimeEnvironment.getApplication(), JPPermissionActivity.class)
                .putExtra("permissions", new String[]{Manifest.permission.READ_PHONE_STATE});
        JPPermissionActivity dialog = Robolectric.buildActivity(JPPermissionActivity.class, ask).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        dialog.onRequestPermissionsResult(42, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(dialog.isFinishing());
        ChatTesting.controller(chat).resume();
        ShopServerRule.waitFor(() -> shows(chat, "小卷机器人"));
    }

    @Test
    public void aBlankMessageIsNotSent() throws Exception {
        final IMActivity chat = openChat("alice");
        int before = rows(chat).size();
        send(chat, "   ");
        assertFalse(chat.findViewById(R.id.send_message).isEnabled());
        chat.sendMessage();
        assertEquals(before, rows(chat).size());
        assertEquals(before, ChatTesting.chatServer().conversation("10001").messages.size());
    }

    @Test
    public void theFloatWindowViewShowsTheFloatWindow() {
        FloatWindowView view = new FloatWindowView(RuntimeEnvironment.getApplication());
        assertNotNull(view.findViewById(R.id.float_window_red_dot));
    }

    @Test
    public void aMessageWithAnEvaluationOrAGoodsCardSerializes() throws Exception {
        Message message = new Message();
        message.setEvaluateBean(new EvaluateBean());
        message.setRecordBean(new IMGoodsBean());
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(message);
    }
}
