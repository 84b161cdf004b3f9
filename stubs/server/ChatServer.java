package server;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.Transport;
import com.corundumstudio.socketio.listener.ConnectListener;
import com.corundumstudio.socketio.listener.DataListener;
import com.corundumstudio.socketio.listener.DisconnectListener;
import com.corundumstudio.socketio.protocol.Packet;
import com.corundumstudio.socketio.protocol.PacketType;
import com.corundumstudio.socketio.transport.NamespaceClient;
import com.corundumstudio.socketio.AckRequest;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The chat's socket.io server, beside the shop's server (stand-in for the customer-service chat,
 * not the real service). The app connects with the token that chat/chatBox gave it
 * ("?token=..."); a service agent connects with "?agent=<uid of an agent of the catalogue's chat
 * section>". Both speak the app's message protocol on the event "message" (an envelope with
 * mid/cmid, time, type, confirm and a payload of cmd and data).
 *
 * Each user has one open conversation at a time, kept with its messages. It starts with the
 * robot, which answers from the catalogue (its questions and answers, the goods and the user's
 * orders); asking for a person puts the user in the queue for the agents online, and once an
 * agent takes the conversation the messages are relayed between the two. Ended conversations
 * become the user's history (chat/loadHisMsgs).
 */
public class ChatServer {

    private static final String ROBOT = "robot";

    private final ShopServer shop;
    private final JSONObject section;
    private final SocketIOServer io;
    private final int port;
    private long sequence;

    /** token to uid, as given by chat/chatBox. */
    private final Map<String, String> tokens = new HashMap<String, String>();
    /** The users' open conversations. */
    private final Map<String, Conversation> open = new HashMap<String, Conversation>();
    /** The users' past messages, oldest first, as the history request returns them. */
    private final Map<String, List<JSONObject>> history = new HashMap<String, List<JSONObject>>();
    /** Users waiting for an agent, first come first served. */
    private final List<Conversation> queue = new ArrayList<Conversation>();
    /** The agents online: uid to the conversation each is serving (null when free). */
    private final Map<String, Conversation> agents = new LinkedHashMap<String, Conversation>();
    private final Map<String, SocketIOClient> users = new HashMap<String, SocketIOClient>();
    private final Map<String, SocketIOClient> agentClients = new HashMap<String, SocketIOClient>();
    /** The users' evaluations of the service, by conversation id. */
    private final Map<String, JSONObject> evaluations = new HashMap<String, JSONObject>();

    /** One conversation of a user: its id, who serves it and its messages. */
    public static class Conversation {
        public final String id;
        public final String uid;
        public String agent = ROBOT;
        public final List<JSONObject> messages = new ArrayList<JSONObject>();

        Conversation(String id, String uid) {
            this.id = id;
            this.uid = uid;
        }
    }

    ChatServer(ShopServer shop) throws IOException {
        this.shop = shop;
        JSONObject chat = shop.catalogue.optJSONObject("chat");
        this.section = chat != null ? chat : new JSONObject();
        this.port = freePort();
        Configuration config = new Configuration();
        config.setHostname(InetAddress.getLoopbackAddress().getHostAddress());
        config.setPort(port);
        config.setBossThreads(1);
        config.setWorkerThreads(2);
        // long polling only: with the upgrade to a websocket, a poll that reaches the server after
        // its probe is never answered, and the client's messages wait behind it
        config.setTransports(Transport.POLLING);
        // https, with the tunnel's certificate (which names 127.0.0.1)
        config.setKeyStoreFormat("PKCS12");
        config.setKeyStore(shop.tunnel.keyStore());
        config.setKeyStorePassword(Tunnel.PASSWORD);
        config.setSSLProtocol("TLS");
        io = new SocketIOServer(config);
        io.addConnectListener(new ConnectListener() {
            @Override
            public void onConnect(SocketIOClient client) {
                connected(client);
            }
        });
        io.addDisconnectListener(new DisconnectListener() {
            @Override
            public void onDisconnect(SocketIOClient client) {
                disconnected(client);
            }
        });
        io.addEventListener("message", Map.class, new DataListener<Map>() {
            @Override
            public void onData(SocketIOClient client, Map data, AckRequest ack) {
                received(client, new JSONObject(data));
            }
        });
        io.start();
    }

