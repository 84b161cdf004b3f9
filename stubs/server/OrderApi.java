package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The order pages' requests: the order list and its filter, the order detail and what it offers
 * (cancel, confirm receipt, delete, pay, remind the seller, change the address), the orders
 * cancelled together, delivery tracking, the after-sales list, the goods recommended under an
 * empty list, and the evaluation (form, pictures, sending, the sent evaluation).
 *
 * The orders are those of the server's state "orders" (BagApi adds the orders made from the bag)
 * plus the catalogue's "orders" section, added once. An order's state: "1" unpaid, "3" paid and
 * waiting to be sent, "4" sent, "5" received, "6" closed. Times are kept in seconds.
 */
public class OrderApi extends Api {

    private static final String NOT_LOGGED_IN = "2002";
    private static final long DAY = 24 * 3600L;
    private static final long PAY_SECONDS = 30 * 60;

    private int pictures;
    private int sgids = 700000;

    public OrderApi(ShopServer server) {
        super(server);
        server.urlList.put("qimirecommendations", "http://api.shop.example/order/recommend");
        // the chat's order list and order cards read the same orders
        server.state.put("orders/api", this);
    }

    @Override
    public String handle(Request r) throws Exception {
        String path = r.path;
        if (!path.startsWith("order/")) {
            return null;
        }
        String action = path.substring("order/".length());
        if ("recommend".equals(action)) {
            return recommend(r.intParam("page", 1));
        }
        if (!isOrderPath(action)) {
            return null;
        }
        JSONObject user = server.buyer(r);
        if (user == null) {
            return fail(NOT_LOGGED_IN, "请先登录");
        }
        String uid = user.optString("uid");
        synchronized (server.state) {
            // an unpaid order whose pay time has run out is closed, as a cancel closes it
            for (JSONObject order : orders()) {
                if (order.optString("uid").equals(uid) && "1".equals(order.optString("status"))
                        && order.optLong("expire_time") > 0 && order.optLong("expire_time") < now()) {
                    close(uid, user, order, "超时未支付");
                }
            }
            if ("lists".equals(action)) {
                return list(uid, r);
            } else if ("salesback".equals(action)) {
                return salesBack(uid, r.param("tab"), r.intParam("page", 1));
            }
            JSONObject order = order(uid, r.param("order_no"));
            if (order == null) {
                return fail("2001", "订单不存在");
            }
            switch (action) {
                case "detail":
                    return ok(detail(order));
                case "cancel":
                    return cancel(uid, user, order, r.param("reason"));
                case "confirm":
                    return confirm(order);
                case "delete":
                    return delete(order);
                case "pay":
                    return pay(order, r.param("pay_type"));
                case "reminddelivery":
                    return remind(order);
                case "relation":
                    return relation(order);
                case "editaddr":
                    return editAddress(user, order, r.param("addr"));
                case "delivery":
                    return delivery(order);
                case "evaluate/info":
                    return evaluateInfo(order);
                case "evaluate/upload":
                    return upload(order, r.param("pic"));
                case "evaluate/submit":
                    return evaluate(order, r.param("content"));
                default:
                    return evaluation(order);
            }
        }
    }

