package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The chat and call requests: the chat box login (token and address of the chat's socket.io
 * server, ChatServer, started with the first login), the history, the notice, the profiles, the
 * evaluation and the picture upload of the chat; the user's orders as the chat's order list shows
 * them; the client numbers of the voice call. The chat section of the catalogue ("chat") holds
 * the notice, the robot's texts and questions, the agents and the call's client numbers.
 */
public class ChatApi extends Api {

    private static final String NOT_LOGGED_IN = "2003";

    private ChatServer chat;

    public ChatApi(ShopServer server) {
        super(server);
    }

    /** The chat's socket.io server, started when first needed. */
    public synchronized ChatServer chat() throws Exception {
        if (chat == null) {
            chat = new ChatServer(server);
            server.state.put("chat", chat);
        }
        return chat;
    }

    private JSONObject section() {
        JSONObject section = server.catalogue.optJSONObject("chat");
        return section != null ? section : new JSONObject();
    }

    @Override
    public String handle(Request request) throws Exception {
        String path = request.path.trim();
        if ("chat/getAnnouncement".equals(path)) {
            JSONObject section = section();
            return ok(new JSONObject().put("announcement", section.optString("announcement"))
                    .put("enableAnnouncement", section.optString("announcement").isEmpty() ? "0" : "1"));
        } else if ("chat/uprofile".equals(path)) {
            return profile(request.param("value"));
        }
        boolean userPath = path.equals("chat/chatBox") || path.equals("chat/loadHisMsgs") || path.equals("chat/evaluate")
                || path.equals("ueconfig/init") || path.equals("order/lists2") || path.startsWith("ucpaas/");
        if (!userPath) {
            return null;
        }
        JSONObject user = server.user(request);
        if (user == null && !path.startsWith("chat/") && !path.equals("ueconfig/init")) {
            return fail(NOT_LOGGED_IN, "请先登录");
        }
        // a signed-out visitor (the customer-service list of the account recovery) chats under the empty uid it sends
        String uid = user != null ? user.optString("uid") : "";
        if ("chat/chatBox".equals(path)) {
            return ok(new JSONObject().put("token", chat().token(uid)).put("connectServer", chat().address())
                    .put("appIcoType", section().optString("app_ico_type")));
        } else if ("chat/loadHisMsgs".equals(path)) {
            long tMin = 0;
            try {
                tMin = Long.parseLong(request.param("t_min", "0"));
            } catch (NumberFormatException e) {
                return fail("2001", "t_min");
            }
            return ok(new JSONArray(chat().history(uid, tMin, request.intParam("count", 10))));
        } else if ("chat/evaluate".equals(path)) {
            if (request.param("degree").isEmpty()) {
                return fail("2001", "请选择满意度");
            }
            chat().evaluate(request.param("session_id"), new JSONObject().put("degree", request.param("degree"))
                    .put("reason", new JSONArray(request.param("reason", "[]"))));
            return ok(new JSONObject());
        } else if ("ueconfig/init".equals(path)) {
            return upload(uid, request.param("impic"));
        } else if ("order/lists2".equals(path)) {
            return orders(uid, request.intParam("page", 1), request.intParam("pagenum", 10));
        } else if ("ucpaas/ucpaas_client".equals(path)) {
            return applyClient(uid);
        } else if ("ucpaas/ucpaas_release_client".equals(path)) {
            return releaseClient(uid, request.param("clientNumber"), request.param("clientPwd"));
        }
        return null;
    }

    /** An agent of the chat section, the robot or a user of the catalogue, as [profile]. */
    private String profile(String uid) throws Exception {
        JSONObject profile = null;
        JSONArray agents = section().optJSONArray("agents");
        for (int i = 0; agents != null && i < agents.length(); i++) {
            if (agents.optJSONObject(i).optString("uid").equals(uid)) {
                profile = agents.optJSONObject(i);
            }
        }
        if (profile == null && "robot".equals(uid)) {
            profile = new JSONObject().put("nickname", section().optString("robot_name")).put("avatar", "");
        }
        if (profile == null) {
            JSONObject user = server.userById(uid);
            if (user != null) {
                profile = new JSONObject().put("nickname", user.optString("username")).put("avatar", user.optString("avatar"));
            }
        }
        if (profile == null) {
            return fail("2002", "用户不存在");
        }
        return ok(new JSONArray().put(new JSONObject().put("u_uid", uid).put("u_username", profile.optString("nickname"))
                .put("u_avatar", profile.optString("avatar"))));
    }