    private static int freePort() throws IOException {
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        try {
            return socket.getLocalPort();
        } finally {
            socket.close();
        }
    }

    /** Where the app connects: the address chat/chatBox gives as connectServer. */
    public String address() {
        return InetAddress.getLoopbackAddress().getHostAddress() + ":" + port;
    }

    public void stop() {
        io.stop();
    }

    // ------------------------------------------------------------------ state for the HTTP side

    /** A new token: 16 random bytes in Base64, so it may hold '+' and '/' and ends in "==". */
    synchronized String token(String uid) {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        String token = Base64.getEncoder().encodeToString(bytes);
        tokens.put(token, uid);
        return token;
    }

    /** The user's past messages before tMin (all when tMin is 0), at most count, oldest first. */
    public synchronized List<JSONObject> history(String uid, long tMin, int count) {
        List<JSONObject> before = new ArrayList<JSONObject>();
        List<JSONObject> all = history.get(uid);
        for (int i = 0; all != null && i < all.size(); i++) {
            if (tMin <= 0 || all.get(i).optLong("time") < tMin) {
                before.add(all.get(i));
            }
        }
        return new ArrayList<JSONObject>(before.subList(Math.max(0, before.size() - count), before.size()));
    }

    /** The user's open conversation, or null. */
    public synchronized Conversation conversation(String uid) {
        return open.get(uid);
    }

    synchronized void evaluate(String conversationId, JSONObject evaluation) {
        evaluations.put(conversationId, evaluation);
    }

    public synchronized JSONObject evaluation(String conversationId) {
        return evaluations.get(conversationId);
    }

    // ------------------------------------------------------------------ socket events

    private synchronized void connected(SocketIOClient client) {
        String agent = client.getHandshakeData().getSingleUrlParam("agent");
        if (agent != null && agentData(agent) != null) {
            agentClients.put(agent, client);
            if (!agents.containsKey(agent)) {
                agents.put(agent, null);
            }
            serveQueue();
            return;
        }
        String uid = tokens.get(String.valueOf(client.getHandshakeData().getSingleUrlParam("token")));
        if (uid == null) {
            client.disconnect();
            return;
        }
        users.put(uid, client);
    }

    private synchronized void disconnected(SocketIOClient client) {
        // answer the poll the client left open, which would otherwise hold one of its few connections
        ((NamespaceClient) client).getBaseClient().send(new Packet(PacketType.NOOP));
        for (Iterator<Map.Entry<String, SocketIOClient>> it = users.entrySet().iterator(); it.hasNext(); ) {
            if (it.next().getValue() == client) {
                it.remove();
            }
        }
        for (Iterator<Map.Entry<String, SocketIOClient>> it = agentClients.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, SocketIOClient> entry = it.next();
            if (entry.getValue() == client) {
                it.remove();
                if (agents.get(entry.getKey()) == null) {
                    agents.remove(entry.getKey());
                }
            }
        }
    }

