package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the shop's server (not the real service): the account part's requests. The phone
 * codes it sends, sign-up with them (and an invite code), password recovery, the account checks,
 * identity papers, addresses, favourites and the wallet, all kept on the catalogue's users. The
 * user's own data and the plain login are CoreApi's.
 */
public class UserApi extends Api {
    private static final String NOT_LOGGED_IN = "2003";

    /** The code last sent to each phone number. */
    private final Map<String, String> codes = new HashMap<String, String>();
    /** The invite code last checked on each device (its address), given to that device's next sign-up. */
    private final Map<String, String> checkedInvites = new java.util.concurrent.ConcurrentHashMap<String, String>();
    /** The account each recovery sign was given for, and the signs that answered the name check. */
    private final Map<String, String> recoveries = new HashMap<String, String>();
    private final java.util.Set<String> proved = new java.util.HashSet<String>();
    /** Wrong answers to the account checks, by sign and method. */
    private final Map<String, Integer> wrong = new HashMap<String, Integer>();
    private int nextId = 20001;

    public UserApi(ShopServer server) {
        super(server);
        server.state.put("account.codes", codes);
        server.state.put("account.invites", checkedInvites);
        server.state.put("account.mails", new JSONArray());
    }

    @Override
    public String handle(Request request) throws Exception {
        String path = request.path;
        String a = account(request, path);
        if (a != null) {
            return a;
        }
        boolean mine = path.startsWith("address/") || path.startsWith("favorite/") || path.startsWith("purse/")
                || path.startsWith("payment/") || path.startsWith("member/credential/")
                || "member/common/config".equals(path) || "member/setting/config".equals(path);
        if (!mine) {
            return null;
        }
        JSONObject user = "address/guestadd".equals(path) ? server.buyer(request) : server.user(request);
        if (user == null) {
            return fail(NOT_LOGGED_IN, "请先登录");
        }
        if (path.startsWith("address/")) {
            return address(user, request, path);
        }
        if (path.startsWith("favorite/")) {
            return favorite(user, request, path);
        }
        if (path.startsWith("purse/") || path.startsWith("payment/")) {
            return wallet(user, request, path);
        }
        return member(user, request, path);
    }

    private JSONArray users() throws Exception {
        JSONArray users = server.catalogue.optJSONArray("users");
        if (users == null) {
            users = new JSONArray();
            server.catalogue.put("users", users);
        }
        return users;
    }

    private JSONObject byAccount(String account) throws Exception {
        JSONArray users = users();
        for (int i = 0; i < users.length() && !account.isEmpty(); i++) {
            JSONObject u = users.getJSONObject(i);
            if (account.equals(u.optString("mobile")) || account.equals(u.optString("username")) || account.equals(u.optString("email"))) {
                return u;
            }
        }
        return null;
    }

    /** A trade of the user's wallet, first in its details (newest first). */
    static void addTrade(JSONObject user, JSONObject trade) throws JSONException {
        JSONArray trades = new JSONArray().put(trade);
        JSONArray older = user.optJSONArray("trades");
        for (int i = 0; older != null && i < older.length(); i++) {
            trades.put(older.get(i));
        }
        user.put("trades", trades);
    }

    private static JSONArray list(JSONObject user, String name) throws Exception {
        JSONArray list = user.optJSONArray(name);
        if (list == null) {
            list = new JSONArray();
            user.put(name, list);
        }
        return list;
    }

    /** The number of that parameter; a signed-in user's own number may come masked, as its user info shows it. */
    private String mobile(Request request, String name) {
        JSONObject me = server.user(request);
        String own = me == null ? "" : me.optString("mobile");
        return CoreApi.masked(own).equals(request.param(name)) ? own : request.param(name);
    }

    /** The sign of the user's wallet. */
    static String paysign(JSONObject user) {
        return "p" + user.optString("uid");
    }

    private boolean codeOk(Request request) {
        String code = codes.get(mobile(request, "mobile"));
        return code != null && code.equals(request.param("code"));
    }

