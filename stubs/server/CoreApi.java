package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The core's requests: the start config and version check (ConfigureNet), the user's own data
 * (UserNet), the message counts and list (MessageCounttNet), and the plain login / auto login /
 * logout of LoginNet. A request that needs a user and has no session gets code "2003".
 */
public class CoreApi extends Api {

    private static final String NOT_LOGGED_IN = "2003";

    public CoreApi(ShopServer server) {
        super(server);
    }

    @Override
    public String handle(Request request) throws Exception {
        String path = request.path;
        if ("setting/init".equals(path)) {
            return settingInit();
        } else if ("setting/version/check".equals(path)) {
            return versionCheck(request);
        } else if ("mask/app/jump".equals(path)) {
            record("jumps", new JSONObject().put("goods_id", request.param("goods_id")));
            return ok(new JSONObject());
        } else if ("setting/getApprecList".equals(path)) {
            return page(server.catalogue.optJSONArray("apps"), request.intParam("page", 1),
                    request.intParam("pagenum", 10));
        } else if ("register/reg/info".equals(path)) {
            return regInfo(request);
        } else if ("member/login".equals(path)) {
            return login(request);
        }

        boolean userPath = path.startsWith("member/") || path.startsWith("Message/")
                || "register/avatar/update".equals(path);
        if (!userPath) {
            return null;
        }
        JSONObject user = server.user(request);
        if ("member/login/auto".equals(path)) {
            return user == null ? fail(NOT_LOGGED_IN, "请重新登录") : ok(loginData(user, request.param("sign")));
        }
        if ("member/logout".equals(path)) {
            server.logout(request.param("sign"));
            return ok(new JSONObject());
        }
        if (!isCorePath(path)) {
            return null;
        }
        if (user == null) {
            return fail(NOT_LOGGED_IN, "请先登录");
        }
        String uid = user.optString("uid");
        if ("member/user/connect".equals(path)) {
            return ok(userInfo(user));
        } else if ("member/personal/center".equals(path)) {
            return personalCenter(user);
        } else if ("member/personal/config".equals(path)) {
            JSONObject cart = new JSONObject()
                    .put("shopcarNum", server.counter(uid, "shopcarNum"))
                    .put("systemTime", System.currentTimeMillis() / 1000)
                    .put("stopTime", server.counter(uid, "cartStopTime"));
            return ok(new JSONObject().put("cart", cart).put("miCoupon", ""));
        } else if ("member/score/list".equals(path)) {
            return scoreList(user, request);
        } else if ("member/user/nameset".equals(path)) {
            String name = request.param("username").trim();
            if (name.isEmpty()) {
                return fail("3001", "用户名不能为空");
            }
            user.put("username", name);
            user.put("username_set", true); // the nickname is set once
            return ok(new JSONObject().put("username", name).put("sign", request.param("sign")));
        } else if ("member/sexorbirth/update".equals(path)) {
            if (!request.param("sex").isEmpty()) {
                user.put("gender", request.param("sex"));
            }
            if (!request.param("birth").isEmpty()) {
                user.put("birth", request.param("birth"));
            }
            return ok(new JSONObject());
        } else if ("register/avatar/update".equals(path)) {
            user.put("avatar", request.param("pic"));
            return ok(new JSONObject().put("avatar", user.optString("avatar")));
        } else if ("member/user/passset".equals(path)) {
            String password = decode(request.param("another_pass"));
            if (password.isEmpty()) {
                return fail("3001", "密码不能为空");
            }
            if (!password.equals(decode(request.param("check_pass")))) {
                return fail("2002", "两次输入的密码不一致");
            }
            user.put("password", password);
            return ok(new JSONObject().put("sign", request.param("sign")));
        } else if ("member/open/login/check".equals(path)) {
            user.put("switch_protect", request.param("type"));
            return ok(new JSONObject());
        } else if ("member/notice".equals(path)) {
            return ok(new JSONObject().put("notificationlist", byUser("notifications", uid)));
        } else if ("Message/getNoReadCount".equals(path)) {
            return ok(messageCounts(uid));
        } else if ("Message/getMessages".equals(path)) {
            JSONArray messages = byUser("messages", uid);
            for (int i = 0; i < messages.length(); i++) {
                messages.getJSONObject(i).put("is_read", "1");
            }
            return page(messages, request.intParam("page", 1), 10);
        } else if ("Message/deleteMessage".equals(path)) {
            JSONArray all = server.catalogue.optJSONArray("messages");
            JSONArray kept = new JSONArray();
            for (int i = 0; all != null && i < all.length(); i++) {
                if (!uid.equals(all.getJSONObject(i).optString("uid"))) {
                    kept.put(all.getJSONObject(i));
                }
            }
            server.catalogue.put("messages", kept);
            return ok(new JSONObject());
        }
        return null;
    }