    private static boolean isOrderPath(String action) {
        String[] actions = {"lists", "salesback", "detail", "cancel", "confirm", "delete", "pay", "reminddelivery",
                "relation", "editaddr", "delivery", "evaluate/info", "evaluate/upload", "evaluate/submit",
                "evaluate/detail"};
        for (String known : actions) {
            if (known.equals(action)) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- state

    private JSONObject settings() {
        JSONObject settings = server.catalogue.optJSONObject("order_settings");
        return settings == null ? new JSONObject() : settings;
    }

    /**
     * All orders, the catalogue's added the first time; their times are counted back from now.
     */
    @SuppressWarnings("unchecked")
    List<JSONObject> orders() throws JSONException {
        List<JSONObject> orders = (List<JSONObject>) server.state.get("orders");
        if (orders == null) {
            orders = new ArrayList<JSONObject>();
            server.state.put("orders", orders);
        }
        if (server.state.get("orders/seeded") == null) {
            server.state.put("orders/seeded", Boolean.TRUE);
            JSONArray seeds = server.catalogue.optJSONArray("orders");
            long now = now();
            for (int i = 0; seeds != null && i < seeds.length(); i++) {
                JSONObject order = new JSONObject(seeds.getJSONObject(i).toString());
                order.put("create_time", now - order.optLong("days_ago") * DAY);
                if ("1".equals(order.optString("status"))) {
                    order.put("expire_time", now + PAY_SECONDS);
                }
                orders.add(order);
            }
        }
        // every goods line gets its own number (sgid), which the after-sales requests name
        for (JSONObject order : orders) {
            JSONArray lines = order.optJSONArray("goods");
            for (int i = 0; lines != null && i < lines.length(); i++) {
                if (!lines.getJSONObject(i).has("sgid")) {
                    lines.getJSONObject(i).put("sgid", ++sgids);
                }
            }
        }
        return orders;
    }

    private JSONObject order(String uid, String orderNo) throws JSONException {
        for (JSONObject order : orders()) {
            if (order.optString("order_no").equals(orderNo) && order.optString("uid").equals(uid)
                    && !order.optBoolean("deleted")) {
                return order;
            }
        }
        return null;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String time(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(seconds * 1000));
    }

    static String statusText(String status) {
        switch (status) {
            case "1":
                return "待付款";
            case "3":
                return "待发货";
            case "4":
                return "待收货";
            case "5":
                return "交易成功";
            default:
                return "交易关闭";
        }
    }

    // ---------------------------------------------------------------- list

    /**
     * Type "1" unpaid, "10" waiting to be sent, "4" sent, "5" sent or received, else all; period 1
     * the last three months, 2 the older orders. has_more_page is 1 on the last page.
     */
    private String list(String uid, Request r) throws JSONException {
        String type = r.param("type", "0");
        int period = r.intParam("period", 1);
        int page = Math.max(1, r.intParam("page", 1));
        int pageNum = Math.max(1, r.intParam("pagenum", 20));
        long limit = now() - 90 * DAY;
        List<JSONObject> mine = new ArrayList<JSONObject>();
        for (JSONObject order : orders()) {
            if (!order.optString("uid").equals(uid) || order.optBoolean("deleted")) {
                continue;
            }
            boolean recent = order.optLong("create_time") >= limit;
            if ((period == 2) == recent || !ofType(order.optString("status"), type)) {
                continue;
            }
            mine.add(order);
        }
        // newest first
        java.util.Collections.sort(mine, new java.util.Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.optLong("create_time"), a.optLong("create_time"));
            }
        });
        JSONArray items = new JSONArray();
        int from = (page - 1) * pageNum;
        for (int i = from; i < mine.size() && i < from + pageNum; i++) {
            items.put(listItem(mine.get(i)));
        }
        JSONObject data = new JSONObject();
        data.put("order_list", items);
        data.put("has_more_page", from + pageNum >= mine.size() ? 1 : 0);
        JSONArray menu = new JSONArray();
        menu.put(new JSONObject().put("txt", "近三个月订单").put("value", 1).put("selected", period == 1 ? 1 : 0));
        menu.put(new JSONObject().put("txt", "历史订单").put("value", 2).put("selected", period == 2 ? 1 : 0));
        data.put("menu", menu);
        data.put("top_msg", settings().optString("list_top_msg"));
        if (items.length() == 0) {
            return envelope("1000", "暂无订单", data);
        }
        return ok(data);
    }

    private static boolean ofType(String status, String type) {
        switch (type) {
            case "1":
                return "1".equals(status);
            case "10":
                return "3".equals(status);
            case "4":
                return "4".equals(status);
            case "5":
                return "4".equals(status) || "5".equals(status);
            default:
                return true;
        }
    }

    JSONObject listItem(JSONObject order) throws JSONException {
        String status = order.optString("status");
        JSONObject info = new JSONObject();
        info.put("order_no", order.optString("order_no"));
        info.put("pay_amount", order.optString("pay_amount"));
        info.put("create_time", time(order.optLong("create_time")));
        info.put("status_msg", statusText(status));
        info.put("status_code", status);
        info.put("seller_id", order.optString("seller_id", "1"));
        JSONObject item = new JSONObject();
        item.put("info", info);
        item.put("goods", goods(order));
        JSONArray operate = new JSONArray();
        if ("1".equals(status)) {
            operate.put(button("toPay", "去付款"));
        } else if ("3".equals(status)) {
            operate.put(button("remindDelivery", "提醒发货"));
        } else if ("4".equals(status)) {
            operate.put(button("showExpress", "查看物流"));
            operate.put(button("confirmDelivery", "确认收货"));
            // once received, the order may be evaluated
            item.put("jumpUrl", "qimi://pelvolin?type=20");
        } else if ("5".equals(status)) {
            operate.put(button("reBuy", "再次购买"));
            boolean commented = order.optInt("isCommented") == 1;
            operate.put(button("orderComment", commented ? "查看评价" : "去评价").put("isCommented", commented ? 1 : 0));
        } else {
            operate.put(button("reBuy", "再次购买"));
        }
        item.put("operate", operate);
        return item;
    }

    private static JSONObject button(String btn, String text) throws JSONException {
        return new JSONObject().put("btn", btn).put("btnTxt", text);
    }

    /**
     * The order's goods lines as the pages read them.
     */
    private static JSONArray goods(JSONObject order) throws JSONException {
        JSONArray lines = order.optJSONArray("goods");
        JSONArray goods = new JSONArray();
        for (int i = 0; lines != null && i < lines.length(); i++) {
            JSONObject line = lines.getJSONObject(i);
            JSONObject json = new JSONObject();
            for (String key : new String[]{"goods_id", "sku_id", "title", "images", "cprice", "av_zvalue", "av_fvalue"}) {
                json.put(key, line.optString(key));
            }
            json.put("num", line.optInt("num", 1));
            json.put("sgid", line.optInt("sgid"));
            json.put("boid", order.optString("order_no"));
            String status = order.optString("status");
            json.put("goods_send", "4".equals(status) || "5".equals(status) ? 1 : 0);
            // a paid goods offers after-sales, its detail once applied for (the after-sales handler's mark)
            boolean applied = order.optJSONObject("aftersales") != null && order.getJSONObject("aftersales").has(line.optString("sgid"));
            json.put("is_show_btn", "3".equals(status) || "4".equals(status) || "5".equals(status) ? 1 : 0);
            json.put("draw_btn_desc", applied ? "查看售后" : "申请售后").put("goods_status", applied ? 1 : 0);
            goods.put(json);
        }
        return goods;
    }

    // ---------------------------------------------------------------- detail and its actions

    private JSONObject detail(JSONObject order) throws JSONException {
        String status = order.optString("status");
        JSONObject data = new JSONObject();
        data.put("order_no", order.optString("order_no"));
        data.put("pay_no", order.optString("pay_no"));
        JSONObject state = new JSONObject().put("code", status).put("msg", statusText(status));
        if ("6".equals(status)) {
            state.put("content", order.optString("cancel_reason"));
        }
        data.put("status", state);
        data.put("delete_status", "5".equals(status) || "6".equals(status) ? 1 : 0);
        if ("1".equals(status) || "3".equals(status)) {
            // an unpaid order is cancelled here, a paid one on the cancel page
            data.put("showCancelBtn", new JSONObject().put("status", 1).put("isJump", "1".equals(status) ? 0 : 1));
        }
        JSONObject shop = new JSONObject();
        shop.put("shopName", order.optString("shop_name", "自营店铺"));
        shop.put("goods", goods(order));
        shop.put("user_note", order.optString("user_note"));
        data.put("shops", new JSONArray().put(shop));
        JSONObject express = order.optJSONObject("express");
        if (express != null) {
            data.put("logistic", logistic(express));
        }
        JSONObject address = order.optJSONObject("address");
        if (address != null) {
            data.put("user", address.optString("username"));
            data.put("mobile", address.optString("mobile"));
            data.put("pca", address.optString("province") + address.optString("city") + address.optString("town"));
            data.put("address", address.optString("addr"));
        }
        boolean editable = "1".equals(status) || "3".equals(status);
        data.put("showEditAddrBtn", editable ? 1 : 0);
        data.put("showEditAddrBtn_msg", "订单发货前可修改一次收货地址");
        data.put("customerServiceEnty", settings().optString("customer_service", "2"));
        data.put("cancelReasons", settings().optJSONArray("cancel_reasons"));
        data.put("server_current_time", now() * 1000);
        if ("1".equals(status)) {
            data.put("expire_time", order.optLong("expire_time") * 1000);
            data.put("pay_list", settings().optJSONArray("pay_list"));
        }
        data.put("order_amount", order.optString("goods_amount"));
        data.put("reduce_amount", order.optString("reduce_amount"));
        data.put("coupon_amount", order.optString("coupon_amount"));
        data.put("pay_amount", order.optString("pay_amount"));
        data.put("postage", order.optString("postage"));
        data.put("create_time", time(order.optLong("create_time")));
        data.put("pay_type", order.optString("pay_type"));
        data.put("pay_type_name", payName(order.optString("pay_type")));
        data.put("show_re_buy", "5".equals(status) || "6".equals(status) ? 1 : 0);
        data.put("show_remind_delivery", "3".equals(status) ? 1 : 0);
        data.put("seller_id", order.optString("seller_id", "1"));
        if ("4".equals(status) || "5".equals(status)) {
            data.put("timeout_msg", "确认收货后15天内可申请售后");
        }
        return data;
    }

    private String payName(String type) throws JSONException {
        JSONArray list = settings().optJSONArray("pay_list");
        for (int i = 0; list != null && i < list.length(); i++) {
            if (list.getJSONObject(i).optString("type").equals(type)) {
                return list.getJSONObject(i).optString("name");
            }
        }
        return "";
    }

    private String cancel(String uid, JSONObject user, JSONObject order, String reason) throws JSONException {
        String status = order.optString("status");
        if (!"1".equals(status) && !"3".equals(status)) {
            return fail("2108", "订单当前状态不能取消");
        }
        String text = "";
        JSONArray reasons = settings().optJSONArray("cancel_reasons");
        for (int i = 0; reasons != null && i < reasons.length(); i++) {
            if (reasons.getJSONObject(i).optString("key").equals(reason)) {
                text = reasons.getJSONObject(i).optString("value");
            }
        }
        if (text.isEmpty()) {
            return fail("2110", "请选择取消理由");
        }
        close(uid, user, order, text);
        return envelope("1000", "订单已取消", new JSONObject());
    }

    private void close(String uid, JSONObject user, JSONObject order, String text) throws JSONException {
        String status = order.optString("status");
        order.put("status", "6");
        order.put("cancel_reason", text);
        if ("1".equals(status)) {
            server.addCounter(uid, "nopaynumber", -1);
        }
        // the wallet's part goes back to the balance, and the wallet's details show it
        int purse = BagApi.cents(order.optString("purse_amount"));
        if (purse > 0) {
            BagApi.purseTrade(user, order, purse, "R", "1", "订单取消退款", now());
        }
    }

    private String confirm(JSONObject order) throws JSONException {
        if (!"4".equals(order.optString("status"))) {
            return fail("2111", "订单当前状态不能确认收货");
        }
        order.put("status", "5");
        return envelope("1000", "确认收货成功", new JSONObject());
    }

    private String delete(JSONObject order) throws JSONException {
        String status = order.optString("status");
        if (!"5".equals(status) && !"6".equals(status)) {
            return fail("2112", "订单当前状态不能删除");
        }
        order.put("deleted", true);
        return envelope("1000", "订单已删除", new JSONObject());
    }

    /**
     * What the pay client needs for an unpaid order (the amount the wallet left to pay); the order
     * stays unpaid, as no payment reaches this server.
     */
    private String pay(JSONObject order, String payType) throws JSONException {
        if (!"1".equals(order.optString("status"))) {
            return fail("2203", "订单已不能支付");
        }
        if (!payType.isEmpty() && !"null".equals(payType)) {
            order.put("pay_type", payType);
        }
        String type = order.optString("pay_type", "6");
        String due = BagApi.due(order);
        JSONObject data = new JSONObject();
        data.put("order_no", order.optString("order_no"));
        data.put("pay_no", order.optString("pay_no"));
        data.put("pay_type", type);
        data.put("pay_amount", due);
        data.put("expire_time", String.valueOf(order.optLong("expire_time")));
        data.put("server_current_time", String.valueOf(System.currentTimeMillis()));
        data.put("pay_string", "out_trade_no=\"" + order.optString("pay_no") + "\"&total_fee=\"" + due + "\"");
        JSONObject pack = new JSONObject();
        pack.put("appid", "wx-shop");
        pack.put("title", "请帮我付款");
        pack.put("desc", "订单" + order.optString("order_no") + "，共" + due + "元");
        pack.put("pay_tno", order.optString("pay_no"));
        data.put("pay_package", pack.toString());
        return ok(data);
    }

    private String remind(JSONObject order) throws JSONException {
        if (!"3".equals(order.optString("status"))) {
            return fail("2109", "订单当前状态不能提醒发货");
        }
        order.put("reminded", order.optInt("reminded") + 1);
        return envelope("1000", "已提醒卖家尽快发货", new JSONObject());
    }

    /**
     * The orders paid together with this one, which a cancel takes along.
     */
    private String relation(JSONObject order) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject other : orders()) {
            if (other.optString("uid").equals(order.optString("uid"))
                    && other.optString("pay_no").equals(order.optString("pay_no")) && !other.optBoolean("deleted")) {
                JSONObject item = new JSONObject();
                item.put("status", new JSONObject().put("msg", statusText(other.optString("status"))));
                item.put("create_time", time(other.optLong("create_time")));
                item.put("pay_amount", other.optString("pay_amount"));
                item.put("goods", goods(other));
                list.put(item);
            }
        }
        JSONObject data = new JSONObject();
        data.put("order_list", list);
        data.put("cancelReasons", settings().optJSONArray("cancel_reasons"));
        data.put("topTips", list.length() > 1 ? "以下订单一起支付，将一起取消" : "取消后订单不能恢复");
        return ok(data);
    }

    private String editAddress(JSONObject user, JSONObject order, String addressId) throws JSONException {
        String status = order.optString("status");
        if (!"1".equals(status) && !"3".equals(status)) {
            return fail("2113", "订单已发货，不能修改收货地址");
        }
        JSONArray addresses = user.optJSONArray("addresses");
        for (int i = 0; addresses != null && i < addresses.length(); i++) {
            if (addresses.getJSONObject(i).optString("id").equals(addressId)) {
                order.put("address", new JSONObject(addresses.getJSONObject(i).toString()));
                return envelope("1000", "收货地址已修改", new JSONObject());
            }
        }
        return fail("2013", "地址不存在");
    }

    private static JSONObject logistic(JSONObject express) throws JSONException {
        JSONObject logistic = new JSONObject();
        logistic.put("express_no", express.optString("express_no"));
        logistic.put("companyName", express.optString("company"));
        logistic.put("comContact", express.optString("phone"));
        logistic.put("data", express.optJSONArray("trace") == null ? new JSONArray() : express.optJSONArray("trace"));
        logistic.put("defaultTrace", "包裹已发出");
        return logistic;
    }

    private String delivery(JSONObject order) throws JSONException {
        JSONObject express = order.optJSONObject("express");
        if (express == null) {
            return fail("2001", "暂无物流信息");
        }
        return ok(logistic(express));
    }

    // ---------------------------------------------------------------- after-sales list

    /**
     * Tab 1: the goods with an after-sales request; tab 2: the goods of sent or received orders
     * that may still get one; ten a page.
     */
    private String salesBack(String uid, String tab, int page) throws JSONException {
        AfterSalesApi afterSales = (AfterSalesApi) server.state.get("aftersales/api");
        JSONArray goods = new JSONArray();
        JSONArray orders = new JSONArray();
        for (JSONObject order : orders()) {
            String status = order.optString("status");
            if (!order.optString("uid").equals(uid) || order.optBoolean("deleted")
                    || !"4".equals(status) && !"5".equals(status)) {
                continue;
            }
            JSONArray lines = goods(order);
            JSONArray orderGoods = new JSONArray();
            for (int i = 0; i < lines.length(); i++) {
                JSONObject line = lines.getJSONObject(i);
                JSONObject request = order.optJSONObject("aftersales");
                List<JSONObject> applied = afterSales.applicationsOf(uid, line.optString("sgid"));
                if (request != null && request.has(line.optString("sgid")) && !applied.isEmpty()) {
                    JSONObject had = new JSONObject();
                    had.put("boid", order.optString("order_no"));
                    had.put("sgid", line.optString("sgid"));
                    had.put("applyTime", time(request.optLong(line.optString("sgid"))));
                    had.put("refundStatus", AfterSalesApi.statusName(applied.get(applied.size() - 1)));
                    had.put("title", line.optString("title"));
                    had.put("cprice", line.optString("cprice"));
                    had.put("num", line.optString("num"));
                    had.put("images", line.optString("images"));
                    had.put("real_price", line.optString("cprice"));
                    goods.put(had);
                } else {
                    JSONObject can = new JSONObject();
                    can.put("sg_goods_title", line.optString("title"));
                    can.put("sg_goods_zvalue", line.optString("av_zvalue"));
                    can.put("sg_goods_fvalue", line.optString("av_fvalue"));
                    can.put("sg_goods_price", line.optString("cprice"));
                    can.put("sg_goods_nums", line.optString("num"));
                    can.put("sg_img", line.optString("images"));
                    can.put("oprate", new JSONObject().put("btnName", "申请售后").put("boid", order.optString("order_no"))
                            .put("sgid", line.optString("sgid")).put("type", "4".equals(status) ? "3" : "1"));
                    orderGoods.put(can);
                }
            }
            if (orderGoods.length() > 0) {
                orders.put(new JSONObject().put("orderCreateTime", time(order.optLong("create_time")))
                        .put("orderStatusName", statusText(status)).put("orderGoods", orderGoods));
            }
        }
        if ("1".equals(tab)) {
            return ok(new JSONObject().put("announcement", settings().optString("aftersales_announcement"))
                    .put("ordergoods", pageOf(goods, page, 10)));
        }
        return ok(pageOf(orders, page, 10));
    }

    // ---------------------------------------------------------------- recommendations

    private String recommend(int page) throws JSONException {
        JSONArray all = server.catalogue.optJSONArray("goods");
        JSONArray goods = new JSONArray();
        for (int i = (page - 1) * 10; all != null && i < all.length() && i < page * 10; i++) {
            goods.put(all.getJSONObject(i));
        }
        return ok(new JSONObject().put("goods", goods).put("has_more_page", 1));
    }

    // ---------------------------------------------------------------- evaluation

    private String evaluateInfo(JSONObject order) throws JSONException {
        if (!"5".equals(order.optString("status")) || order.optInt("isCommented") == 1) {
            return fail("2201", "该订单暂不能评价");
        }
        JSONObject form = settings().optJSONObject("evaluate");
        JSONObject data = new JSONObject(form == null ? "{}" : form.toString());
        JSONArray goods = new JSONArray();
        JSONArray lines = goods(order);
        for (int i = 0; i < lines.length(); i++) {
            JSONObject line = lines.getJSONObject(i);
            goods.put(new JSONObject().put("goods_id", line.optString("goods_id")).put("title", line.optString("title"))
                    .put("images", line.optString("images")).put("maxImg", 3));
        }
        data.put("goods", goods);
        return ok(data);
    }

    private String upload(JSONObject order, String picture) throws JSONException {
        if (picture.isEmpty()) {
            return fail("3001", "图片不能为空");
        }
        int number;
        synchronized (this) {
            number = ++pictures;
        }
        return ok(new JSONObject().put("url", "http://img.shop.example/evaluate/" + order.optString("order_no") + "/" + number + ".jpg"));
    }

    /**
     * Keeps the evaluation when every goods and every express score has one to five stars; the
     * text may be empty.
     */
    private String evaluate(JSONObject order, String content) throws JSONException {
        if (!"5".equals(order.optString("status")) || order.optInt("isCommented") == 1) {
            return fail("2201", "该订单暂不能评价");
        }
        JSONObject sent;
        try {
            sent = new JSONObject(content);
        } catch (JSONException e) {
            return fail("3002", "评价内容有误");
        }
        JSONArray goods = sent.optJSONArray("goods");
        if (goods == null || goods.length() != goods(order).length()) {
            return fail("3002", "请评价每件商品");
        }
        for (int i = 0; i < goods.length(); i++) {
            double score = goods.getJSONObject(i).optDouble("score", 0);
            if (score < 1 || score > 5) {
                return fail("3003", "请为商品打分");
            }
        }
        JSONObject express = sent.optJSONObject("express");
        JSONObject form = settings().optJSONObject("evaluate");
        JSONArray scores = form == null ? null : form.optJSONArray("express_scores");
        for (int i = 0; scores != null && i < scores.length(); i++) {
            double score = express == null ? 0 : express.optDouble(scores.getJSONObject(i).optString("key"), 0);
            if (score < 1 || score > 5) {
                return fail("3003", "请为物流服务打分");
            }
        }
        order.put("evaluation", sent);
        order.put("isCommented", 1);
        JSONObject data = new JSONObject();
        data.put("tips", "评价成功\n感谢您的评价");
        data.put("otherTips", "您的评价将帮助更多买家");
        data.put("btnTxt", "继续逛逛");
        data.put("jumpUrl", "qimi://pelvolin?type=26");
        return ok(data);
    }

    private String evaluation(JSONObject order) throws JSONException {
        JSONObject sent = order.optJSONObject("evaluation");
        if (sent == null) {
            return fail("2202", "该订单还没有评价");
        }
        JSONArray lines = goods(order);
        JSONArray goods = new JSONArray();
        JSONArray sentGoods = sent.optJSONArray("goods");
        for (int i = 0; sentGoods != null && i < sentGoods.length() && i < lines.length(); i++) {
            JSONObject one = sentGoods.getJSONObject(i);
            goods.put(new JSONObject().put("title", lines.getJSONObject(i).optString("title"))
                    .put("images", lines.getJSONObject(i).optString("images")).put("score", one.optDouble("score"))
                    .put("content", one.optString("content")).put("imgs", one.optJSONArray("imgs")));
        }
        JSONArray score = new JSONArray();
        JSONObject form = settings().optJSONObject("evaluate");
        JSONArray scores = form == null ? null : form.optJSONArray("express_scores");
        JSONObject express = sent.optJSONObject("express");
        for (int i = 0; scores != null && i < scores.length(); i++) {
            JSONObject item = scores.getJSONObject(i);
            score.put(new JSONObject().put("name", item.optString("name"))
                    .put("value", express == null ? 0 : express.optDouble(item.optString("key"), 0)));
        }
        JSONObject data = new JSONObject();
        data.put("goods", goods);
        data.put("express", new JSONObject().put("title", form == null ? "" : form.optString("express_score_title")).put("score", score));
        data.put("bottomTitle", form == null ? "" : form.optString("bottomTitle"));
        return ok(data);
    }
}