    /** A new user for the number, with the invite code last checked on the device. */
    private JSONObject signUp(String mobile, String password, String device) throws Exception {
        JSONObject user = new JSONObject().put("uid", String.valueOf(nextId++)).put("username", "用户" + mobile.substring(7))
                .put("password", password).put("mobile", mobile).put("avatar", "").put("gender", "")
                .put("birth", "").put("points", "0").put("scores", new JSONArray());
        String invite = checkedInvites.remove(device);
        if (invite != null) {
            user.put("invite_code", invite);
        }
        users().put(user);
        codes.remove(mobile);
        return user;
    }

    private JSONObject loginData(JSONObject user) throws Exception {
        return new JSONObject().put("uid", user.optString("uid")).put("s_uid", user.optString("uid"))
                .put("sign", server.login(user)).put("username", user.optString("username"))
                .put("avatar", user.optString("avatar")).put("mobile", user.optString("mobile"));
    }

    private String account(Request request, String path) throws Exception {
        if ("message/code/send".equals(path)) {
            String mobile = mobile(request, "mobile");
            if (!mobile.matches("1\\d{10}")) {
                return fail("2003", "请输入正确的手机号");
            }
            server.sendCode(mobile);
            return envelope("1000", "验证码已发送", new JSONObject().put("imgurl", "").put("verifyid", ""));
        }
        if ("member/sign".equals(path)) {
            // the anti-robot check: an account with no number earns sign-in points once it binds one
            JSONObject user = server.user(request);
            return user != null && user.optString("mobile").isEmpty() ? fail("2015", "请先验证手机号") : null;
        }
        if ("register/mobile/bind".equals(path) && codeOk(request) && server.user(request) != null) {
            server.user(request).put("mobile", mobile(request, "mobile"));
            return envelope("1000", "绑定成功", new JSONObject().put("sign", ""));
        }
        if ("register/mobile/update".equals(path)) {
            // the rebind: the code sent to the new number, the old one the user's own (or as its user info masks it)
            JSONObject me = server.user(request);
            String mobile = request.param("other_mobile");
            if (me == null) {
                return fail(NOT_LOGGED_IN, "请先登录");
            }
            if (!request.param("code").equals(codes.get(mobile))) {
                return fail("2004", "验证码错误");
            }
            if (!mobile(request, "old_mobile").equals(me.optString("mobile"))) {
                return fail("2007", "原手机号不正确");
            }
            JSONObject holder = byAccount(mobile);
            if (holder != null && holder != me) {
                return fail("2005", "该手机号已绑定其他账号");
            }
            me.put("mobile", mobile).put("remobile_month", java.time.YearMonth.now().toString());
            codes.remove(mobile);
            return envelope("1000", "绑定成功", new JSONObject().put("sign", request.param("sign")).put("mobile", mobile)
                    .put("username", me.optString("username")));
        }
        if ("register/code/check".equals(path) || "forget/password/code/check".equals(path)
                || "message/code/check".equals(path) || "register/mobile/bind".equals(path)) {
            return codeOk(request) ? ok(new JSONObject().put("sign", "")) : fail("2004", "验证码错误");
        }
        if ("register/user".equals(path)) {
            String mobile = request.param("mobile");
            if (!codeOk(request)) {
                return fail("2004", "验证码错误");
            }
            if (byAccount(mobile) != null) {
                return fail("2005", "手机号已注册");
            }
            return ok(loginData(signUp(mobile, request.param("password"), request.client)));
        }
        if ("member/invite/check".equals(path)) {
            JSONArray known = server.catalogue.optJSONObject("config") == null ? null
                    : server.catalogue.optJSONObject("config").optJSONArray("invite_codes");
            String code = request.param("invite_code");
            boolean found = "864nao".equals(code);
            for (int i = 0; known != null && i < known.length(); i++) {
                found |= code.equals(known.optString(i));
            }
            if (!found) {
                return fail("2006", "邀请码不存在");
            }
            checkedInvites.put(request.client, code);
            return ok(new JSONObject());
        }
        if ("member/login/setpwd".equals(path)) {
            // the personal center sends no code: a signed-in user sets the password of its own number
            JSONObject me = server.user(request);
            boolean own = me != null && me.optString("mobile").equals(request.param("mobile"));
            if (!own && !codeOk(request)) {
                return fail("2004", "验证码错误");
            }
            JSONObject user = byAccount(request.param("mobile"));
            if (user == null) {
                // a number checked with a sign-up code: the code login makes its account here
                return ok(loginData(signUp(request.param("mobile"), request.param("password"), request.client)));
            }
            user.put("password", request.param("password"));
            codes.remove(request.param("mobile"));
            return ok(loginData(user));
        }
        if ("forget/password/mobile/update".equals(path)) {
            // a number and its code (the password encrypted), or the sign of an account check whose name was answered
            boolean named = proved.contains(request.param("sign"));
            JSONObject user = named ? recovered(request) : codeOk(request) ? byAccount(request.param("mobile")) : null;
            if (user == null) {
                return fail("2004", "验证码错误");
            }
            String password = named ? request.param("password") : decode(request.param("password"));
            if (password.isEmpty()) {
                return fail("3001", "密码不能为空");
            }
            user.put("password", password);
            codes.remove(request.param("mobile"));
            return ok(new JSONObject());
        }
        if ("forget/passwordsendemail".equals(path)) {
            JSONObject user = request.param("email").isEmpty() ? null : byAccount(request.param("email"));
            if (user == null) {
                return fail("2009", "该邮箱未绑定账号");
            }
            ((JSONArray) server.state.get("account.mails")).put(new JSONObject().put("email", request.param("email"))
                    .put("type", request.param("type")));
            return envelope("1000", "邮件已发送至" + request.param("email"), new JSONObject());
        }
        if ("validate/account/check".equals(path)) {
            JSONObject user = byAccount(request.param("account"));
            if (user == null) {
                return ok(new JSONObject().put("is_register", 0));
            }
            String sign = "v" + nextId++;
            recoveries.put(sign, user.optString("uid"));
            return ok(new JSONObject().put("is_register", 1).put("uid", user.optString("uid")).put("sign", sign)
                    .put("mobile", user.optString("mobile")).put("email", user.optString("email")));
        }
        if ("validate/service/list".equals(path)) {
            // the same for every account; type 1 opens the chat, 2 dials the content, 3 opens href
            JSONObject online = new JSONObject().put("type", 1).put("title", "在线客服").put("content", "9:00-21:00")
                    .put("explain", "").put("icon", "").put("href", "");
            JSONObject phone = new JSONObject().put("type", 2).put("title", "客服电话").put("content", "400-000-0000")
                    .put("explain", "").put("icon", "").put("href", "");
            return ok(new JSONObject().put("list", new JSONArray().put(online).put(phone)));
        }
        if (path.startsWith("validate/")) {
            return validate(recovered(request), request, path);
        }
        return null;
    }

