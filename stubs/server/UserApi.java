/*
 * Part of the shop's server stand-in (not the shop's server): the account part's requests.
 */
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers the account requests of the app from the server's state: users (signed up or from the
 * catalogue), the code last sent to each phone, each user's addresses, favourites, wallet,
 * identity papers and switches. Answers use the app's envelope {"code", "info", "data"}.
 */
public class UserApi {
    static final String OK = "1000";

    /** One account. */
    static class User {
        String uid;
        String username;
        String mobile;
        String password;
        String sign;
        String gender = "";
        String birth = "";
        String avatar = "";
        String payPassword = "";
        boolean loginProtect;
        boolean signPush;
        double balance;
        final List<Map<String, Object>> addresses = new ArrayList<Map<String, Object>>();
        final List<Map<String, Object>> favorGoods = new ArrayList<Map<String, Object>>();
        final List<String> favorBrands = new ArrayList<String>();
        final List<Map<String, Object>> trades = new ArrayList<Map<String, Object>>();
        final List<Map<String, Object>> credentials = new ArrayList<Map<String, Object>>();
    }

    final Map<String, User> usersByUid = new LinkedHashMap<String, User>();
    /** The code last sent to each phone number. */
    final Map<String, String> codes = new HashMap<String, String>();
    /** Invite codes the server knows, and the one last checked (given to the next sign-up). */
    final List<String> inviteCodes = new ArrayList<String>();
    String checkedInvite;
    private int nextId = 1000;
    private int codeSeq = 123456;

    public UserApi() {
        inviteCodes.add("864nao");
    }

    /** Adds a user, as the catalogue lists them. */
    public User addUser(String uid, String username, String mobile, String password, double balance) {
        User u = new User();
        u.uid = uid;
        u.username = username;
        u.mobile = mobile;
        u.password = password;
        u.balance = balance;
        usersByUid.put(uid, u);
        return u;
    }

    public User user(String uid) {
        return usersByUid.get(uid);
    }

    public String lastCode(String mobile) {
        return codes.get(mobile);
    }

