package com.pelvolin.im;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pelvolin.im.ui.chat.bean.Message;
import com.pelvolin.im.ui.chat.gui.IMActivity;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.testing.ShopServerRule;
import com.pelvolin.ui.common.util.JPParams;
import com.pelvolin.ui.JumpIMActivity;
import com.pelvolin.ui.fixaccount.bean.CustomerServiceBean;
import com.pelvolin.ui.account.AccountTesting;
import com.pelvolin.ui.fixaccount.gui.CustomerServiceListAct;
import com.pelvolin.ui.fixaccount.gui.JPUserCheckAccountAct;
import com.pelvolin.ui.fixaccount.gui.JPUserCheckGoodsAct;
import com.pelvolin.ui.fixaccount.gui.JPUserFindPassAct;
import com.pelvolin.util.UserPrefs;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.ChatServer;

/**
 * What the chat tests share: opening the chat the way the app does (the online-service row of the
 * customer-service list, through JumpIMActivity), reading the rows it shows, and a service agent
 * on the chat server.
 */
public class ChatTesting {

    /** Opens the chat from the customer-service list, for a user logged in on the server. */
    public static IMActivity openChat(String username) throws Exception {
        ShopServerRule.login(username);
        final IMActivity activity = startChat();
        ShopServerRule.waitFor(() -> !rows(activity).isEmpty());
        return activity;
    }

    /**
     * Starts the chat for whoever is signed in (or a signed-out visitor), from the online-service row of the customer-service
     * list (the screen the account checks open: "find the password", type 2).
     */
    public static IMActivity startChat() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA);
        return startChatUnasked();
    }

    /** startChat on a phone whose user has not been asked for the permissions yet. */
    public static IMActivity startChatUnasked() throws Exception {
        // the app's start gives NetEngine its common parameters (the user among them)
        NetEngine.init(new JPParams());
        Application app = RuntimeEnvironment.getApplication();
        Activity check = Robolectric.buildActivity(Activity.class).setup().get();
        CustomerServiceListAct.startCustomerServiceListAct(check, 2, UserPrefs.getInstance(app).getUid(),
                UserPrefs.getInstance(app).getSign());
        Intent list = shadowOf(check).getNextStartedActivity();
        return chatFrom(Robolectric.buildActivity(CustomerServiceListAct.class, list).setup().get());
    }

    /**
     * The chat as a signed-out visitor reaches it from the program's start: the login form's "find
     * password" for the account, whose number can't take a code and whose goods the user can't
     * tell, leads to the customer-service list.
     */
    public static IMActivity openChatFromStart(String account) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
        final JPUserFindPassAct find = AccountTesting.findPasswordFromStart(account);
        find.findViewById(com.pelvolin.ui.R.id.findpass_userinfo_submit).performClick();
        ShopServerRule.waitFor(() -> shadowOf(find).peekNextStartedActivity() != null);
        final JPUserCheckAccountAct question = ShopServerRule.next(find, JPUserCheckAccountAct.class);
        question.findViewById(com.pelvolin.ui.R.id.validate_cancelBtn).performClick();
        ShopServerRule.waitFor(() -> shadowOf(question).peekNextStartedActivity() != null);
        JPUserCheckGoodsAct goods = ShopServerRule.next(question, JPUserCheckGoodsAct.class);
        goods.findViewById(com.pelvolin.ui.R.id.validate_cancelBtn).performClick();
        CustomerServiceListAct from = ShopServerRule.next(goods, CustomerServiceListAct.class);
        final IMActivity activity = chatFrom(from);
        ShopServerRule.waitFor(() -> !rows(activity).isEmpty());
        return activity;
    }

    /** Taps the online-service row of the customer-service list and opens the chat it leads to. */
    private static IMActivity chatFrom(final CustomerServiceListAct from) throws Exception {
        final LinearLayout rows = (LinearLayout) from.findViewById(com.pelvolin.ui.R.id.mLinearLayout);
        ShopServerRule.waitFor(() -> rows.getChildCount() > 0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i).findViewById(com.pelvolin.ui.R.id.customer_item);
            if (((CustomerServiceBean) row.getTag(com.pelvolin.ui.R.id.customer_item)).getType() == 1) {
                row.performClick();
            }
        }
        Intent jump = shadowOf(from).getNextStartedActivity();
        JumpIMActivity jumper = Robolectric.buildActivity(JumpIMActivity.class, jump).create().get();
        Intent chat = shadowOf(jumper).getNextStartedActivity();
        ActivityController<IMActivity> controller = Robolectric.buildActivity(IMActivity.class, chat).setup();
        OPEN.add(controller);
        return controller.get();
    }

    private static final List<ActivityController<IMActivity>> OPEN = new ArrayList<ActivityController<IMActivity>>();

    /** The system's hold on an open chat (to pause and resume it). */
    public static ActivityController<IMActivity> controller(IMActivity chat) {
        for (ActivityController<IMActivity> controller : OPEN) {
            if (controller.get() == chat) {
                return controller;
            }
        }
        return null;
    }

    /** Closes the chats still open, as the system does with finished screens. */
    public static void closeChats() {
        for (ActivityController<IMActivity> controller : OPEN) {
            controller.pause().stop().destroy();
        }
        OPEN.clear();
    }

    @SuppressWarnings("unchecked")
    public static List<Message> rows(IMActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.messages);
        List<Message> rows = new ArrayList<Message>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            rows.add((Message) list.getAdapter().getItem(i));
        }
        return rows;
    }

    /** The text a row shows: its own content, or the robot's answer. */
    public static String text(Message row) {
        if (row.getRobotMessageBean() != null) {
            return row.getRobotMessageBean().getContent();
        }
        return row.getMsgContent();
    }

    public static boolean shows(IMActivity activity, String text) {
        for (Message row : rows(activity)) {
            if (text(row) != null && text(row).contains(text)) {
                return true;
            }
        }
        return false;
    }

    public static ChatServer chatServer() throws Exception {
        return (ChatServer) ShopServerRule.server().state.get("chat");
    }

    /** A service agent of the catalogue connected to the chat server; it keeps what it receives. */
    public static class Agent {
        public final Socket socket;
        public final List<JSONObject> received = new ArrayList<JSONObject>();

        public Agent(String uid) throws Exception {
            socket = IO.socket(new URI("https://" + chatServer().address() + "/?agent=" + uid));
            final boolean[] connected = new boolean[1];
            socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    connected[0] = true;
                }
            });
            socket.on("message", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    synchronized (received) {
                        received.add((JSONObject) args[0]);
                    }
                }
            });
            socket.connect();
            ShopServerRule.waitFor(() -> connected[0]);
        }

        public void say(String text) throws Exception {
            JSONObject data = new JSONObject().put("msgType", "rich").put("msgContent", text);
            socket.emit("message", new JSONObject().put("type", "Conversation")
                    .put("payload", new JSONObject().put("cmd", "chat").put("data", data)));
        }

        /** Ends the conversation the agent serves and leaves. */
        public void end(final String uid) throws Exception {
            socket.emit("message", new JSONObject().put("type", "Conversation")
                    .put("payload", new JSONObject().put("cmd", "endConversation")));
            ShopServerRule.waitFor(() -> chatServer().conversation(uid) == null);
            socket.disconnect();
        }

        public boolean heard(String text) {
            synchronized (received) {
                for (JSONObject message : received) {
                    if (message.toString().contains(text)) {
                        return true;
                    }
                }
                return false;
            }
        }
    }
}