    /** The account a recovery sign was given for, or null. */
    private JSONObject recovered(Request request) {
        String uid = recoveries.get(request.param("sign"));
        return uid != null && uid.equals(request.param("uid")) ? server.userById(uid) : null;
    }

    /** The goods the user bought, from the orders' lines. */
    private List<String> bought(JSONObject user) throws Exception {
        List<String> ids = new java.util.ArrayList<String>();
        for (JSONObject order : ((OrderApi) server.state.get("orders/api")).orders()) {
            JSONArray lines = order.optJSONArray("goods");
            for (int i = 0; order.optString("uid").equals(user.optString("uid")) && lines != null && i < lines.length(); i++) {
                if (!ids.contains(lines.getJSONObject(i).optString("goods_id"))) {
                    ids.add(lines.getJSONObject(i).optString("goods_id"));
                }
            }
        }
        return ids;
    }

    /** The receivers' names of the user's addresses and orders. */
    private List<String> names(JSONObject user) throws Exception {
        List<String> names = new java.util.ArrayList<String>();
        JSONArray addresses = list(user, "addresses");
        for (int i = 0; i < addresses.length(); i++) {
            names.add(addresses.getJSONObject(i).optString("username"));
        }
        for (JSONObject order : ((OrderApi) server.state.get("orders/api")).orders()) {
            if (order.optString("uid").equals(user.optString("uid")) && order.optJSONObject("address") != null) {
                names.add(order.optJSONObject("address").optString("username"));
            }
        }
        return names;
    }

