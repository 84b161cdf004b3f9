package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The shopping bag, order confirm, payment and coupon requests of the stand-in server, answered
 * from each user's bag, coupons and orders kept in the server's state and from the "bag" section
 * of the catalogue (activities, coupons, activation codes). Goods come from the catalogue's goods,
 * their SKUs (price, stock, colour and size) from its "goods_detail". No payment of a pay client is
 * ever received: an order stays unpaid unless the user's wallet balance pays all of it.
 */
public class BagApi extends Api {

    /** How long the bag holds its goods after the last add. */
    private static final long HOLD_MILLIS = 20 * 60 * 1000L;
    /** How long a new order waits to be paid. */
    private static final long PAY_SECONDS = 30 * 60;

    private static final Set<String> PATHS = new HashSet<String>(Arrays.asList(
            "cart/lists", "cart/add", "cart/addbatch", "cart/incr", "cart/del", "cart/check",
            "cart/quicksettlement", "coupon/receive", "coupon/brand", "coupon/pickup", "order/preview", "order/create", "pay/sync",
            "pay/immediately", "coupon/list3", "coupon/cart", "coupon/activate"));

    private int sequence = 1000;

    public BagApi(ShopServer server) {
        super(server);
    }

    static class Line {
        String goodsId;
        String skuId;
        int num;

        Line(String goodsId, String skuId, int num) {
            this.goodsId = goodsId;
            this.skuId = skuId;
            this.num = num;
        }
    }

    static class Bag {
        final List<Line> lines = new ArrayList<Line>();
        final List<Line> history = new ArrayList<Line>();
        long timeout;
    }

    @Override
    public String handle(Request r) throws Exception {
        if (!PATHS.contains(r.path)) {
            return null;
        }
        JSONObject user = server.buyer(r);
        if (user == null) {
            return fail("2002", "请先登录");
        }
        String uid = user.optString("uid");
        Bag bag = bag(uid);
        synchronized (bag) {
            expire(uid, bag);
            switch (r.path) {
                case "cart/lists":
                    if ("1".equals(r.param("is_reset"))) {
                        bag.lines.clear();
                        countBag(uid, bag);
                    }
                    return ok(bagJson(uid, bag, couponCode(r), "1".equals(r.param("cancel_coupon"))));
                case "cart/add":
                    return add(uid, bag, r.param("goods_id"), r.param("sku_id"), r.intParam("num", 1));
                case "cart/addbatch":
                    return addBatch(uid, bag, new JSONArray(r.param("goods", "[]")));
                case "cart/incr":
                    return incr(uid, bag, r.param("goods_id"), r.param("sku_id"), r.intParam("num", 0));
                case "cart/del":
                    return delete(uid, bag, new JSONArray(r.param("goods_info", "[]")), r.param("from_type"));
                case "cart/check":
                    return check(bag);
                case "cart/quicksettlement":
                    return quickSettlement(uid, bag, r);
                case "coupon/receive":
                case "coupon/pickup":
                    return receiveBrandCoupon(uid, r.param("coupon_id"));
                case "coupon/brand":
                    return brandCoupons(uid, r.param("brand_id"));
                case "order/preview":
                    return preview(uid, bag, r);
                case "order/create":
                    return createOrder(uid, user, bag, r);
                case "pay/sync":
                    return paySync(uid, r.param("order_no"));
                case "pay/immediately":
                    return payNow(uid, r.param("order_no"), r.param("pay_type"));
                case "coupon/list3":
                    return couponList(uid, r.intParam("page", 1), r.intParam("pagenum", 10));
                case "coupon/cart":
                    return cartCoupons(uid, bag);
                default:
                    return activate(uid, r.param("coupon_code"));
            }
        }
    }

    // ---------------------------------------------------------------- state

    private Bag bag(String uid) {
        synchronized (server.state) {
            Bag bag = (Bag) server.state.get("bag/" + uid);
            if (bag == null) {
                bag = new Bag();
                server.state.put("bag/" + uid, bag);
            }
            return bag;
        }
    }

    /**
     * The user's coupons; the catalogue's "user_coupons" are given to every user at first.
     */
    @SuppressWarnings("unchecked")
    private List<JSONObject> coupons(String uid) throws JSONException {
        synchronized (server.state) {
            List<JSONObject> coupons = (List<JSONObject>) server.state.get("coupons/" + uid);
            if (coupons == null) {
                coupons = new ArrayList<JSONObject>();
                JSONArray given = section().optJSONArray("user_coupons");
                for (int i = 0; given != null && i < given.length(); i++) {
                    coupons.add(newCoupon(given.optJSONObject(i), uid + "-" + i));
                }
                server.state.put("coupons/" + uid, coupons);
            }
            return coupons;
        }
    }

    /**
     * The orders of all users, kept for the order pages as well.
     */
    @SuppressWarnings("unchecked")
    private List<JSONObject> orders() {
        synchronized (server.state) {
            List<JSONObject> orders = (List<JSONObject>) server.state.get("orders");
            if (orders == null) {
                orders = new ArrayList<JSONObject>();
                server.state.put("orders", orders);
            }
            return orders;
        }
    }