    /** A picture of the chat, kept in the state; its address goes into the picture message. */
    @SuppressWarnings("unchecked")
    private String upload(String uid, String picture) throws Exception {
        if (picture.isEmpty()) {
            return fail("2001", "图片为空");
        }
        List<String> pictures;
        synchronized (server.state) {
            pictures = (List<String>) server.state.get("chat_pictures");
            if (pictures == null) {
                pictures = new ArrayList<String>();
                server.state.put("chat_pictures", pictures);
            }
        }
        String name;
        synchronized (pictures) {
            pictures.add(picture);
            name = uid + "_" + pictures.size() + ".jpg";
        }
        return ok(new JSONObject().put("url", "http://img.shop.example/im/" + name).put("title", name).put("original", name));
    }

    /** The user's orders (those the order pages show), newest first, in the shape of their list. */
    private String orders(String uid, int page, int pagenum) throws Exception {
        OrderApi orderApi = (OrderApi) server.state.get("orders/api");
        List<JSONObject> mine = new ArrayList<JSONObject>();
        JSONArray list = new JSONArray();
        synchronized (server.state) {
            for (JSONObject order : orderApi.orders()) {
                if (order.optString("uid").equals(uid) && !order.optBoolean("deleted")) {
                    mine.add(order);
                }
            }
            java.util.Collections.sort(mine, new java.util.Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    return Long.compare(b.optLong("create_time"), a.optLong("create_time"));
                }
            });
            for (int i = (page - 1) * pagenum; i >= 0 && i < mine.size() && i < page * pagenum; i++) {
                JSONObject item = orderApi.listItem(mine.get(i));
                // the chat's list sends the order number encrypted
                item.getJSONObject("info").put("order_no", encode(mine.get(i).optString("order_no")));
                list.put(item);
            }
        }
        return ok(new JSONObject().put("order_list", list).put("server_current_time", String.valueOf(System.currentTimeMillis())));
    }

    /** The call's client numbers in use: client number to uid. */
    @SuppressWarnings("unchecked")
    private Map<String, String> clientsInUse() {
        synchronized (server.state) {
            Map<String, String> inUse = (Map<String, String>) server.state.get("call_clients");
            if (inUse == null) {
                inUse = new java.util.concurrent.ConcurrentHashMap<String, String>();
                server.state.put("call_clients", inUse);
            }
            return inUse;
        }
    }

    /** A free client number of the catalogue for the user's call (the one it has, if any). */
    private synchronized String applyClient(String uid) throws Exception {
        JSONArray clients = section().optJSONArray("call_clients");
        JSONObject free = null;
        for (int i = 0; clients != null && i < clients.length(); i++) {
            String owner = clientsInUse().get(clients.optJSONObject(i).optString("clientNumber"));
            if (uid.equals(owner)) {
                free = clients.optJSONObject(i);
                break;
            }
            if (owner == null && free == null) {
                free = clients.optJSONObject(i);
            }
        }
        if (free == null) {
            return fail("2001", "线路繁忙，请稍后再拨");
        }
        clientsInUse().put(free.optString("clientNumber"), uid);
        return ok(new JSONObject().put("clientNumber", free.optString("clientNumber")).put("clientPwd", free.optString("clientPwd")));
    }

    private synchronized String releaseClient(String uid, String clientNumber, String clientPwd) throws Exception {
        JSONArray clients = section().optJSONArray("call_clients");
        for (int i = 0; clients != null && i < clients.length(); i++) {
            JSONObject client = clients.optJSONObject(i);
            if (client.optString("clientNumber").equals(clientNumber) && client.optString("clientPwd").equals(clientPwd)
                    && uid.equals(clientsInUse().get(clientNumber))) {
                clientsInUse().remove(clientNumber);
                return ok(new JSONObject());
            }
        }
        return fail("2002", "号码不属于该用户");
    }
}