    /** The checks that prove an account to its user: which it allows, the goods bought, the receiver's name. */
    private String validate(JSONObject user, Request request, String path) throws Exception {
        if (user == null) {
            return fail("2003", "该账号不存在");
        }
        if ("validate/device/mode".equals(path)) {
            return ok(new JSONObject().put("is_name", names(user).isEmpty() ? 0 : 1).put("is_order", bought(user).isEmpty() ? 0 : 1));
        }
        if ("validate/order/pictures".equals(path)) {
            // the goods bought, among three goods of the catalogue not bought
            List<String> bought = bought(user);
            JSONArray goods = server.catalogue.optJSONArray("goods");
            JSONArray list = new JSONArray();
            for (int i = 0, others = 0; goods != null && i < goods.length(); i++) {
                boolean mine = bought.contains(goods.getJSONObject(i).optString("goods_id"));
                if (!mine && others++ >= 3) {
                    continue;
                }
                list.put(new JSONObject().put("goods_id", goods.getJSONObject(i).optString("goods_id"))
                        .put("pic", goods.getJSONObject(i).optString("pic_url")));
            }
            return ok(new JSONObject().put("list", list));
        }
        if ("validate/check".equals(path)) {
            boolean name = "2".equals(request.param("method"));
            List<String> answers = name ? names(user) : bought(user);
            if (!answers.contains(request.param("value"))) {
                String key = request.param("sign") + "/" + request.param("method");
                wrong.put(key, wrong.containsKey(key) ? wrong.get(key) + 1 : 1);
                return wrong.get(key) >= 2 ? fail("2011", "两次选择错误") : fail("2004", name ? "姓名不正确" : "选择的商品不正确");
            }
            if (name) {
                proved.add(request.param("sign"));
            }
            return ok(new JSONObject());
        }
        return null;
    }

    private String member(JSONObject user, Request request, String path) throws Exception {
        JSONArray papers = list(user, "credentials");
        if ("member/common/config".equals(path)) {
            return ok(new JSONObject().put("sign_push", user.optString("sign_push", "0")));
        } else if ("member/setting/config".equals(path)) {
            return ok(new JSONObject().put("bankcard_txt", ""));
        } else if ("member/credential/list".equals(path)) {
            return ok(new JSONObject().put("list", papers).put("is_add", papers.length() < 3 ? 1 : 0).put("info", "最多可添加3个证件"));
        } else if ("member/credential/add".equals(path)) {
            if (papers.length() >= 3) {
                return fail("2010", "最多可添加3个证件");
            }
            papers.put(new JSONObject().put("paperid", String.valueOf(nextId++)).put("cardname", request.param("cardname"))
                    .put("cardid", request.param("cardid")));
            return ok(new JSONObject());
        } else if ("member/credential/del".equals(path)) {
            return remove(papers, "paperid", request.param("paperid")) ? ok(new JSONObject()) : fail("2011", "证件不存在");
        }
        return null;
    }

    private static boolean remove(JSONArray list, String field, String value) {
        for (int i = 0; i < list.length(); i++) {
            if (value.equals(list.optJSONObject(i).optString(field))) {
                list.remove(i);
                return true;
            }
        }
        return false;
    }

    private String address(JSONObject user, Request request, String path) throws Exception {
        JSONArray addresses = list(user, "addresses");
        if ("address/lists".equals(path)) {
            if (addresses.length() == 0) {
                return fail("2001", "还没有收货地址");
            }
            return ok(new JSONObject().put("list", addresses).put("count", addresses.length()).put("limitNum", 20).put("limitTips", ""));
        } else if ("address/update".equals(path)) {
            JSONObject address = null;
            for (int i = 0; i < addresses.length(); i++) {
                if (addresses.getJSONObject(i).optString("id").equals(request.param("id"))) {
                    address = addresses.getJSONObject(i);
                }
            }
            if (address == null) {
                if (addresses.length() >= 20) {
                    return fail("2012", "地址数量已达到上限");
                }
                address = new JSONObject().put("id", String.valueOf(nextId++)).put("default", "0");
                addresses.put(address);
            }
            for (String k : new String[]{"username", "mobile", "province", "city", "town", "addr", "postcode", "cdcode",
                    "certificateName", "certificateNo", "paperId", "card_front_img", "cart_back_img"}) {
                address.put(k, request.param(k));
            }
            if ("1".equals(request.param("default")) || addresses.length() == 1) {
                for (int i = 0; i < addresses.length(); i++) {
                    addresses.getJSONObject(i).put("default", addresses.getJSONObject(i) == address ? "1" : "0");
                }
            }
            return ok(address);
        } else if ("address/delete".equals(path)) {
            return remove(addresses, "id", request.param("id")) ? ok(new JSONObject()) : fail("2013", "地址不存在");
        } else if ("address/guestadd".equals(path)) {
            // a guest's orders go to the address it gave last
            JSONObject address = new JSONObject().put("id", String.valueOf(nextId++)).put("default", "1").put("username", request.param("username"))
                    .put("mobile", request.param("mobile")).put("addr", request.param("addr"));
            user.put("addresses", new JSONArray().put(address));
            return ok(address);
        }
        return null;
    }

