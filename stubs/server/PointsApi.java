package server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The points part's requests: the points mall (goods lists and details, exchange, lottery draw),
 * the user's gifts and prize claims, the daily sign-in, the newcomer tasks and the user's points
 * total, and the default address the exchange starts from. The mall's goods are the catalogue's
 * "points_mall"; a user's points ("points", with its records in "scores", which the core's score
 * list shows), gifts ("gifts") and sign-in streak are kept on the catalogue user.
 *
 * A lottery draws when its time ("draw_in" seconds after the server started, or the "draw_at"
 * milliseconds set on the goods) has passed: the first "inventory" tickets taken win.
 */
public class PointsApi extends Api {

    private static final String NOT_LOGGED_IN = "2003";
    private static final int PAGE_SIZE = 10;
    private static final long DAY = 24L * 3600 * 1000;

    private int nextId = 1;

    public PointsApi(ShopServer server) throws Exception {
        super(server);
        long now = System.currentTimeMillis();
        JSONArray lottery = mall().getJSONArray("lottery");
        for (int i = 0; i < lottery.length(); i++) {
            JSONObject goods = lottery.getJSONObject(i);
            goods.put("draw_at", now + goods.optLong("draw_in") * 1000);
            goods.put("tickets", new JSONArray());
        }
    }

    @Override
    public synchronized String handle(Request request) throws Exception {
        String path = request.path;
        if ("mall/goods/exchange".equals(path)) {
            return goodsList(request, mall().getJSONArray("exchange"), false);
        } else if ("mall/goods/lottery".equals(path)) {
            return goodsList(request, mall().getJSONArray("lottery"), true);
        } else if ("mall/exchange/detail".equals(path) || "mall/lottery/detail".equals(path)) {
            boolean lottery = path.startsWith("mall/lottery");
            JSONObject goods = find(mall().getJSONArray(lottery ? "lottery" : "exchange"), "goods_id", request.param("goods_id"));
            return goods == null ? fail("2001", "商品不存在") : ok(detail(goods, lottery));
        } else if ("setting/signinactivity".equals(path)) {
            return signActivity(server.user(request));
        }
        boolean mine = path.startsWith("mall/") || "member/point".equals(path) || "member/sign".equals(path)
                || "member/task/list".equals(path) || path.startsWith("member/follow/") || "address/default".equals(path);
        if (!mine) {
            return null;
        }
        JSONObject user = server.user(request);
        if (user == null) {
            return fail(NOT_LOGGED_IN, "请先登录");
        }
        if ("member/point".equals(path)) {
            return ok(new JSONObject().put("total_points", String.valueOf(points(user))));
        } else if ("address/default".equals(path)) {
            JSONObject address = defaultAddress(user);
            return address == null ? fail("2001", "还没有收货地址") : ok(address);
        } else if ("mall/doexchange".equals(path)) {
            return exchange(user, request);
        } else if ("mall/dolottery".equals(path)) {
            return lottery(user, request);
        } else if ("mall/scorelist".equals(path)) {
            return giftList(user, request);
        } else if ("mall/morderdetail".equals(path)) {
            JSONObject gift = find(gifts(user), "morder_id", request.param("morder_id"));
            return gift == null ? fail("2001", "礼品不存在") : ok(giftDetail(user, gift));
        } else if ("mall/claimlottery".equals(path)) {
            return claim(user, request);
        } else if ("member/sign".equals(path)) {
            return sign(user);
        } else if ("member/task/list".equals(path)) {
            return ok(new JSONObject().put("201", "1")
                    .put("203", user.optBoolean("follow_qzone") ? "1" : "0")
                    .put("204", user.optBoolean("follow_weixin") ? "1" : "0")
                    .put("206", user.optString("mobile").isEmpty() ? "0" : "1"));
        } else if (path.startsWith("member/follow/")) {
            String kind = path.substring("member/follow/".length());
            String url = mall().getJSONObject("follow").optString(kind);
            if (url.isEmpty()) {
                return null;
            }
            return ok(new JSONObject().put("code", (kind.equals("qzone") ? "Q" : "W") + user.optString("uid")).put("url", url));
        }
        return null;
    }