    private User byAccount(String account) {
        for (User u : usersByUid.values()) {
            if (account != null && (account.equals(u.mobile) || account.equals(u.username))) {
                return u;
            }
        }
        return null;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static String answer(String code, String info, Object data) {
        Map<String, Object> m = map("code", code, "info", info);
        if (data != null) {
            m.put("data", data);
        }
        return Json.write(m);
    }

    static String ok(Object data) {
        return answer(OK, "成功", data);
    }

    private Map<String, Object> userData(User u) {
        u.sign = "s" + u.uid + "x" + (nextId++);
        return map("uid", u.uid, "s_uid", u.uid, "sign", u.sign, "username", u.username, "avatar", u.avatar,
                "mobile", u.mobile, "locationUrl", "");
    }

    /** The user a request comes from: its uid, when its sign is the one last given. */
    private User signedIn(Map<String, String> p) {
        User u = usersByUid.get(p.get("uid"));
        return u != null && u.sign != null && u.sign.equals(p.get("sign")) ? u : null;
    }

    private static final String NOT_SIGNED_IN = answer("3004", "请先登录", null);

    /**
     * The body for one request (path without the leading "/"), or null when it is not one of
     * this part's.
     */
    public synchronized String handle(String host, String path, Map<String, String> p) {
        String a = account(path, p);
        if (a != null) {
            return a;
        }
        if (path.startsWith("purse/") || path.startsWith("payment/")) {
            return wallet(path, p);
        }
        if (path.startsWith("address/")) {
            return address(path, p);
        }
        if (path.startsWith("favorite/")) {
            return favorite(path, p);
        }
        return member(path, p);
    }

    private String account(String path, Map<String, String> p) {
        if ("member/login".equals(path)) {
            User u = byAccount(p.get("username"));
            if (u == null || u.password == null || !u.password.equals(p.get("password"))) {
                return answer("2001", "账号或密码错误", null);
            }
            return ok(userData(u));
        }
        if ("member/logout".equals(path)) {
            User u = usersByUid.get(p.get("uid"));
            if (u != null) {
                u.sign = null;
            }
            return ok(null);
        }
        if ("register/reg/info".equals(path)) {
            User u = byAccount(p.get("mobile"));
            return ok(map("is_reg", u == null ? "0" : "1", "is_passwd_set", u != null && u.password != null ? "1" : "0",
                    "is_bind_sametype", "0"));
        }
        if ("message/code/send".equals(path)) {
            String mobile = p.get("mobile");
            if (mobile == null || !mobile.matches("1\\d{10}")) {
                return answer("2003", "请输入正确的手机号", null);
            }
            codes.put(mobile, String.valueOf(codeSeq++));
            return answer(OK, "验证码已发送", map("imgurl", "", "verifyid", ""));
        }
        if ("register/code/check".equals(path) || "forget/password/code/check".equals(path)
                || "message/code/check".equals(path)) {
            return codeOk(p) ? ok(map("sign", "")) : answer("2004", "验证码错误", null);
        }
        if ("register/user".equals(path)) {
            if (!codeOk(p)) {
                return answer("2004", "验证码错误", null);
            }
            if (byAccount(p.get("mobile")) != null) {
                return answer("2005", "手机号已注册", null);
            }
            String uid = String.valueOf(nextId++);
            User u = addUser(uid, "用户" + p.get("mobile").substring(7), p.get("mobile"), p.get("password"), 0);
            codes.remove(p.get("mobile"));
            Map<String, Object> data = userData(u);
            if (checkedInvite != null) {
                data.put("invite_code", checkedInvite);
                checkedInvite = null;
            }
            return ok(data);
        }
        if ("member/invite/check".equals(path)) {
            if (!inviteCodes.contains(p.get("invite_code"))) {
                return answer("2006", "邀请码不存在", null);
            }
            checkedInvite = p.get("invite_code");
            return ok(null);
        }
        if ("member/login/setpwd".equals(path)) {
            if (!codeOk(p)) {
                return answer("2004", "验证码错误", null);
            }
            User u = byAccount(p.get("mobile"));
            if (u == null) {
                u = addUser(String.valueOf(nextId++), "用户" + p.get("mobile").substring(7), p.get("mobile"), null, 0);
            }
            u.password = p.get("password");
            return ok(userData(u));
        }
        if ("forget/password/mobile/update".equals(path)) {
            User u = byAccount(p.get("mobile"));
            if (u == null || !codeOk(p)) {
                return answer("2004", "验证码错误", null);
            }
            u.password = p.get("password");
            return ok(null);
        }
        if ("validate/account/check".equals(path)) {
            User u = byAccount(p.get("account"));
            if (u == null) {
                return ok(map("is_register", 0));
            }
            u.sign = u.sign == null ? "v" + u.uid : u.sign;
            return ok(map("is_register", 1, "uid", u.uid, "sign", u.sign, "mobile", u.mobile, "email", ""));
        }
        if ("validate/device/mode".equals(path)) {
            User u = usersByUid.get(p.get("uid"));
            return ok(map("is_name", u != null && !u.addresses.isEmpty() ? 1 : 0, "is_order", 0));
        }
        if ("validate/service/list".equals(path)) {
            return ok(map("list", list(map("type", 1, "title", "客服电话", "content", "400-000-0000", "explain", "", "icon", "", "href", ""))));
        }
        return null;
    }

    private boolean codeOk(Map<String, String> p) {
        String code = codes.get(p.get("mobile"));
        return code != null && code.equals(p.get("code"));
    }

    static List<Object> list(Object... items) {
        List<Object> l = new ArrayList<Object>();
        for (Object o : items) {
            l.add(o);
        }
        return l;
    }

    private String member(String path, Map<String, String> p) {
        User u = signedIn(p);
        if (!path.startsWith("member/") && !path.startsWith("register/") && !path.startsWith("setting/")) {
            return null;
        }
        if (u == null) {
            return NOT_SIGNED_IN;
        }
        if ("member/user/connect".equals(path)) {
            return ok(map("mobile", u.mobile, "mobile_text", u.mobile == null ? "" : u.mobile.substring(0, 3) + "****" + u.mobile.substring(7),
                    "mobile_auth", u.mobile == null ? "0" : "1", "gender", u.gender, "birth", u.birth,
                    "quick_pass_set", u.password == null ? "0" : "1", "info_complete", "1", "username_set", "0",
                    "username", u.username, "remobile_set", "1", "switch_protect", u.loginProtect ? "1" : "0",
                    "is_pay_pass", u.payPassword.length() > 0 ? "1" : "2", "paysign", "p" + u.uid, "paytype", "1",
                    "real_jump_url", "", "real_name_msg", u.credentials.isEmpty() ? "未认证" : "已认证"));
        }
        if ("member/personal/center".equals(path)) {
            return ok(map("personalCenter", list(
                    list(map("title", "我的订单", "type", "4", "item", "order", "link", "", "explain", "查看全部订单",
                            "sub", list(map("title", "待付款", "type", "16"), map("title", "待收货", "type", "17"),
                                    map("title", "退款/售后", "type", "18")))),
                    list(map("title", "收藏的商品", "type", "1", "item", "favor_goods", "explain", String.valueOf(u.favorGoods.size())),
                            map("title", "收藏的品牌", "type", "1", "item", "favor_store", "explain", String.valueOf(u.favorBrands.size())),
                            map("title", "我的钱包", "type", "20", "item", "purse", "explain", money(u.balance))))));
        }
        if ("member/user/nameset".equals(path)) {
            String name = p.get("username");
            if (name == null || name.trim().length() == 0) {
                return answer("2007", "昵称不能为空", null);
            }
            u.username = name;
            return ok(map("username", name, "sign", u.sign));
        }
        if ("member/sexorbirth/update".equals(path)) {
            if (p.get("sex") != null && p.get("sex").length() > 0) {
                u.gender = p.get("sex");
            }
            if (p.get("birth") != null && p.get("birth").length() > 0) {
                u.birth = p.get("birth");
            }
            return ok(null);
        }
        if ("register/avatar/update".equals(path)) {
            u.avatar = p.get("pic");
            return ok(map("avatar", u.avatar));
        }
        if ("member/user/passset".equals(path)) {
            u.password = p.get("another_pass");
            return ok(map("sign", u.sign));
        }
        if ("member/open/login/check".equals(path)) {
            if ("2".equals(p.get("type"))) {
                u.signPush = "1".equals(p.get("status"));
            } else {
                u.loginProtect = p.containsKey("status") ? "1".equals(p.get("status")) : !u.loginProtect;
            }
            return ok(null);
        }
        if ("member/common/config".equals(path)) {
            return ok(map("sign_push", u.signPush ? "1" : "0"));
        }
        if ("member/personal/config".equals(path)) {
            return ok(map("cart", map(), "miCoupon", ""));
        }
        if ("member/credential/list".equals(path)) {
            return ok(map("list", u.credentials, "is_add", u.credentials.size() < 3 ? 1 : 0, "info", "最多可添加3个证件"));
        }
        if ("member/credential/add".equals(path)) {
            if (u.credentials.size() >= 3) {
                return answer("2008", "最多可添加3个证件", null);
            }
            u.credentials.add(map("paperid", String.valueOf(nextId++), "cardname", p.get("cardname"), "cardid", p.get("cardid")));
            return ok(null);
        }
        if ("member/credential/del".equals(path)) {
            for (int i = 0; i < u.credentials.size(); i++) {
                if (u.credentials.get(i).get("paperid").equals(p.get("paperid"))) {
                    u.credentials.remove(i);
                    return ok(null);
                }
            }
            return answer("2009", "证件不存在", null);
        }
        if ("member/setting/config".equals(path)) {
            return ok(map("bankcard_txt", "已绑定" + u.trades.size() + "张"));
        }
        if ("setting/getApprecList".equals(path)) {
            return ok(list());
        }
        return null;
    }

    static String money(double v) {
        return String.format(java.util.Locale.US, "%.2f", v);
    }

    private String address(String path, Map<String, String> p) {
        User u = signedIn(p);
        if (u == null) {
            return NOT_SIGNED_IN;
        }
        if ("address/lists".equals(path)) {
            if (u.addresses.isEmpty()) {
                return answer("2001", "还没有收货地址", null);
            }
            return ok(map("list", u.addresses, "count", u.addresses.size(), "limitNum", 20, "limitTips", ""));
        }
        if ("address/update".equals(path)) {
            String id = p.get("id");
            Map<String, Object> a = null;
            for (Map<String, Object> x : u.addresses) {
                if (x.get("id").equals(id)) {
                    a = x;
                }
            }
            if (a == null) {
                if (u.addresses.size() >= 20) {
                    return answer("2010", "地址数量已达到上限", null);
                }
                a = map("id", String.valueOf(nextId++));
                u.addresses.add(a);
            }
            for (String k : new String[]{"username", "mobile", "province", "city", "town", "addr", "postcode", "cdcode",
                    "certificateName", "certificateNo", "paperId", "card_front_img", "cart_back_img"}) {
                a.put(k, p.get(k) == null ? "" : p.get(k));
            }
            boolean isDefault = "1".equals(p.get("default")) || u.addresses.size() == 1;
            for (Map<String, Object> x : u.addresses) {
                if (isDefault) {
                    x.put("default", x == a ? "1" : "0");
                }
            }
            if (!a.containsKey("default")) {
                a.put("default", "0");
            }
            return ok(a);
        }
        if ("address/delete".equals(path)) {
            for (int i = 0; i < u.addresses.size(); i++) {
                if (u.addresses.get(i).get("id").equals(p.get("id"))) {
                    u.addresses.remove(i);
                    return ok(null);
                }
            }
            return answer("2011", "地址不存在", null);
        }
        return null;
    }

    private String favorite(String path, Map<String, String> p) {
        User u = signedIn(p);
        if (u == null) {
            return NOT_SIGNED_IN;
        }
        if ("favorite/add".equals(path)) {
            for (Map<String, Object> g : u.favorGoods) {
                if (g.get("goods_id").equals(p.get("goods_id"))) {
                    return answer("2012", "已收藏", null);
                }
            }
            u.favorGoods.add(0, map("goods_id", p.get("goods_id"), "goods_type", p.get("goods_type")));
            return answer(OK, "收藏成功", null);
        }
        if ("favorite/cancel".equals(path) || "favorite/cancelMore".equals(path)) {
            String ids = p.get("goods_id") != null ? p.get("goods_id") : p.get("goods_ids");
            for (String id : ids.split(",")) {
                for (int i = u.favorGoods.size() - 1; i >= 0; i--) {
                    if (u.favorGoods.get(i).get("goods_id").equals(id)) {
                        u.favorGoods.remove(i);
                    }
                }
            }
            return answer(OK, "已取消收藏", null);
        }
        if ("favorite/addBrand".equals(path)) {
            if (!u.favorBrands.contains(p.get("brand_id"))) {
                u.favorBrands.add(0, p.get("brand_id"));
            }
            return answer(OK, "收藏成功", null);
        }
        if ("favorite/cancelBrand".equals(path)) {
            for (String id : p.get("brand_ids").split(",")) {
                u.favorBrands.remove(id);
            }
            return answer(OK, "已取消收藏", null);
        }
        if ("favorite/getAllIds".equals(path)) {
            return ok(map("goods", u.favorGoods, "brands", u.favorBrands));
        }
        return null;
    }

    private String wallet(String path, Map<String, String> p) {
        User u = signedIn(p);
        if (u == null) {
            return NOT_SIGNED_IN;
        }
        if ("purse/wallet".equals(path)) {
            return ok(map("balance", money(u.balance), "withdraw_balance", money(u.balance), "paysign", "p" + u.uid));
        }
        if ("purse/balancedetail".equals(path)) {
            int page = Integer.parseInt(p.get("page") == null ? "1" : p.get("page"));
            List<Map<String, Object>> pageItems = new ArrayList<Map<String, Object>>();
            for (int i = (page - 1) * 10; i < Math.min(page * 10, u.trades.size()); i++) {
                pageItems.add(u.trades.get(i));
            }
            if (pageItems.isEmpty()) {
                return answer("2002", "暂无明细", null);
            }
            return ok(pageItems);
        }
        if ("purse/refunddetail".equals(path) || "purse/presentparticulars".equals(path)) {
            for (Map<String, Object> t : u.trades) {
                if (t.get("trade_no").equals(p.get("trade_no"))) {
                    return ok(map("trade_msg", t.get("trade_msg"), "amount", t.get("amount"), "add_time", t.get("add_time"),
                            "trade_no", t.get("trade_no"), "bankname", t.get("bankname"), "status_msg", "处理中"));
                }
            }
            return answer("2013", "交易不存在", null);
        }
        if ("purse/banklist".equals(path)) {
            return ok(map("bank_list", list("中国银行", "工商银行", "建设银行")));
        }
        if ("payment/checkinfo".equals(path)) {
            return ok(map("procedure", u.payPassword.length() > 0 ? "0" : "1", "mobile", "", "paytype", "1", "paysign", "p" + u.uid));
        }
        if ("purse/paypassword".equals(path)) {
            u.payPassword = p.get("password") == null ? "" : p.get("password");
            return answer(OK, "支付密码设置成功", null);
        }
        if ("purse/withdrawals".equals(path)) {
            double money;
            try {
                money = Double.parseDouble(p.get("money"));
            } catch (RuntimeException e) {
                return answer("2014", "请输入提现金额", null);
            }
            if (money <= 0 || money > u.balance) {
                return answer("2015", "余额不足", null);
            }
            u.balance -= money;
            String tradeNo = "T" + (nextId++);
            u.trades.add(0, map("trade_no", tradeNo, "merch_trade_no", "", "trade_type", "2", "direction", "-",
                    "amount", money(money), "add_time", String.valueOf(System.currentTimeMillis() / 1000),
                    "balance", money(u.balance), "trade_msg", "提现", "paysign", "p" + u.uid, "valid_check", "1",
                    "bankname", p.get("bankname")));
            return ok(map("trade_no", tradeNo, "paysign", "p" + u.uid));
        }
        return null;
    }
}