    private static boolean isCorePath(String path) {
        return path.equals("member/user/connect") || path.equals("member/personal/center")
                || path.equals("member/personal/config") || path.equals("member/score/list")
                || path.equals("member/user/nameset") || path.equals("member/sexorbirth/update")
                || path.equals("register/avatar/update") || path.equals("member/user/passset")
                || path.equals("member/open/login/check") || path.equals("member/notice")
                || path.startsWith("Message/");
    }

    private String settingInit() throws Exception {
        JSONObject data = new JSONObject(server.catalogue.getJSONObject("config").toString());
        JSONObject urls = data.optJSONObject("url_list");
        if (urls == null) {
            urls = new JSONObject();
        }
        for (Map.Entry<String, String> entry : server.urlList.entrySet()) {
            urls.put(entry.getKey(), entry.getValue());
        }
        data.put("url_list", urls);
        return ok(data);
    }

    private String versionCheck(Request request) throws Exception {
        JSONObject app = server.catalogue.getJSONObject("app");
        JSONObject data = new JSONObject();
        if (compareVersions(app.optString("version"), request.param("version")) > 0) {
            data.put("status", 1);
            data.put("info", app);
        } else {
            data.put("status", 0);
        }
        return ok(data);
    }

    /**
     * Dotted versions compared number by number; a missing or non-numeric part counts as 0.
     */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = number(x, i) - number(y, i);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int number(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private String regInfo(Request request) throws Exception {
        JSONObject user = byField("users", "mobile", request.param("mobile"));
        JSONObject data = new JSONObject()
                .put("is_reg", user == null ? "0" : "1")
                .put("is_passwd_set", user != null && !user.optString("password").isEmpty() ? "1" : "0")
                .put("is_bind_sametype", "0");
        return ok(data);
    }

    /**
     * By user name or mobile, with the password as typed.
     */
    private String login(Request request) throws Exception {
        String name = request.param("username");
        JSONObject user = byField("users", "username", name);
        if (user == null) {
            user = byField("users", "mobile", name);
        }
        if (user == null || !user.optString("password").equals(request.param("password"))) {
            return fail("3001", "用户名或密码错误");
        }
        return ok(loginData(user, server.login(user)));
    }

    private static JSONObject loginData(JSONObject user, String sign) throws Exception {
        return new JSONObject()
                .put("uid", user.optString("uid"))
                .put("s_uid", user.optString("uid"))
                .put("sign", sign)
                .put("username", user.optString("username"))
                .put("avatar", user.optString("avatar"))
                .put("mobile", user.optString("mobile"));
    }

    private static JSONObject userInfo(JSONObject user) throws Exception {
        String mobile = user.optString("mobile");
        return new JSONObject()
                .put("username", user.optString("username"))
                .put("username_set", user.optBoolean("username_set") ? "1" : "0")
                .put("mobile", encode(mobile))
                .put("mobile_auth", mobile.isEmpty() ? "0" : "1")
                .put("mobile_text", masked(mobile))
                .put("gender", user.optString("gender"))
                .put("birth", user.optString("birth"))
                .put("quick_pass_set", user.optString("password").isEmpty() ? "0" : "1")
                .put("is_pay_pass", user.optString("pay_password").isEmpty() ? "2" : "1") // 2 set it, 1 change it
                .put("paytype", "1")
                .put("paysign", UserApi.paysign(user))
                .put("info_complete", user.optString("gender").isEmpty() ? "0" : "1")
                .put("remobile_set", java.time.YearMonth.now().toString().equals(user.optString("remobile_month")) ? "0" : "1") // once a month
                .put("switch_protect", user.optString("switch_protect", "0"));
    }

    /** The number as the user info shows it (138****0001). */
    static String masked(String mobile) {
        return mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile;
    }

    private String personalCenter(JSONObject user) throws Exception {
        JSONObject center = server.catalogue.optJSONObject("personal_center");
        JSONObject data = new JSONObject();
        if (center != null) {
            if (center.has("notice")) {
                data.put("notice", center.get("notice"));
            }
            // each entry's count comes from the user: the goods it likes (1), its points (2), its
            // wallet's balance (20)
            JSONArray groups = new JSONArray(center.optJSONArray("personalCenter").toString());
            for (int g = 0; g < groups.length(); g++) {
                JSONObject column = groups.getJSONArray(g).getJSONObject(0);
                if ("1".equals(column.optString("type"))) {
                    JSONArray liked = user.optJSONArray("favor_goods");
                    column.put("explain", (liked == null ? 0 : liked.length()) + "件");
                } else if ("2".equals(column.optString("type"))) {
                    column.put("explain", user.optString("points", "0"));
                } else if ("20".equals(column.optString("type"))) {
                    column.put("explain", String.format(java.util.Locale.US, "¥%.2f", user.optDouble("balance", 0)));
                }
            }
            data.put("personalCenter", groups);
        }
        return ok(data);
    }

    private String scoreList(JSONObject user, Request request) throws Exception {
        JSONArray scores = user.optJSONArray("scores");
        if (scores == null) {
            scores = new JSONArray();
        }
        int pageSize = request.intParam("pagenum", 10);
        int from = (request.intParam("page", 1) - 1) * pageSize;
        JSONArray page = new JSONArray();
        for (int i = Math.max(from, 0); i < scores.length() && i < from + pageSize; i++) {
            page.put(scores.get(i));
        }
        JSONObject point = new JSONObject().put("points", user.optString("points", "0"))
                .put("total_points", user.optString("points", "0")).put("explain_point", "http://m.shop.example/jfms/explain");
        JSONObject scorelist = new JSONObject().put("score", page).put("overtimescore", "0");
        return ok(new JSONObject().put("point", point).put("scorelist", scorelist));
    }

    private JSONObject messageCounts(String uid) throws Exception {
        int unread = 0;
        JSONArray messages = byUser("messages", uid);
        for (int i = 0; i < messages.length(); i++) {
            if (!"1".equals(messages.getJSONObject(i).optString("is_read"))) {
                unread++;
            }
        }
        JSONObject data = new JSONObject().put("noreadnum", String.valueOf(unread));
        for (String name : new String[]{"feedbackUnread", "nopaynumber", "afterSaleNumber", "couponnum",
                "transportNumber", "orderdelivery"}) {
            data.put(name, String.valueOf(server.counter(uid, name)));
        }
        return data;
    }

    /**
     * Page (from 1) of a list, or code "2002" when the list is empty and "2001" past its end.
     */
    private static String page(JSONArray list, int page, int size) throws Exception {
        if (list == null || list.length() == 0) {
            return fail("2002", "暂无数据");
        }
        JSONArray items = pageOf(list, page, size);
        return items.length() == 0 ? fail("2001", "没有更多了") : ok(items);
    }

    private JSONArray byUser(String key, String uid) {
        JSONArray all = server.catalogue.optJSONArray(key);
        JSONArray mine = new JSONArray();
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject item = all.optJSONObject(i);
            if (item != null && uid.equals(item.optString("uid"))) {
                mine.put(item);
            }
        }
        return mine;
    }

    private JSONObject byField(String key, String field, String value) {
        JSONArray all = server.catalogue.optJSONArray(key);
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject item = all.optJSONObject(i);
            if (item != null && !value.isEmpty() && value.equals(item.optString(field))) {
                return item;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private void record(String key, JSONObject item) {
        List<JSONObject> list = (List<JSONObject>) server.state.get(key);
        if (list == null) {
            list = new ArrayList<JSONObject>();
            server.state.put(key, list);
        }
        synchronized (list) {
            list.add(item);
        }
    }
}