    private JSONObject section() {
        JSONObject section = server.catalogue.optJSONObject("bag");
        return section == null ? new JSONObject() : section;
    }

    /**
     * A goods' SKU of that id, from the catalogue's "goods_detail" "skus"; a goods without them is
     * its own single SKU, of the goods' id. Null for an id that the goods does not hold.
     */
    private JSONObject sku(JSONObject goods, String skuId) {
        JSONObject detail = goods == null ? null
                : server.catalogue.optJSONObject("goods_detail").optJSONObject(goods.optString("goods_id"));
        JSONArray skus = detail == null ? null : detail.optJSONArray("skus");
        if (goods != null && skus == null) {
            return skuId.equals(goods.optString("goods_id")) ? goods : null;
        }
        for (int i = 0; skus != null && i < skus.length(); i++) {
            if (skuId.equals(skus.optJSONObject(i).optString("sku_id"))) {
                return skus.optJSONObject(i);
            }
        }
        return null;
    }

    private int stock(Line line) {
        JSONObject sku = sku(server.goodsById(line.goodsId), line.skuId);
        return sku == null ? 0 : sku.optInt("stock");
    }

    private boolean valid(Line line) {
        JSONObject goods = server.goodsById(line.goodsId);
        return goods != null && goods.optInt("status", 1) == 1 && stock(line) >= line.num;
    }

    private static Line find(List<Line> lines, String goodsId, String skuId) {
        for (Line line : lines) {
            if (line.goodsId.equals(goodsId) && line.skuId.equals(skuId)) {
                return line;
            }
        }
        return null;
    }

    /**
     * A bag past its hold time gives its goods back: they move to the recently removed goods.
     */
    private void expire(String uid, Bag bag) {
        if (!bag.lines.isEmpty() && System.currentTimeMillis() > bag.timeout) {
            for (Line line : bag.lines) {
                toHistory(bag, line);
            }
            bag.lines.clear();
            countBag(uid, bag);
        }
    }

    private static void toHistory(Bag bag, Line line) {
        Line old = find(bag.history, line.goodsId, line.skuId);
        if (old != null) {
            bag.history.remove(old);
        }
        bag.history.add(0, line);
    }

    private int count(Bag bag) {
        int count = 0;
        for (Line line : bag.lines) {
            count += line.num;
        }
        return count;
    }

    private void countBag(String uid, Bag bag) {
        server.addCounter(uid, "shopcarNum", count(bag) - server.counter(uid, "shopcarNum"));
    }