    private String favorite(JSONObject user, Request request, String path) throws Exception {
        JSONArray goods = list(user, "favor_goods");
        JSONArray brands = list(user, "favor_brands");
        if ("favorite/add".equals(path)) {
            remove(goods, "goods_id", request.param("goods_id"));
            goods.put(new JSONObject().put("goods_id", request.param("goods_id")).put("goods_type", request.param("goods_type")));
            return envelope("1000", "收藏成功", null);
        } else if ("favorite/cancel".equals(path) || "favorite/cancelMore".equals(path)) {
            String ids = request.param("goods_id", request.param("goods_ids"));
            for (String id : ids.split(",")) {
                remove(goods, "goods_id", id);
            }
            return envelope("1000", "已取消收藏", null);
        } else if ("favorite/addBrand".equals(path)) {
            remove(brands, "brand_id", request.param("brand_id"));
            brands.put(new JSONObject().put("brand_id", request.param("brand_id")));
            return envelope("1000", "收藏成功", null);
        } else if ("favorite/cancelBrand".equals(path)) {
            for (String id : request.param("brand_ids").split(",")) {
                remove(brands, "brand_id", id);
            }
            return envelope("1000", "已取消收藏", null);
        } else if ("favorite/fav_list".equals(path)) {
            return page(catalogueItems("goods", "goods_id", goods, "goods_id"), "goods", "count", request.intParam("page", 1), 10);
        } else if ("favorite/getBrandsList".equals(path)) {
            return page(catalogueItems("brands", "id", brands, "brand_id"), "brands_list", "brand_count",
                    request.intParam("page", 1), request.intParam("pagenum", 20));
        } else if ("favorite/getAllIds".equals(path)) {
            JSONArray brandIds = new JSONArray();
            for (int i = 0; i < brands.length(); i++) {
                brandIds.put(brands.getJSONObject(i).optString("brand_id"));
            }
            return ok(new JSONObject().put("goods", goods).put("brands", brandIds));
        }
        return null;
    }

    /**
     * The catalogue's entries (goods or brands) whose key is in the favourites, newest first; a
     * brand's favourite key is its id, "_" and its shop's id. A brand goes as a short cell of the
     * favourites' list: its name, logo and page, and the key as the id the list sends back to let it go.
     */
    private JSONArray catalogueItems(String kind, String key, JSONArray favourites, String favouriteKey) throws Exception {
        JSONArray all = server.catalogue.optJSONArray(kind);
        JSONArray items = new JSONArray();
        for (int f = favourites.length() - 1; f >= 0; f--) {
            String kept = favourites.getJSONObject(f).optString(favouriteKey);
            for (int i = 0; all != null && i < all.length(); i++) {
                JSONObject item = all.getJSONObject(i);
                if (kept.split("_")[0].equals(item.optString(key))) {
                    items.put(!"brands".equals(kind) ? item : new JSONObject().put("goods_id", kept)
                            .put("title", item.optString("name")).put("pic_url", item.optString("logo")).put("block_type", "0")
                            .put("is_jump", "1").put("goods_jump_url", "qimi://pelvolin?type=23&content=" + item.optString(key)));
                }
            }
        }
        return items;
    }