    private synchronized void received(SocketIOClient client, JSONObject message) {
        try {
            String agent = agentOf(client);
            if (agent != null) {
                fromAgent(agent, message);
            } else {
                String uid = userOf(client);
                if (uid != null) {
                    fromUser(uid, client, message);
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private String userOf(SocketIOClient client) {
        for (Map.Entry<String, SocketIOClient> entry : users.entrySet()) {
            if (entry.getValue() == client) {
                return entry.getKey();
            }
        }
        return null;
    }

    private String agentOf(SocketIOClient client) {
        for (Map.Entry<String, SocketIOClient> entry : agentClients.entrySet()) {
            if (entry.getValue() == client) {
                return entry.getKey();
            }
        }
        return null;
    }

    private void fromUser(String uid, SocketIOClient client, JSONObject message) throws JSONException {
        JSONObject payload = message.optJSONObject("payload");
        String cmd = payload == null ? "" : payload.optString("cmd");
        JSONObject data = payload == null ? null : payload.optJSONObject("data");
        Conversation conversation = open.get(uid);
        if ("createConversation".equals(cmd)) {
            boolean resumed = conversation != null;
            if (!resumed) {
                conversation = new Conversation("c" + next(), uid);
                open.put(uid, conversation);
            }
            send(client, envelope("createConversation", new JSONObject().put("conversationId", conversation.id)));
            JSONArray messages = new JSONArray();
            if (resumed) {
                for (JSONObject kept : conversation.messages) {
                    messages.put(item(kept));
                }
            } else {
                JSONObject welcome = robotData(conversation, "welc", welcome(conversation));
                keep(conversation, welcome);
                messages.put(item(welcome));
            }
            enter(client, conversation, messages);
        } else if (conversation == null) {
            return;
        } else if ("chat".equals(cmd)) {
            JSONObject stored = chatData(data, uid);
            keep(conversation, stored);
            JSONObject echo = envelope("chat", stored);
            echo.put("cmid", message.optString("cmid"));
            JSONObject confirm = envelope("confirm", echo);
            confirm.put("type", "Confirm");
            send(client, confirm);
            if (ROBOT.equals(conversation.agent)) {
                JSONObject answer = robotAnswer(conversation, stored);
                keep(conversation, answer);
                send(client, envelope("chat", answer));
            } else {
                send(agentClients.get(conversation.agent), envelope("chat", stored));
            }
        } else if ("inspect".equals(cmd)) {
            if (!ROBOT.equals(conversation.agent)) {
                send(agentClients.get(conversation.agent), envelope("inspect", data));
            }
        } else if ("queueLength".equals(cmd)) {
            send(client, envelope("queueLength", new JSONObject().put("length", String.valueOf(queue.size()))));
        } else if ("requestCSA".equals(cmd)) {
            if (ROBOT.equals(conversation.agent) && !queue.contains(conversation)) {
                queue.add(conversation);
                JSONObject length = new JSONObject().put("length", String.valueOf(queue.size()));
                send(client, envelope("enterQueue", length));
                serveQueue();
            }
        } else if ("satisfaction".equals(cmd)) {
            for (JSONObject kept : conversation.messages) {
                if (kept.optString("mid").equals(data.optString("mid"))) {
                    kept.put("useful", data.optString("status"));
                }
            }
        } else if ("evaluateRequest".equals(cmd)) {
            evaluations.put(conversation.id, data);
            send(client, envelope("evaluateReply", new JSONObject().put("cid", conversation.id)));
        } else if ("endConversation".equals(cmd)) {
            end(conversation);
        }
    }

    private void fromAgent(String agent, JSONObject message) throws JSONException {
        Conversation conversation = agents.get(agent);
        JSONObject payload = message.optJSONObject("payload");
        String cmd = payload == null ? "" : payload.optString("cmd");
        if (conversation == null) {
            return;
        }
        SocketIOClient user = users.get(conversation.uid);
        if ("chat".equals(cmd)) {
            JSONObject stored = chatData(payload.optJSONObject("data"), agent);
            stored.put("conversationId", conversation.id);
            keep(conversation, stored);
            send(user, envelope("chat", stored));
        } else if ("endConversation".equals(cmd)) {
            send(user, envelope("endConversation", new JSONObject().put("conversationId", conversation.id)));
            end(conversation);
        }
    }

    /** The first waiting users go to the free agents; the others learn their new place. */
    private void serveQueue() {
        try {
            for (Map.Entry<String, Conversation> entry : agents.entrySet()) {
                if (entry.getValue() == null && !queue.isEmpty() && agentClients.containsKey(entry.getKey())) {
                    Conversation conversation = queue.remove(0);
                    conversation.agent = entry.getKey();
                    entry.setValue(conversation);
                    enter(users.get(conversation.uid), conversation, new JSONArray());
                    send(agentClients.get(entry.getKey()), envelope("acceptConversation",
                            new JSONObject().put("conversationId", conversation.id).put("uid", conversation.uid)));
                }
            }
            for (int i = 0; i < queue.size(); i++) {
                send(users.get(queue.get(i).uid), envelope("updateQueueIndex",
                        new JSONObject().put("length", String.valueOf(i + 1))));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void enter(SocketIOClient client, Conversation conversation, JSONArray messages) throws JSONException {
        JSONObject agent = agentData(conversation.agent);
        JSONObject userData = new JSONObject().put("uid", conversation.agent)
                .put("nickname", agent != null ? agent.optString("nickname") : section.optString("robot_name"));
        send(client, envelope("enterConversation", new JSONObject().put("userData", userData)
                .put("chatMessages", messages)));
    }

    /** The conversation's messages go to the user's history; its agent is free again. */
    private void end(Conversation conversation) {
        open.remove(conversation.uid);
        queue.remove(conversation);
        List<JSONObject> past = history.get(conversation.uid);
        if (past == null) {
            past = new ArrayList<JSONObject>();
            history.put(conversation.uid, past);
        }
        for (JSONObject kept : conversation.messages) {
            past.add(item(kept));
        }
        if (agents.containsKey(conversation.agent)) {
            agents.put(conversation.agent, null);
            if (!agentClients.containsKey(conversation.agent)) {
                agents.remove(conversation.agent);
            }
        }
        serveQueue();
    }

    // ------------------------------------------------------------------ messages

    private long next() {
        return ++sequence;
    }

    private JSONObject envelope(String cmd, JSONObject data) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("mid", data != null && data.has("mid") ? data.optString("mid") : "m" + next());
        json.put("time", String.valueOf(System.currentTimeMillis()));
        json.put("type", "Conversation");
        json.put("confirm", "0");
        JSONObject payload = new JSONObject().put("cmd", cmd);
        if (data != null) {
            payload.put("data", data);
        }
        json.put("payload", payload);
        return json;
    }

    /** A chat message as kept: its content, its sender, its own mid and time. */
    private JSONObject chatData(JSONObject data, String uid) throws JSONException {
        JSONObject stored = new JSONObject();
        stored.put("mid", "m" + next());
        stored.put("time", String.valueOf(System.currentTimeMillis()));
        stored.put("cmd", "chat");
        stored.put("uid", uid);
        stored.put("conversationId", data == null ? "" : data.optString("conversationId"));
        stored.put("msgType", data == null ? "text" : data.optString("msgType"));
        stored.put("msgContent", data == null ? "" : data.optString("msgContent"));
        return stored;
    }

    private JSONObject robotData(Conversation conversation, String msgType, Object content) throws JSONException {
        JSONObject stored = new JSONObject();
        stored.put("mid", "m" + next());
        stored.put("time", String.valueOf(System.currentTimeMillis()));
        stored.put("cmd", "chat");
        stored.put("uid", ROBOT);
        stored.put("conversationId", conversation.id);
        stored.put("msgType", msgType);
        stored.put("msgContent", content.toString());
        return stored;
    }

    /** A kept message as the history and chatMessages give it. */
    private static JSONObject item(JSONObject kept) {
        JSONObject item = new JSONObject();
        try {
            item.put("msgType", kept.optString("msgType"));
            item.put("uid", kept.optString("uid"));
            item.put("time", kept.optString("time"));
            item.put("cmd", kept.optString("cmd"));
            item.put("msgContent", kept.optString("msgContent"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return item;
    }

    private void keep(Conversation conversation, JSONObject message) {
        conversation.messages.add(message);
    }

    private void send(SocketIOClient client, JSONObject message) {
        if (client != null) {
            client.sendEvent("message", toMap(message));
        }
    }

    private static Object toJava(Object value) {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toJava(array.opt(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }

    private static Map<String, Object> toMap(JSONObject json) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, toJava(json.opt(key)));
        }
        return map;
    }

    // ------------------------------------------------------------------ the robot

    private JSONObject agentData(String uid) {
        JSONArray list = section.optJSONArray("agents");
        for (int i = 0; list != null && i < list.length(); i++) {
            if (list.optJSONObject(i).optString("uid").equals(uid)) {
                return list.optJSONObject(i);
            }
        }
        return null;
    }

    private JSONArray faq() {
        JSONArray faq = section.optJSONArray("faq");
        return faq != null ? faq : new JSONArray();
    }

    /** The questions of the catalogue but one, as [id, question] pairs. */
    private JSONArray questions(String except) {
        JSONArray questions = new JSONArray();
        for (int i = 0; i < faq().length(); i++) {
            JSONObject entry = faq().optJSONObject(i);
            if (!entry.optString("id").equals(except)) {
                questions.put(new JSONArray().put(entry.optString("id")).put(entry.optString("question")));
            }
        }
        return questions;
    }

    private JSONObject welcome(Conversation conversation) throws JSONException {
        return new JSONObject().put("answer", section.optString("welcome")).put("title", section.optString("questions_title"))
                .put("answerId", "").put("questions", questions(""));
    }

    /**
     * The robot's answer to a user's message: a goods card gets the goods' price and stock, an
     * order card the order's state, a question (picked or typed) the catalogue's answer whose
     * keywords it holds, anything else the catalogue's miss text and its questions.
     */
    private JSONObject robotAnswer(Conversation conversation, JSONObject asked) throws JSONException {
        String type = asked.optString("msgType");
        String content = asked.optString("msgContent");
        if ("browse".equals(type)) {
            JSONObject card = new JSONObject(content);
            JSONObject goods = shop.goodsById(card.optString("merchId"));
            String text = goods == null ? section.optString("goods_gone")
                    : goods.optString("title") + "：现价" + goods.optString("cprice") + "元，库存" + goods.optInt("stock") + "件";
            return robotData(conversation, "rich", text);
        }
        if ("order".equals(type)) {
            JSONObject card = new JSONObject(content);
            JSONObject order = order(conversation.uid, card.optString("orderId"));
            String text = order == null ? section.optString("order_unknown")
                    : "订单" + order.optString("order_no") + "：" + OrderApi.statusText(order.optString("status")) + "，实付" + order.optString("pay_amount") + "元";
            return robotData(conversation, "rich", text);
        }
        JSONObject entry = null;
        if ("questionsID".equals(type)) {
            String id = new JSONObject(content).optString("id");
            for (int i = 0; i < faq().length(); i++) {
                if (faq().optJSONObject(i).optString("id").equals(id)) {
                    entry = faq().optJSONObject(i);
                }
            }
        } else {
            for (int i = 0; i < faq().length() && entry == null; i++) {
                JSONArray keywords = faq().optJSONObject(i).optJSONArray("keywords");
                for (int k = 0; keywords != null && k < keywords.length(); k++) {
                    if (content.contains(keywords.optString(k))) {
                        entry = faq().optJSONObject(i);
                        break;
                    }
                }
            }
        }
        JSONObject answer = new JSONObject();
        JSONObject satisfaction = new JSONObject().put("title", section.optString("useful_title"))
                .put("options", new JSONObject().put("useful", new JSONObject().put("title", "有用"))
                        .put("useless", new JSONObject().put("title", "没用")));
        if (entry == null) {
            answer.put("answer", section.optString("miss")).put("title", section.optString("questions_title"))
                    .put("answerId", "").put("questions", questions(""));
            return robotData(conversation, "miss", answer);
        }
        answer.put("answer", entry.optString("answer")).put("title", section.optString("questions_title"))
                .put("answerId", entry.optString("id")).put("questions", questions(entry.optString("id")))
                .put("satisfaction", satisfaction);
        return robotData(conversation, "interlocution", answer);
    }

    /**
     * An order of the user as the bag and order pages keep them (state "orders"), by the card's
     * order number.
     */
    @SuppressWarnings("unchecked")
    private JSONObject order(String uid, String orderNo) {
        Object orders = shop.state.get("orders");
        if (orders instanceof List) {
            for (Object order : (List<Object>) orders) {
                JSONObject json = (JSONObject) order;
                if (!json.optString("uid").equals(uid) || json.optBoolean("deleted")) {
                    continue;
                }
                if (json.optString("order_no").equals(orderNo)) {
                    return json;
                }
            }
        }
        return null;
    }
}