    private JSONObject mall() throws Exception {
        return server.catalogue.getJSONObject("points_mall");
    }

    // Goods.

    private String goodsList(Request request, JSONArray all, boolean lottery) throws Exception {
        int page = request.intParam("page", 1);
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < all.length() && i < page * PAGE_SIZE; i++) {
            JSONObject goods = all.getJSONObject(i);
            int status = status(goods, lottery);
            list.put(new JSONObject().put("goods_id", goods.optString("goods_id")).put("title", goods.optString("title"))
                    .put("point", goods.optString("point")).put("amount", goods.optString("amount"))
                    .put("start_time", "").put("pic", goods.optString("pic"))
                    .put("status", String.valueOf(status)).put("status_msg", statusMsg(status, lottery)));
        }
        if (list.length() == 0) {
            return fail("2001", "没有更多商品了");
        }
        JSONObject user = server.user(request);
        JSONObject data = new JSONObject().put("count", all.length()).put("list", list);
        if (user != null) {
            data.put("points", String.valueOf(points(user)));
        }
        return ok(data);
    }

    /**
     * 1 not started, 2 running, 3 none left, 4 over (a lottery after its draw).
     */
    private int status(JSONObject goods, boolean lottery) throws Exception {
        if (lottery) {
            draw(goods);
            return goods.optBoolean("drawn") ? 4 : 2;
        }
        int status = goods.optInt("status", 2);
        return status == 2 && goods.optInt("stock") <= 0 ? 3 : status;
    }

    private static String statusMsg(int status, boolean lottery) {
        switch (status) {
            case 1:
                return "即将开始";
            case 2:
                return lottery ? "参与抽奖" : "立即兑换";
            case 3:
                return "已兑完";
            default:
                return "已开奖";
        }
    }

    private JSONObject detail(JSONObject goods, boolean lottery) throws Exception {
        int status = status(goods, lottery);
        String id = goods.optString("goods_id");
        JSONObject data = new JSONObject().put("goods_id", id).put("title", goods.optString("title"))
                .put("point", goods.optInt("point")).put("amount", goods.optString("amount"))
                .put("format", goods.optString("format")).put("status", status)
                .put("status_msg", statusMsg(status, lottery)).put("goods_picurl", goods.optString("pic"))
                .put("detail_url", "http://m.shop.example/mall/detail?goods_id=" + id)
                .put("rule_url", "http://m.shop.example/mall/rule?goods_id=" + id)
                .put("share_text", goods.optString("title")).put("share_content", goods.optString("point") + "积分就能拿");
        if (lottery) {
            data.put("inventory", goods.optString("inventory"))
                    .put("apply", String.valueOf(goods.getJSONArray("tickets").length()))
                    .put("lottery_time", Math.max(0, goods.optLong("draw_at") - System.currentTimeMillis()))
                    .put("record_url", "http://m.shop.example/mall/record?goods_id=" + id);
        } else {
            data.put("stock", goods.optString("stock"));
        }
        return data;
    }

    /**
     * Draws a lottery once its time has passed: the first "inventory" tickets win.
     */
    private void draw(JSONObject goods) throws Exception {
        if (goods.optBoolean("drawn") || System.currentTimeMillis() < goods.optLong("draw_at")) {
            return;
        }
        JSONArray tickets = goods.getJSONArray("tickets");
        JSONArray winners = new JSONArray();
        for (int i = 0; i < tickets.length() && i < goods.optInt("inventory"); i++) {
            winners.put(tickets.getJSONObject(i).optString("no"));
        }
        goods.put("winners", winners);
        goods.put("drawn", true);
    }

    // Exchange and lottery.

    private String exchange(JSONObject user, Request request) throws Exception {
        JSONObject goods = find(mall().getJSONArray("exchange"), "goods_id", request.param("goods_id"));
        if (goods == null) {
            return fail("2001", "商品不存在");
        }
        int status = status(goods, false);
        if (status != 2) {
            return fail("1003", status == 1 ? "兑换还没有开始" : "商品已兑完");
        }
        if (user.optString("mobile").isEmpty()) {
            return fail("1009", "兑换前请先绑定手机");
        }
        if (points(user) < goods.optInt("point")) {
            return fail("1007", "积分不足，快去赚积分吧");
        }
        goods.put("stock", goods.optInt("stock") - 1);
        addPoints(user, -goods.optInt("point"), "兑换" + goods.optString("title"));
        JSONObject gift = newGift(goods, "1");
        gift.put("status", "3").put("user", request.param("username")).put("mobile", request.param("mobile"))
                .put("address", request.param("address"));
        gifts(user).put(gift);
        return ok(new JSONObject().put("morder_id", gift.optString("morder_id")));
    }

    private String lottery(JSONObject user, Request request) throws Exception {
        JSONObject goods = find(mall().getJSONArray("lottery"), "goods_id", request.param("goods_id"));
        if (goods == null) {
            return fail("2001", "商品不存在");
        }
        if (status(goods, true) != 2) {
            return fail("1003", "本期抽奖已结束");
        }
        if (user.optString("mobile").isEmpty()) {
            return fail("1007", "抽奖前请先绑定手机");
        }
        if (points(user) < goods.optInt("point")) {
            return fail("1005", "积分不足，快去赚积分吧");
        }
        addPoints(user, -goods.optInt("point"), "抽奖" + goods.optString("title"));
        JSONArray tickets = goods.getJSONArray("tickets");
        String number = goods.optString("goods_id").substring(1) + String.format("%04d", tickets.length() + 1);
        tickets.put(new JSONObject().put("uid", user.optString("uid")).put("no", number)
                .put("time", String.valueOf(System.currentTimeMillis())));
        JSONObject gift = null;
        JSONArray gifts = gifts(user);
        for (int i = 0; i < gifts.length(); i++) {
            if ("2".equals(gifts.getJSONObject(i).optString("type"))
                    && goods.optString("goods_id").equals(gifts.getJSONObject(i).optString("goods_id"))) {
                gift = gifts.getJSONObject(i);
            }
        }
        if (gift == null) {
            gifts.put(newGift(goods, "2"));
        }
        return ok(new JSONObject().put("number", number));
    }

    private JSONObject newGift(JSONObject goods, String type) throws Exception {
        String id = String.valueOf(nextId++);
        return new JSONObject().put("morder_id", "9" + id).put("log_id", id).put("type", type)
                .put("goods_id", goods.optString("goods_id")).put("title", goods.optString("title"))
                .put("point", goods.optString("point")).put("amount", goods.optString("amount"))
                .put("attribute", goods.optString("format")).put("pic", goods.optString("pic"))
                .put("create_time", String.valueOf(System.currentTimeMillis()));
    }

    // Gifts.

    private static JSONArray gifts(JSONObject user) throws Exception {
        JSONArray gifts = user.optJSONArray("gifts");
        if (gifts == null) {
            gifts = new JSONArray();
            user.put("gifts", gifts);
        }
        return gifts;
    }

    /**
     * An exchange gift is "3" (to be sent); a lottery gift "0" before the draw, then "2" won
     * (to be claimed) or "1" lost, and "3" once claimed.
     */
    private String giftStatus(JSONObject user, JSONObject gift) throws Exception {
        if ("1".equals(gift.optString("type")) || "3".equals(gift.optString("status"))) {
            return gift.optString("status");
        }
        JSONObject goods = find(mall().getJSONArray("lottery"), "goods_id", gift.optString("goods_id"));
        draw(goods);
        if (!goods.optBoolean("drawn")) {
            return "0";
        }
        JSONArray winners = goods.getJSONArray("winners");
        JSONArray mine = tickets(user, goods);
        for (int i = 0; i < mine.length(); i++) {
            for (int j = 0; j < winners.length(); j++) {
                if (winners.getString(j).equals(mine.getJSONObject(i).optString("no"))) {
                    return "2";
                }
            }
        }
        return "1";
    }

    private static String giftStatusMsg(String status) {
        if ("0".equals(status)) {
            return "待开奖";
        } else if ("1".equals(status)) {
            return "未中奖";
        } else if ("2".equals(status)) {
            return "已中奖";
        }
        return "待发货";
    }

    private static JSONArray tickets(JSONObject user, JSONObject goods) throws Exception {
        JSONArray all = goods.getJSONArray("tickets");
        JSONArray mine = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (user.optString("uid").equals(all.getJSONObject(i).optString("uid"))) {
                mine.put(all.getJSONObject(i));
            }
        }
        return mine;
    }

    private String giftList(JSONObject user, Request request) throws Exception {
        String type = request.param("type");
        JSONArray gifts = gifts(user);
        JSONArray mine = new JSONArray();
        for (int i = gifts.length() - 1; i >= 0; i--) {
            if (type.equals(gifts.getJSONObject(i).optString("type"))) {
                mine.put(gifts.getJSONObject(i));
            }
        }
        if (mine.length() == 0) {
            return fail("2002", "还没有礼品记录");
        }
        int page = request.intParam("page", 1);
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < mine.length() && i < page * PAGE_SIZE; i++) {
            JSONObject gift = mine.getJSONObject(i);
            String status = giftStatus(user, gift);
            JSONObject goods = find(mall().getJSONArray("lottery"), "goods_id", gift.optString("goods_id"));
            String openTime = "";
            if ("2".equals(type)) {
                openTime = "0".equals(status) ? "开奖时间 " + time(goods.optLong("draw_at")) : "已开奖";
            }
            list.put(new JSONObject().put("goods_id", gift.optString("goods_id")).put("morder_id", gift.optString("morder_id"))
                    .put("log_id", gift.optString("log_id")).put("title", gift.optString("title"))
                    .put("point", gift.optString("point")).put("amount", gift.optString("amount"))
                    .put("attribute", gift.optString("attribute")).put("start_time", gift.optString("create_time"))
                    .put("pic", gift.optString("pic")).put("status", status).put("status_msg", giftStatusMsg(status))
                    .put("type", type).put("type_name", "1".equals(type) ? "积分兑换" : "幸运抽奖")
                    .put("open_time_status", openTime));
        }
        if (list.length() == 0) {
            return fail("2002", "没有更多了");
        }
        return ok(new JSONObject().put("count", mine.length()).put("list", list));
    }

    private JSONObject giftDetail(JSONObject user, JSONObject gift) throws Exception {
        String status = giftStatus(user, gift);
        JSONObject data = new JSONObject().put("morder_id", gift.optString("morder_id")).put("morder_type", gift.optString("type"))
                .put("morder_create_time", gift.optString("create_time")).put("morder_attribute", gift.optString("attribute"))
                .put("morder_title", gift.optString("title")).put("morder_price", gift.optString("amount"))
                .put("morder_goods_pic", gift.optString("pic")).put("morder_point", gift.optString("point"))
                .put("morder_status_code", status).put("morder_status", giftStatusMsg(status))
                .put("morder_user", gift.optString("user")).put("morder_mobile", gift.optString("mobile"))
                .put("morder_address", gift.optString("address"))
                .put("has_address", user.optJSONArray("addresses") != null && user.optJSONArray("addresses").length() > 0 ? "1" : "0")
                .put("get_lottery_flag", "2".equals(status) ? 1 : 0).put("get_lottery_content", "领取奖品");
        JSONArray records = new JSONArray();
        if ("2".equals(gift.optString("type"))) {
            JSONObject goods = find(mall().getJSONArray("lottery"), "goods_id", gift.optString("goods_id"));
            JSONArray mine = tickets(user, goods);
            JSONArray winners = goods.optJSONArray("winners");
            for (int i = 0; i < mine.length(); i++) {
                String no = mine.getJSONObject(i).optString("no");
                String won = winners == null ? "0" : (winners.toString().contains("\"" + no + "\"") ? "1" : "2");
                records.put(new JSONObject().put("lottery_create_time", mine.getJSONObject(i).optString("time"))
                        .put("lottery_no", no).put("lottery_status", won));
            }
            if (winners != null) {
                data.put("morder_draw_no", join(winners));
            } else {
                data.put("open_time_status", String.valueOf(Math.max(0, goods.optLong("draw_at") - System.currentTimeMillis())));
            }
        }
        return data.put("lottery_list", records);
    }

    private String claim(JSONObject user, Request request) throws Exception {
        JSONObject gift = find(gifts(user), "morder_id", request.param("morder_id"));
        if (gift == null || !"2".equals(giftStatus(user, gift))) {
            return fail("2001", "没有可领取的奖品");
        }
        JSONObject address = find(user.optJSONArray("addresses"), "id", request.param("add_id"));
        if (address == null) {
            return fail("2001", "收货地址不存在");
        }
        String text = address.optString("province") + address.optString("city") + address.optString("town") + address.optString("addr");
        gift.put("status", "3").put("user", address.optString("username")).put("mobile", address.optString("mobile"))
                .put("address", text);
        return ok(new JSONObject().put("claim_status", "1000").put("claim_title", "领奖成功")
                .put("claim_content", "奖品将寄往" + text));
    }

    // Sign-in.

    /**
     * One sign-in a day; the streak goes on when the last sign-in was the day before, and gives
     * 5 points a day of the streak, at most 40.
     */
    private String sign(JSONObject user) throws Exception {
        long today = day(System.currentTimeMillis());
        long last = user.optLong("last_sign_day", -1);
        if (last == today) {
            return fail("2002", "今天已经签到过了");
        }
        int days = last == today - 1 ? user.optInt("sign_days") + 1 : 1;
        int amount = Math.min(days, 8) * 5;
        user.put("last_sign_day", today).put("sign_days", days);
        addPoints(user, amount, "签到");
        return ok(new JSONObject().put("point", String.valueOf(points(user))).put("amount", String.valueOf(amount))
                .put("days", String.valueOf(days)));
    }

    private String signActivity(JSONObject user) throws Exception {
        JSONObject sign = mall().getJSONObject("sign");
        JSONObject data = new JSONObject().put("qiandao", sign.getJSONArray("qiandao"))
                .put("recommend", sign.getJSONObject("recommend"))
                .put("systime", String.valueOf(System.currentTimeMillis() / 1000));
        if (user != null) {
            long today = day(System.currentTimeMillis());
            long last = user.optLong("last_sign_day", -1);
            boolean signed = last == today;
            // the streak as it stands today: it is lost after a day without sign-in
            int days = last >= today - 1 ? user.optInt("sign_days") : 0;
            int next = signed ? Math.min(days, 8) * 5 : Math.min(days + 1, 8) * 5;
            data.put("datasign", new JSONObject().put("sign_point", String.valueOf(next))
                    .put("points", String.valueOf(points(user))).put("sign_days", String.valueOf(days))
                    .put("has_sign", signed ? "1" : "0"));
        }
        return ok(data);
    }

    // Points.

    private static int points(JSONObject user) {
        try {
            return Integer.parseInt(user.optString("points", "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Changes the user's points and puts the record first in "scores" (the core's score list).
     */
    private static void addPoints(JSONObject user, int delta, String source) throws Exception {
        user.put("points", String.valueOf(points(user) + delta));
        JSONArray scores = user.optJSONArray("scores");
        JSONArray updated = new JSONArray().put(new JSONObject().put("source", source)
                .put("score", String.valueOf(Math.abs(delta))).put("datetime", System.currentTimeMillis() / 1000)
                .put("act", delta < 0 ? "-" : "+"));
        for (int i = 0; scores != null && i < scores.length(); i++) {
            updated.put(scores.get(i));
        }
        user.put("scores", updated);
    }

    private static JSONObject defaultAddress(JSONObject user) throws Exception {
        JSONArray addresses = user.optJSONArray("addresses");
        if (addresses == null || addresses.length() == 0) {
            return null;
        }
        JSONObject address = find(addresses, "default", "1");
        return address != null ? address : addresses.getJSONObject(0);
    }

    // Helpers.

    private static JSONObject find(JSONArray list, String field, String value) throws Exception {
        for (int i = 0; list != null && i < list.length(); i++) {
            if (value.equals(list.getJSONObject(i).optString(field))) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    private static long day(long millis) {
        return (millis + TimeZone.getDefault().getOffset(millis)) / DAY;
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
    }

    private static String join(JSONArray values) throws Exception {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < values.length(); i++) {
            text.append(i == 0 ? "" : ",").append(values.getString(i));
        }
        return text.toString();
    }
}