    /**
     * One page (from 1) of a list under the given name, with the whole list's size; "2002" when
     * the list is empty.
     */
    private static String page(JSONArray list, String name, String countName, int page, int size) throws Exception {
        if (list.length() == 0) {
            return fail("2002", "暂无收藏");
        }
        JSONArray items = new JSONArray();
        for (int i = (page - 1) * size; i >= 0 && i < list.length() && i < page * size; i++) {
            items.put(list.get(i));
        }
        return ok(new JSONObject().put(name, items).put(countName, String.valueOf(list.length())));
    }

    private static String money(double v) {
        return String.format(java.util.Locale.US, "%.2f", v);
    }

    private String wallet(JSONObject user, Request request, String path) throws Exception {
        JSONArray trades = list(user, "trades");
        String paysign = paysign(user);
        double balance = user.optDouble("balance", 0);
        if ("purse/wallet".equals(path)) {
            return ok(new JSONObject().put("balance", money(balance)).put("withdraw_balance", money(balance)).put("paysign", paysign));
        } else if ("purse/balancedetail".equals(path)) {
            JSONArray items = pageOf(trades, request.intParam("page", 1), 10);
            return items.length() == 0 ? fail("2002", "暂无明细") : ok(items);
        } else if ("purse/refunddetail".equals(path) || "purse/presentparticulars".equals(path)) {
            for (int i = 0; i < trades.length(); i++) {
                JSONObject t = trades.getJSONObject(i);
                if (t.optString("trade_no").equals(request.param("trade_no"))) {
                    if ("purse/presentparticulars".equals(path) && "fail".equals(t.optString("status"))) {
                        return fail("2004", "转账异常");
                    }
                    return ok(new JSONObject(t.toString()).put("status_msg", "处理中"));
                }
            }
            return fail("2014", "交易不存在");
        } else if ("purse/banklist".equals(path)) {
            return ok(new JSONObject().put("bank_list", new JSONArray().put("中国银行").put("工商银行").put("建设银行")));
        } else if ("payment/checkinfo".equals(path)) {
            // with a pay password, the code page that follows checks the code sent here to the user's number
            boolean hasPassword = !user.optString("pay_password").isEmpty();
            if (hasPassword) {
                server.sendCode(user.optString("mobile"));
            }
            return ok(new JSONObject().put("procedure", hasPassword ? "0" : "1")
                    .put("mobile", encode(user.optString("mobile"))).put("paytype", "1").put("paysign", paysign));
        } else if ("purse/pwdprocedure".equals(path)) {
            // before the wallet pays: 0 with a pay password; else 1, a number to verify, or 2, a code sent to the user's
            String mobile = user.optString("mobile");
            String procedure = !user.optString("pay_password").isEmpty() ? "0" : mobile.isEmpty() ? "1" : "2";
            if ("2".equals(procedure)) {
                server.sendCode(mobile);
            }
            return ok(new JSONObject().put("procedure", procedure).put("mobile", encode(mobile)).put("paytype", "1").put("paysign", paysign));
        } else if ("purse/paypassword".equals(path)) {
            user.put("pay_password", decode(request.param("password")));
            return envelope("1000", "支付密码设置成功", null);
        } else if ("purse/withdrawals".equals(path)) {
            double money;
            try {
                money = Double.parseDouble(request.param("money"));
            } catch (NumberFormatException e) {
                return fail("2015", "请输入提现金额");
            }
            if (money <= 0 || money > balance) {
                return fail("2016", "余额不足");
            }
            String payPassword = user.optString("pay_password");
            if (payPassword.isEmpty() || !payPassword.equals(decode(request.param("password")))) {
                return fail("2017", "支付密码错误");
            }
            user.put("balance", balance - money);
            String tradeNo = "T" + (nextId++);
            JSONObject trade = new JSONObject().put("trade_no", tradeNo).put("merch_trade_no", "").put("trade_type", "2")
                    .put("direction", "0").put("amount", money(money)).put("add_time", String.valueOf(System.currentTimeMillis() / 1000))
                    .put("balance", money(balance - money)).put("trade_msg", "提现").put("paysign", paysign).put("valid_check", "1")
                    .put("bankname", request.param("bankname"));
            addTrade(user, trade);
            return ok(new JSONObject().put("trade_no", tradeNo).put("paysign", paysign));
        }
        return null;
    }
}