    private JSONObject increment(Bag bag) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("cart_sku", count(bag));
        data.put("cart_time_out", bag.lines.isEmpty() ? 0 : bag.timeout);
        data.put("server_current_time", System.currentTimeMillis());
        return data;
    }

    // ---------------------------------------------------------------- money

    static int cents(String price) {
        if (price == null || price.isEmpty()) {
            return 0;
        }
        return (int) Math.round(Double.parseDouble(price) * 100);
    }

    static String yuan(int cents) {
        return String.format("%d.%02d", cents / 100, cents % 100);
    }

    private int price(Line line) {
        return cents(sku(server.goodsById(line.goodsId), line.skuId).optString("cprice")) * line.num;
    }

    private int goodsTotal(Bag bag) {
        int total = 0;
        for (Line line : bag.lines) {
            if (valid(line)) {
                total += price(line);
            }
        }
        return total;
    }

    /**
     * The bag's valid lines by activity: an activity takes the goods of its brand; the others go
     * under activity 0.
     */
    private Map<JSONObject, List<Line>> groups(Bag bag) {
        Map<JSONObject, List<Line>> groups = new LinkedHashMap<JSONObject, List<Line>>();
        JSONArray activities = section().optJSONArray("activities");
        JSONObject none = new JSONObject();
        for (Line line : bag.lines) {
            JSONObject group = none;
            String brand = server.goodsById(line.goodsId) == null ? "" : server.goodsById(line.goodsId).optString("brand_id");
            for (int i = 0; activities != null && i < activities.length(); i++) {
                if (brand.equals(activities.optJSONObject(i).optString("brand_id"))) {
                    group = activities.optJSONObject(i);
                }
            }
            if (!groups.containsKey(group)) {
                groups.put(group, new ArrayList<Line>());
            }
            groups.get(group).add(line);
        }
        return groups;
    }

    /**
     * What the activities take off: each activity whose goods reach its threshold.
     */
    private int activityReduce(Bag bag) {
        int reduce = 0;
        for (Map.Entry<JSONObject, List<Line>> group : groups(bag).entrySet()) {
            int sum = 0;
            for (Line line : group.getValue()) {
                if (valid(line)) {
                    sum += price(line);
                }
            }
            if (group.getKey().has("full") && sum >= cents(group.getKey().optString("full"))) {
                reduce += cents(group.getKey().optString("reduce"));
            }
        }
        return reduce;
    }

    // ---------------------------------------------------------------- coupons

    private JSONObject newCoupon(JSONObject template, String code) throws JSONException {
        JSONObject coupon = new JSONObject(template.toString());
        coupon.put("coupon_code", code);
        coupon.put("status", 0);
        return coupon;
    }

    private static String couponCode(Request r) {
        String code = r.param("coupon_code");
        if (code.isEmpty() && !r.param("content").isEmpty()) {
            try {
                code = new JSONObject(r.param("content")).optString("coupon_code");
            } catch (JSONException e) {
                code = "";
            }
        }
        return code;
    }

    /**
     * The user's unused coupon of that code, when the price reaches its threshold.
     */
    private JSONObject usableCoupon(String uid, String code, int price) throws JSONException {
        for (JSONObject coupon : coupons(uid)) {
            if (coupon.optString("coupon_code").equals(code) && coupon.optInt("status") == 0
                    && price >= cents(coupon.optString("min"))) {
                return coupon;
            }
        }
        return null;
    }

    private JSONObject couponJson(JSONObject coupon, boolean canUse) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("ju_id", coupon.optInt("ju_id"));
        json.put("coupon_code", coupon.optString("coupon_code"));
        json.put("status", coupon.optInt("status"));
        json.put("money", coupon.optString("money"));
        json.put("start_time", coupon.optString("start_time"));
        json.put("end_time", coupon.optString("end_time"));
        json.put("coupon_name", coupon.optString("coupon_name"));
        json.put("ap_belone_name", coupon.optString("ap_belone_name"));
        json.put("ab_use_platform", coupon.optString("ab_use_platform"));
        json.put("coupon_use_condition", canUse || coupon.optInt("status") != 0
                ? "满" + coupon.optString("min") + "元可用" : "还差" + coupon.optString("min") + "元门槛");
        return json;
    }

    private String couponList(String uid, int page, int pageNum) throws JSONException {
        List<JSONObject> sorted = new ArrayList<JSONObject>();
        for (JSONObject coupon : coupons(uid)) {
            if (coupon.optInt("status") == 0) {
                sorted.add(coupon);
            }
        }
        for (JSONObject coupon : coupons(uid)) {
            if (coupon.optInt("status") != 0) {
                sorted.add(coupon);
            }
        }
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * pageNum; i < Math.min(sorted.size(), page * pageNum); i++) {
            list.put(couponJson(sorted.get(i), true));
        }
        JSONObject data = new JSONObject();
        data.put("rule_url", section().optString("coupon_rule_url"));
        data.put("couponcenter", "");
        data.put("nopage", "");
        data.put("list", list);
        return ok(data);
    }

    private String cartCoupons(String uid, Bag bag) throws JSONException {
        int price = goodsTotal(bag) - activityReduce(bag);
        JSONArray available = new JSONArray();
        JSONArray invalid = new JSONArray();
        for (JSONObject coupon : coupons(uid)) {
            if (coupon.optInt("status") == 0) {
                boolean canUse = price >= cents(coupon.optString("min"));
                (canUse ? available : invalid).put(couponJson(coupon, canUse));
            }
        }
        JSONObject data = new JSONObject();
        data.put("available_lists", available);
        data.put("invalid_lists", invalid);
        data.put("couponActivePos", "2");
        return ok(data);
    }

    /**
     * An activation code of the catalogue gives its coupon once; a used code says so, an unknown
     * code is refused.
     */
    @SuppressWarnings("unchecked")
    private String activate(String uid, String code) throws JSONException {
        JSONObject template = section().optJSONObject("activation_codes") == null ? null
                : section().optJSONObject("activation_codes").optJSONObject(code.trim().toUpperCase());
        if (template == null) {
            return fail("2001", "激活码无效，请重新输入");
        }
        Set<String> used;
        synchronized (server.state) {
            used = (Set<String>) server.state.get("activated/" + uid);
            if (used == null) {
                used = new HashSet<String>();
                server.state.put("activated/" + uid, used);
            }
        }
        JSONObject result = new JSONObject();
        if (!used.add(code.trim().toUpperCase())) {
            result.put("status", "2");
            result.put("content", "该激活码已使用过");
        } else {
            coupons(uid).add(newCoupon(template, code.trim().toUpperCase() + "-" + uid));
            result.put("status", "3");
            result.put("content", "激活成功，优惠券已放入您的账户");
        }
        return ok(result);
    }

    /**
     * Brand coupons of the catalogue: each has a number to give away, and a user gets it once.
     */
    private String receiveBrandCoupon(String uid, String couponId) throws JSONException {
        JSONObject brandCoupon = brandCoupon(couponId);
        if (brandCoupon == null) {
            return fail("2001", "优惠券不存在");
        }
        if (hasBrandCoupon(uid, couponId)) {
            return fail("2003", "您已领取过该优惠券");
        }
        if (brandCoupon.optInt("count") <= 0) {
            return fail("2002", "优惠券已领完");
        }
        brandCoupon.put("count", brandCoupon.optInt("count") - 1);
        JSONObject coupon = newCoupon(brandCoupon, "B" + couponId + "-" + uid);
        coupon.put("brand_coupon_id", couponId);
        coupons(uid).add(coupon);
        return envelope("1000", "领取成功", null);
    }

    /**
     * The coupons of a brand as the goods page lists them, each with the user's state of it.
     */
    private String brandCoupons(String uid, String brandId) throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray all = section().optJSONArray("brand_coupons");
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject coupon = all.optJSONObject(i);
            if (coupon.optString("brand_id").equals(brandId)) {
                list.put(brandCouponJson(uid, coupon));
            }
        }
        JSONObject data = new JSONObject();
        data.put("coupons", list);
        return ok(data);
    }

    /**
     * A brand coupon with its state for the user: 1 can be picked up, 2 picked up, 3 none left.
     */
    private JSONObject brandCouponJson(String uid, JSONObject coupon) throws JSONException {
        JSONObject json = new JSONObject(coupon.toString());
        int status = hasBrandCoupon(uid, coupon.optString("coupon_id")) ? 2 : coupon.optInt("count") > 0 ? 1 : 3;
        json.put("status", status);
        json.put("status_txt", status == 1 ? "领取" : status == 2 ? "已领取" : "已领完");
        json.put("content", "满" + coupon.optString("min") + "减" + coupon.optString("money"));
        return json;
    }

    private JSONObject brandCoupon(String couponId) {
        JSONArray all = section().optJSONArray("brand_coupons");
        for (int i = 0; all != null && i < all.length(); i++) {
            if (couponId.equals(all.optJSONObject(i).optString("coupon_id"))) {
                return all.optJSONObject(i);
            }
        }
        return null;
    }

    private boolean hasBrandCoupon(String uid, String couponId) throws JSONException {
        for (JSONObject coupon : coupons(uid)) {
            if (couponId.equals(coupon.optString("brand_coupon_id"))) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- the bag

    private JSONObject lineJson(String uid, Line line) throws JSONException {
        JSONObject goods = server.goodsById(line.goodsId);
        JSONObject sku = sku(goods, line.skuId);
        int stock = stock(line);
        JSONObject json = new JSONObject();
        json.put("goods_id", line.goodsId);
        json.put("sku_id", line.skuId);
        json.put("num", line.num);
        json.put("totalNum", line.num);
        if (goods == null) {
            json.put("status", 0);
            json.put("status_text", "商品已下架");
            return json;
        }
        json.put("title", goods.optString("title"));
        json.put("images", goods.optString("pic_url"));
        json.put("oprice", (sku == null ? goods : sku).optString("price", goods.optString("oprice")));
        json.put("cprice", (sku == null ? goods : sku).optString("cprice"));
        json.put("av_zvalue", sku == null ? "" : sku.optString("av_zvalue"));
        json.put("av_fvalue", sku == null ? "" : sku.optString("av_fvalue"));
        boolean valid = valid(line);
        json.put("status", valid ? 1 : 2);
        json.put("status_text", valid ? "" : stock == 0 ? "已售罄" : "库存不足，仅剩" + stock + "件");
        json.put("is_able_add", line.num < stock ? 1 : 0);
        json.put("lowStock", valid && stock <= 5 ? "仅剩" + stock + "件" : "");
        JSONArray brandCoupons = new JSONArray();
        JSONArray all = section().optJSONArray("brand_coupons");
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject coupon = all.optJSONObject(i);
            if (coupon.optString("brand_id").equals(goods.optString("brand_id"))) {
                brandCoupons.put(brandCouponJson(uid, coupon));
            }
        }
        json.put("brandCoupon", brandCoupons);
        return json;
    }

    private JSONObject bagJson(String uid, Bag bag, String couponCode, boolean cancelCoupon) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("cart_sku", count(bag));
        data.put("server_current_time", System.currentTimeMillis());
        data.put("cart_time_out", bag.lines.isEmpty() ? 0 : bag.timeout);
        JSONArray activityGoods = new JSONArray();
        StringBuilder activityIds = new StringBuilder();
        for (Map.Entry<JSONObject, List<Line>> group : groups(bag).entrySet()) {
            JSONObject json = new JSONObject();
            JSONObject activity = group.getKey();
            json.put("activity_id", activity.optInt("activity_id"));
            json.put("activity_tag", activity.optString("activity_tag"));
            json.put("activity_line1", activity.optString("activity_line1"));
            json.put("activity_line2", activity.optString("activity_line2"));
            json.put("activity_url", activity.optString("activity_url"));
            JSONArray cartGoods = new JSONArray();
            for (Line line : group.getValue()) {
                cartGoods.put(lineJson(uid, line));
            }
            json.put("cart_goods", cartGoods);
            activityGoods.put(json);
            if (activity.optInt("activity_id") != 0) {
                activityIds.append(activityIds.length() == 0 ? "" : ",").append(activity.optInt("activity_id"));
            }
        }
        data.put("activity_goods", activityGoods);
        data.put("activity_ids", activityIds.toString());
        JSONArray history = new JSONArray();
        for (Line line : bag.history) {
            history.put(lineJson(uid, line));
        }
        data.put("history_goods", history);
        JSONArray hot = new JSONArray();
        JSONArray hotIds = section().optJSONArray("hot_goods");
        for (int i = 0; hotIds != null && i < hotIds.length(); i++) {
            JSONObject goods = server.goodsById(hotIds.optString(i));
            if (goods != null) {
                JSONObject json = new JSONObject();
                json.put("goods_id", goods.optString("goods_id"));
                json.put("brand_id", goods.optString("brand_id"));
                json.put("title", goods.optString("title"));
                json.put("pic_url", goods.optString("pic_url"));
                json.put("oprice", goods.optString("oprice"));
                json.put("cprice", goods.optString("cprice"));
                json.put("goods_jump_url", goods.optString("jump_url"));
                json.put("goods_type_name", "爆款");
                json.put("goods_type_color", "0xff4965");
                hot.put(json);
            }
        }
        data.put("hot_goods", hot);
        if (section().has("notice")) {
            data.put("notice", section().optJSONObject("notice"));
        }

        int goodsTotal = goodsTotal(bag);
        int actReduce = activityReduce(bag);
        int actPrice = goodsTotal - actReduce;
        JSONObject coupon = cancelCoupon || couponCode.isEmpty() ? null : usableCoupon(uid, couponCode, actPrice);
        int couponMoney = coupon == null ? 0 : Math.min(cents(coupon.optString("money")), actPrice);
        JSONObject couponJson = new JSONObject();
        if (coupon != null) {
            couponJson.put("ju_id", coupon.optInt("ju_id"));
            couponJson.put("coupon_code", coupon.optString("coupon_code"));
            couponJson.put("coupon_name", coupon.optString("coupon_name"));
            couponJson.put("money", coupon.optString("money"));
            couponJson.put("use_condition", "满" + coupon.optString("min") + "元可用");
            couponJson.put("range", coupon.optString("ap_belone_name"));
        } else {
            int usable = 0;
            for (JSONObject c : coupons(uid)) {
                if (c.optInt("status") == 0 && actPrice >= cents(c.optString("min"))) {
                    usable++;
                }
            }
            couponJson.put("ju_id", 0);
            couponJson.put("count_desc", usable + "张可用");
        }
        data.put("coupon", couponJson);
        data.put("total_goods_price", yuan(goodsTotal));
        data.put("total_act_reduce_money", yuan(actReduce));
        data.put("total_act_price", yuan(actPrice));
        data.put("total_real_price", yuan(actPrice - couponMoney));
        data.put("total_reduce_money", yuan(actReduce + couponMoney));
        data.put("isSupportQuickSett", address(uid, "") == null ? 0 : 1);
        return data;
    }

    private String add(String uid, Bag bag, String goodsId, String skuId, int num) throws JSONException {
        if (sku(server.goodsById(goodsId), skuId) == null) {
            return fail("2001", "商品不存在");
        }
        Line line = find(bag.lines, goodsId, skuId);
        int total = (line == null ? 0 : line.num) + num;
        int stock = sku(server.goodsById(goodsId), skuId).optInt("stock");
        if (num < 1 || total > stock) {
            return fail("2004", "库存不足，最多可购买" + stock + "件");
        }
        if (line == null) {
            bag.lines.add(new Line(goodsId, skuId, num));
            Line old = find(bag.history, goodsId, skuId);
            if (old != null) {
                bag.history.remove(old);
            }
        } else {
            line.num = total;
        }
        bag.timeout = System.currentTimeMillis() + HOLD_MILLIS;
        countBag(uid, bag);
        return envelope("1000", "加入购物车成功", increment(bag));
    }

    private String addBatch(String uid, Bag bag, JSONArray goods) throws JSONException {
        int added = 0;
        for (int i = 0; i < goods.length(); i++) {
            JSONObject item = goods.optJSONObject(i);
            String reply = add(uid, bag, item.optString("goods_id"), item.optString("sku_id"), item.optInt("num", 1));
            if (reply.contains("\"1000\"")) {
                added++;
            }
        }
        return added == 0 ? fail("2004", "商品已售罄，未能加入购物车") : envelope("1000", "已加入购物车", increment(bag));
    }

    private String incr(String uid, Bag bag, String goodsId, String skuId, int num) throws JSONException {
        Line line = find(bag.lines, goodsId, skuId);
        if (line == null) {
            return fail("2001", "商品不在购物车中");
        }
        if (num < 1) {
            return fail("2001", "商品数量不能少于1件");
        }
        int stock = stock(line);
        if (num > stock) {
            return fail("2004", "库存不足，最多可购买" + stock + "件");
        }
        line.num = num;
        countBag(uid, bag);
        return envelope("1000", "修改成功", increment(bag));
    }

    /**
     * from_type 2 removes goods from the recently removed list; otherwise they leave the bag for
     * that list.
     */
    private String delete(String uid, Bag bag, JSONArray goods, String fromType) throws JSONException {
        for (int i = 0; i < goods.length(); i++) {
            JSONObject item = goods.optJSONObject(i);
            String goodsId = item.optString("goods_id");
            String skuId = item.optString("sku_id");
            if ("2".equals(fromType)) {
                Line line = find(bag.history, goodsId, skuId);
                if (line != null) {
                    bag.history.remove(line);
                }
            } else {
                Line line = find(bag.lines, goodsId, skuId);
                if (line != null) {
                    bag.lines.remove(line);
                    toHistory(bag, line);
                }
            }
        }
        countBag(uid, bag);
        return envelope("1000", "删除成功", increment(bag));
    }

    /**
     * Before an order: goods that can no longer be bought are answered with msg_code 2 for the
     * buyer to remove.
     */
    private String check(Bag bag) throws JSONException {
        JSONArray invalid = new JSONArray();
        int validCount = 0;
        for (Line line : bag.lines) {
            if (valid(line)) {
                validCount++;
            } else {
                invalid.put(lineJson("", line));
            }
        }
        if (validCount == 0 && invalid.length() == 0) {
            return fail("2001", "购物车中没有可购买的商品");
        }
        JSONObject data = new JSONObject();
        data.put("msg_code", invalid.length() == 0 ? 0 : 2);
        data.put("msg", invalid.length() == 0 ? "" : "以下商品无法购买，请删除后再结算");
        data.put("goods", invalid);
        return ok(data);
    }

    // ---------------------------------------------------------------- orders

    /**
     * The user's addresses, as the address pages keep them on the user.
     */
    private List<JSONObject> addresses(String uid) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        JSONObject user = server.userById(uid);
        JSONArray array = user == null ? null : user.optJSONArray("addresses");
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optJSONObject(i));
        }
        return list;
    }

    /**
     * The user's address of that id, else the default one, else the first; null when there is
     * none.
     */
    private JSONObject address(String uid, String id) {
        JSONObject chosen = null;
        for (JSONObject address : addresses(uid)) {
            if (address.optString("id").equals(id)) {
                return address;
            }
            boolean isDefault = "1".equals(address.optString("default")) || "1".equals(address.optString("select"));
            if (chosen == null || isDefault) {
                chosen = address;
            }
        }
        return chosen;
    }

    private static JSONObject payment(String type) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", type);
        json.put("name", "6".equals(type) ? "支付宝" : "7".equals(type) ? "微信支付" : "11".equals(type) ? "银联支付" : "其他支付");
        return json;
    }

    private String quickSettlement(String uid, Bag bag, Request r) throws JSONException {
        JSONObject address = address(uid, r.param("addrId"));
        if (address == null) {
            return fail("2005", "请先填写收货地址");
        }
        JSONObject data = new JSONObject();
        data.put("address", address);
        data.put("payment", payment(r.param("payTypeld").isEmpty() ? "6" : r.param("payTypeld")));
        data.put("activity_ids", "");
        JSONObject amount = new JSONObject();
        JSONObject bagJson = bagJson(uid, bag, r.param("couponCode"), false);
        amount.put("orderAmount", bagJson.optString("total_real_price"));
        amount.put("orderFree", "0.00");
        data.put("amount", amount);
        return ok(data);
    }

    private String preview(String uid, Bag bag, Request r) throws JSONException {
        if (goodsTotal(bag) == 0) {
            return fail("2001", "购物车中没有可购买的商品");
        }
        JSONObject data = new JSONObject();
        data.put("code", 0);
        data.put("key", 1);
        data.put("isRequire", 0);
        data.put("cart_sku", count(bag));

        JSONObject selected = address(uid, r.param("addr"));
        JSONObject address = new JSONObject();
        JSONArray list = new JSONArray(addresses(uid));
        address.put("selectedId", selected == null ? "" : selected.optString("id"));
        address.put("count", list.length());
        address.put("limitNum", 20);
        address.put("list", list);
        data.put("address", address);

        Map<String, JSONObject> shops = new LinkedHashMap<String, JSONObject>();
        for (Line line : bag.lines) {
            if (valid(line)) {
                JSONObject goods = server.goodsById(line.goodsId);
                JSONObject shop = shops.get(goods.optString("shop_id"));
                if (shop == null) {
                    shop = new JSONObject();
                    shop.put("shop_id", goods.optString("shop_id"));
                    shop.put("shop_name", goods.optString("shop_name"));
                    shop.put("goods", new JSONArray());
                    shops.put(goods.optString("shop_id"), shop);
                }
                shop.optJSONArray("goods").put(lineJson(uid, line));
            }
        }
        JSONObject barn = new JSONObject();
        barn.put("barn_name", "商家发货");
        barn.put("shops", new JSONArray(shops.values()));
        data.put("barns", new JSONArray().put(barn));

        JSONArray ways = new JSONArray();
        String[][] methods = {{"6", "支付宝", "0"}, {"7", "微信支付", "0"}, {"11", "银联支付", "1"}};
        for (int i = 0; i < methods.length; i++) {
            JSONObject way = payment(methods[i][0]);
            way.put("is_hidden", methods[i][2]);
            way.put("has_discount", "0");
            way.put("msg_type", "1");
            way.put("sort", i + 1);
            ways.put(way);
        }
        data.put("pay_way_list", ways);

        int goodsTotal = goodsTotal(bag);
        int actReduce = activityReduce(bag);
        JSONObject coupon = "1".equals(cancelCoupon(r)) ? null : usableCoupon(uid, couponCode(r), goodsTotal - actReduce);
        int couponMoney = coupon == null ? 0 : Math.min(cents(coupon.optString("money")), goodsTotal - actReduce);
        data.put("cart_price", yuan(goodsTotal));
        data.put("activity_price", yuan(actReduce));
        data.put("coupon_price", yuan(couponMoney));
        data.put("order_free", "0.00");
        data.put("express_desc", "全场包邮");
        data.put("real_price", yuan(goodsTotal - actReduce - couponMoney));
        data.put("purse", purse(server.userById(uid), goodsTotal - actReduce - couponMoney));
        return ok(data);
    }

    /** The user's wallet balance (as the wallet pages keep it on the user), in cents. */
    private static int balance(JSONObject user) {
        return (int) Math.round(user.optDouble("balance", 0) * 100);
    }

    /**
     * The wallet row of the order preview: status 1000 when the balance pays the whole price, 1003
     * when it pays a part (the balance), 1002 when there is no balance; isSetPwd 1 when the user
     * has a pay password.
     */
    private static JSONObject purse(JSONObject user, int price) throws JSONException {
        int balance = balance(user);
        JSONObject purse = new JSONObject();
        purse.put("status", balance <= 0 ? 1002 : balance >= price ? 1000 : 1003);
        purse.put("msg", "钱包余额 ¥" + yuan(Math.max(balance, 0)));
        purse.put("balance", yuan(Math.max(balance, 0)));
        purse.put("payListTips", "还需支付 ¥" + yuan(Math.max(price - balance, 0)));
        purse.put("has_discount", 0);
        purse.put("isSetPwd", user.optString("pay_password").isEmpty() ? 0 : 1);
        purse.put("checked", 0);
        return purse;
    }

    private static String cancelCoupon(Request r) {
        try {
            return r.param("content").isEmpty() ? "" : new JSONObject(r.param("content")).optString("cancel_coupon");
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * An order of the bag's valid goods to the chosen address: the goods leave the bag, the coupon
     * is used, and the order waits to be paid.
     */
    private String createOrder(String uid, JSONObject user, Bag bag, Request r) throws JSONException {
        JSONObject address = address(uid, r.param("addr"));
        if (address == null || !address.optString("id").equals(r.param("addr"))) {
            return fail("41017", "请选择收货地址");
        }
        int goodsTotal = goodsTotal(bag);
        if (goodsTotal == 0) {
            return fail("2001", "购物车中没有可购买的商品");
        }
        int actReduce = activityReduce(bag);
        JSONObject coupon = "1".equals(cancelCoupon(r)) ? null : usableCoupon(uid, couponCode(r), goodsTotal - actReduce);
        int couponMoney = coupon == null ? 0 : Math.min(cents(coupon.optString("money")), goodsTotal - actReduce);
        int price = goodsTotal - actReduce - couponMoney;
        int purse;
        try {
            purse = cents(r.param("jpPurse_amount"));
        } catch (NumberFormatException e) {
            purse = -1;
        }
        String stop = purse == 0 ? null : beforePurse(user, r, purse, price);
        if (stop != null) {
            return stop;
        }
        boolean paid = purse > 0 && purse == price;
        String payType = r.param("pay_type").isEmpty() && !paid ? "6" : r.param("pay_type");

        JSONObject order = new JSONObject();
        String orderNo;
        synchronized (this) {
            orderNo = String.valueOf(++sequence);
        }
        long now = System.currentTimeMillis();
        order.put("uid", uid);
        order.put("order_no", "JP" + orderNo);
        order.put("pay_no", "PAY" + orderNo);
        order.put("pay_type", payType);
        order.put("status", paid ? "3" : "1");
        order.put("status_text", paid ? "待发货" : "待付款");
        order.put("create_time", now / 1000);
        order.put("expire_time", now / 1000 + PAY_SECONDS);
        order.put("address", address);
        order.put("username", user.optString("username"));
        order.put("goods_amount", yuan(goodsTotal));
        order.put("reduce_amount", yuan(actReduce));
        order.put("coupon_amount", yuan(couponMoney));
        order.put("postage", "0.00");
        order.put("pay_amount", yuan(price));
        order.put("purse_amount", yuan(purse));
        JSONArray goods = new JSONArray();
        for (Line line : new ArrayList<Line>(bag.lines)) {
            if (valid(line)) {
                goods.put(lineJson(uid, line));
                bag.lines.remove(line);
                JSONObject sku = sku(server.goodsById(line.goodsId), line.skuId);
                sku.put("stock", sku.optInt("stock") - line.num);
            }
        }
        order.put("goods", goods);
        if (coupon != null) {
            coupon.put("status", 1);
        }
        orders().add(order);
        countBag(uid, bag);
        if (purse > 0) {
            payFromPurse(user, order, purse);
        }
        if (!paid) {
            server.addCounter(uid, "nopaynumber", 1);
        }
        return ok(payData(order, payType));
    }

    /**
     * What stops an order that the wallet pays (part of) before it is made, or null: the amount
     * must be no more than the price and the balance (2005: the page reloads its preview), the pay
     * password must match (2004: the page asks for it again), and the code sent to the user's
     * number must come with the order: without one a code is sent, and the answer is is_paid "3"
     * with the number encoded (the page asks for the code and sends the order again).
     */
    @SuppressWarnings("unchecked")
    private String beforePurse(JSONObject user, Request r, int purse, int price) throws JSONException {
        if (purse < 0 || purse > price || purse > balance(user)) {
            return fail("2005", "钱包余额有变化，请重新确认");
        }
        String password = user.optString("pay_password");
        if (password.isEmpty() || !password.equals(r.param("pwd"))) {
            return fail("2004", "支付密码错误");
        }
        String mobile = user.optString("mobile");
        if (mobile.isEmpty()) {
            return null;
        }
        if (r.param("code").isEmpty()) {
            server.sendCode(mobile);
            JSONObject data = new JSONObject();
            data.put("is_paid", "3");
            data.put("mobile", encode(mobile));
            return ok(data);
        }
        return r.param("code").equals(((Map<String, String>) server.state.get("account.codes")).remove(mobile))
                ? null : fail("2006", "验证码错误");
    }

    /** The wallet pays its part of a new order: the balance goes down and the wallet's details show it. */
    private static void payFromPurse(JSONObject user, JSONObject order, int purse) throws JSONException {
        purseTrade(user, order, -purse, "T", "0", "订单支付", order.optLong("create_time"));
    }

    /**
     * The balance changes by cents for the order (taken when below 0, given back when above) and the
     * wallet's details show the trade, numbered by prefix and order number.
     */
    static void purseTrade(JSONObject user, JSONObject order, int cents, String prefix, String type, String msg,
                           long time) throws JSONException {
        int balance = balance(user) + cents;
        user.put("balance", balance / 100.0);
        JSONObject trade = new JSONObject();
        trade.put("trade_no", prefix + order.optString("order_no"));
        trade.put("merch_trade_no", order.optString("order_no"));
        trade.put("trade_type", type);
        trade.put("direction", cents < 0 ? "0" : "1");
        trade.put("amount", yuan(Math.abs(cents)));
        trade.put("add_time", String.valueOf(time));
        trade.put("balance", yuan(balance));
        trade.put("trade_msg", msg);
        trade.put("paysign", UserApi.paysign(user));
        trade.put("valid_check", "1");
        UserApi.addTrade(user, trade);
    }

    private JSONObject order(String uid, String orderNo) {
        for (JSONObject order : orders()) {
            if (order.optString("order_no").equals(orderNo) && order.optString("uid").equals(uid)) {
                return order;
            }
        }
        return null;
    }

    /** What an order leaves to pay once its wallet part is taken. */
    static String due(JSONObject order) {
        return yuan(cents(order.optString("pay_amount")) - cents(order.optString("purse_amount")));
    }

    /**
     * What the pay client needs for an order: its numbers, the amount the wallet left to pay and the
     * time, the pay string or package of its pay type, and is_paid "1" once the order is paid.
     */
    private static JSONObject payData(JSONObject order, String payType) throws JSONException {
        String due = due(order);
        JSONObject data = new JSONObject();
        data.put("order_no", order.optString("order_no"));
        data.put("pay_no", order.optString("pay_no"));
        data.put("pay_type", payType);
        data.put("pay_amount", due);
        data.put("is_paid", "1".equals(order.optString("status")) ? "0" : "1");
        data.put("mobile", "");
        data.put("expire_time", String.valueOf(order.optLong("expire_time")));
        data.put("server_current_time", String.valueOf(System.currentTimeMillis()));
        data.put("pay_string", "out_trade_no=\"" + order.optString("pay_no") + "\"&total_fee=\"" + due + "\"");
        JSONObject pack = new JSONObject();
        pack.put("appid", "wx-shop");
        pack.put("title", "请帮我付款");
        pack.put("desc", "订单" + order.optString("order_no") + "，共" + due + "元");
        pack.put("pay_tno", order.optString("pay_no"));
        data.put("pay_package", pack);
        return data;
    }

    private String payNow(String uid, String orderNo, String payType) throws JSONException {
        JSONObject order = order(uid, orderNo);
        if (order == null) {
            return fail("2001", "订单不存在");
        }
        if (!"1".equals(order.optString("status"))) {
            return fail("2203", "订单已不能支付");
        }
        order.put("pay_type", payType);
        return ok(payData(order, payType));
    }

    /**
     * The pay client's report is only noted: no payment reaches this server, so an order waiting
     * to be paid stays so.
     */
    private String paySync(String uid, String orderNo) throws JSONException {
        JSONObject order = order(uid, orderNo);
        if (order == null) {
            return fail("2001", "订单不存在");
        }
        JSONObject data = new JSONObject();
        data.put("order_no", orderNo);
        data.put("status", order.optString("status"));
        if ("1".equals(order.optString("status"))) {
            long minutes = Math.max(0, (order.optLong("expire_time") * 1000 - System.currentTimeMillis()) / 60000);
            data.put("msg", "订单未支付，请在" + minutes + "分钟内完成支付");
        } else {
            data.put("msg", order.optString("status_text"));
        }
        return ok(data);
    }
}
