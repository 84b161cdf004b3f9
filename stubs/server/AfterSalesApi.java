package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The after-sales requests (AftersalesNet): the refund types and reasons of an ordered goods, the
 * application itself (refund, return, refund before shipment), its detail, cancel and reminder,
 * the return pickup and its address, the return's express number, the negotiation record and the
 * customer-service request, where the money went, the saved draft, the picture upload and the
 * express company list.
 *
 * An application lives in this server's state (key "aftersales", boid to application). The goods
 * it is for (its sgid) is a goods line of the user's orders (state "orders") carrying that sgid,
 * else the catalogue's goods of that goods_id, bought once; applying marks the order's
 * "aftersales" (sgid to time), which the orders' after-sales list reads. Reasons, express companies, the seller's
 * return address and the pickup address of a user without one are in the catalogue under
 * "aftersales". A request without a logged-in user gets
 * code "2003".
 */
public class AfterSalesApi extends Api {

    private static final String NOT_LOGGED_IN = "2003";

    /** dealStatus of an application: waiting for the seller, agreed (send back), goods sent, refunded, closed. */
    static final int WAIT_SELLER = 10;
    static final int WAIT_RETURN = 20;
    static final int RETURN_SENT = 30;
    static final int CUSTOMER_SERVICE = 40;
    static final int REFUNDED = 50;
    static final int CLOSED = 60;

    private final Map<String, JSONObject> applications;

    private int nextBoid = 1;
    private int nextUpload = 1;

    @SuppressWarnings("unchecked")
    public AfterSalesApi(ShopServer server) {
        super(server);
        Object kept = server.state.get("aftersales");
        if (kept == null) {
            kept = new ConcurrentHashMap<String, JSONObject>();
            server.state.put("aftersales", kept);
        }
        applications = (Map<String, JSONObject>) kept;
        // the orders' after-sales list names each goods' state by its application
        server.state.put("aftersales/api", this);
    }

    @Override
    public String handle(Request request) throws Exception {
        String path = request.path;
        boolean api = request.host != null && request.host.startsWith("api.");
        if (api && "refund/express".equals(path)) {
            return ok(config().optJSONArray("express"));
        }
        if (!path.startsWith("refund/") && !"constant/refdetail".equals(path)) {
            return null;
        }
        JSONObject user = server.user(request);
        if (user == null) {
            return fail(NOT_LOGGED_IN, "请先登录");
        }
        String uid = user.optString("uid");
        synchronized (this) {
            if ("refund/reason2".equals(path)) {
                return "2".equals(request.param("step")) ? reasonStepTwo(uid, request) : refundTypes(uid, request);
            } else if ("refund/reason".equals(path)) {
                return beforeShipmentReasons(uid, request);
            } else if ("refund/apply".equals(path)) {
                return apply(user, request);
            } else if ("refund/info".equals(path)) {
                return info(uid, request);
            } else if ("refund/cancel".equals(path)) {
                return cancel(uid, request);
            } else if ("refund/urgeprocess".equals(path)) {
                return urge(uid, request);
            } else if ("refund/pickup".equals(path)) {
                return pickup(user, request);
            } else if ("refund/modifypickup".equals(path)) {
                return modifyPickup(uid, request);
            } else if ("refund/createpickup".equals(path)) {
                return createPickup(uid, request);
            } else if ("refund/express".equals(path)) {
                return delivery(uid, request);
            } else if ("refund/negotiation".equals(path)) {
                return negotiation(uid, request);
            } else if ("refund/consult".equals(path)) {
                return consult(user, request);
            } else if ("refund/moneytrace".equals(path)) {
                return moneyTrace(uid, request);
            } else if ("refund/applyinfo".equals(path)) {
                return applyInfo(uid, request);
            } else if ("refund/saveapply".equals(path)) {
                return saveApply(uid, request);
            } else if ("refund/upimg".equals(path)) {
                byte[] file = request.file();
                if (file == null || file.length == 0) {
                    return fail("3016", "请选择图片");
                }
                String kept = "refund/" + uid + "/" + (nextUpload++) + ".jpg";
                server.pictures.put(kept, file);
                JSONArray paths = new JSONArray().put(kept);
                return ok(new JSONObject().put("path", paths).put("prefix", "http://img.shop.example/"));
            } else if ("constant/refdetail".equals(path)) {
                return ok(new JSONObject().put("refdetail", config().optJSONArray("refdetail")));
            }
        }
        return null;
    }

    private JSONObject config() {
        JSONObject config = server.catalogue.optJSONObject("aftersales");
        return config == null ? new JSONObject() : config;
    }

    /**
     * The ordered goods of an sgid, or null: a goods line of one of the user's orders (state
     * "orders", kept by the orders' handler) whose "sgid" it is, else the catalogue's goods of that
     * goods_id, bought once.
     */
    private JSONObject goods(String uid, String sgid) throws Exception {
        JSONObject order = order(uid, sgid);
        if (order != null) {
            JSONArray lines = order.getJSONArray("goods");
            for (int i = 0; i < lines.length(); i++) {
                if (sgid.equals(lines.getJSONObject(i).optString("sgid"))) {
                    return new JSONObject(lines.getJSONObject(i).toString()).put("order_no", order.optString("order_no"));
                }
            }
        }
        JSONArray all = server.catalogue.optJSONArray("goods");
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject goods = all.getJSONObject(i);
            if (sgid.equals(goods.optString("goods_id"))) {
                return new JSONObject(goods.toString()).put("num", 1).put("images", goods.optString("pic_url"))
                        .put("order_no", "O" + sgid);
            }
        }
        return null;
    }

    /** The user's order holding the goods line of an sgid, or null. */
    @SuppressWarnings("unchecked")
    private JSONObject order(String uid, String sgid) {
        List<JSONObject> orders = (List<JSONObject>) server.state.get("orders");
        for (int i = 0; orders != null && i < orders.size(); i++) {
            JSONObject order = orders.get(i);
            JSONArray lines = order.optJSONArray("goods");
            for (int j = 0; uid.equals(order.optString("uid")) && lines != null && j < lines.length(); j++) {
                if (sgid.equals(lines.optJSONObject(j).optString("sgid"))) {
                    return order;
                }
            }
        }
        return null;
    }

    private JSONArray reasons(String type) {
        JSONObject reasons = config().optJSONObject("reasons");
        JSONArray list = reasons == null ? null : reasons.optJSONArray(type);
        return list == null ? new JSONArray() : list;
    }

    private JSONObject reason(String type, String val) {
        JSONArray list = reasons(type);
        for (int i = 0; i < list.length(); i++) {
            if (val.equals(list.optJSONObject(i).optString("val"))) {
                return list.optJSONObject(i);
            }
        }
        return null;
    }

    /** The applications of a user for one goods, oldest first. */
    List<JSONObject> applicationsOf(String uid, String sgid) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = 1; i < nextBoid; i++) {
            JSONObject app = applications.get(boid(i));
            if (app != null && uid.equals(app.optString("uid")) && (sgid == null || sgid.equals(app.optString("sgid")))) {
                list.add(app);
            }
        }
        return list;
    }

    private JSONObject application(String uid, String boid) {
        JSONObject app = applications.get(boid);
        return app != null && uid.equals(app.optString("uid")) ? app : null;
    }

    private static String boid(int n) {
        return "B" + (100000 + n);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String money(double value) {
        return String.format("%.2f", value);
    }

    private int maxApply() {
        return config().optInt("max_apply", 5);
    }

    /** The number bought, or the asked number when it is 1 to bought; 0 when it is past it. */
    private static int applyNum(JSONObject goods, String num) {
        int bought = Math.max(goods.optInt("num", 1), 1);
        int asked;
        try {
            asked = Integer.parseInt(num);
        } catch (Exception e) {
            asked = 0;
        }
        if (asked <= 0) {
            return bought;
        }
        return asked > bought ? 0 : asked;
    }

    private static JSONObject typeInfo(String title, String msg, int type, JSONArray reasons) throws Exception {
        return new JSONObject().put("title", title).put("msg", msg).put("type", type).put("reasons", reasons);
    }

    private String refundTypes(String uid, Request request) throws Exception {
        JSONObject goods = goods(uid, request.param("goods_sgid"));
        if (goods == null) {
            return fail("2002", "没有找到这件商品");
        }
        int bought = Math.max(goods.optInt("num", 1), 1);
        JSONObject goodsInfo = new JSONObject()
                .put("goods_id", goods.optString("goods_id"))
                .put("title", goods.optString("title"))
                .put("cprice", goods.optString("cprice"))
                .put("oprice", goods.optString("oprice"))
                .put("num", bought)
                .put("images", goods.optString("images"))
                .put("isSupport7DayRefund", 1)
                .put("applyNumTips", "最多可申请" + bought + "件");
        JSONObject refundType = new JSONObject()
                .put("goods", typeInfo("退货退款", "已收到货，需要退还收到的货物", 2, reasons("2")))
                .put("money", typeInfo("仅退款", "未收到货，或与商家协商同意不退货只退款", 1, reasons("1")));
        JSONObject data = new JSONObject()
                .put("customerServiceEntry", config().optString("customerServiceEntry"))
                .put("customerServiceUrl", config().optString("customerServiceUrl"))
                .put("reasonnotice", "")
                .put("helpurl", config().optString("helpurl"))
                .put("announcement", "")
                .put("is_support_sevenday", "1")
                .put("goodsInfo", goodsInfo)
                .put("refundType", refundType);
        return ok(data);
    }

    private String reasonStepTwo(String uid, Request request) throws Exception {
        JSONObject goods = goods(uid, request.param("goods_sgid"));
        if (goods == null) {
            return fail("2002", "没有找到这件商品");
        }
        String type = request.param("sale_type");
        JSONObject reason = reason(type, request.param("reasonId"));
        if (reason == null) {
            return fail("3001", "请选择售后原因");
        }
        int num = applyNum(goods, request.param("num"));
        if (num == 0) {
            return fail("3002", "申请数量超过了购买数量");
        }
        JSONArray flow = new JSONArray().put(step("提交申请", "1")).put(step("商家处理", "0"));
        if ("2".equals(type)) {
            flow.put(step("退回商品", "0"));
        }
        flow.put(step("退款完成", "0"));
        JSONObject data = new JSONObject()
                .put("refundMoney", money(goods.optDouble("cprice", 0) * num))
                .put("coupon_contents", "")
                .put("helpurl", config().optString("helpurl"))
                .put("isNoteRequired", reason.optInt("need_note"))
                .put("isProofRequired", reason.optInt("need_proof"))
                .put("isSupportPickUp", "2".equals(type) ? 1 : 0)
                .put("proofeg", new JSONArray())
                .put("flowView", flow);
        return ok(data);
    }

    private static JSONObject step(String name, String status) throws Exception {
        return new JSONObject().put("step_name", name).put("step_status", status);
    }

    private String beforeShipmentReasons(String uid, Request request) throws Exception {
        JSONObject goods = goods(uid, request.param("goods_sgid"));
        if (goods == null) {
            return fail("2002", "没有找到这件商品");
        }
        JSONArray reasons = new JSONArray();
        JSONArray list = reasons("3");
        for (int i = 0; i < list.length(); i++) {
            JSONObject reason = list.getJSONObject(i);
            reasons.put(new JSONObject().put("val", reason.optInt("val")).put("desc", reason.optString("desc"))
                    .put("tips", reason.optString("tips")).put("need_proof", "0"));
        }
        JSONObject moneyFlow = new JSONObject().put("sgrealprice", goods.optString("cprice"))
                .put("step", new JSONArray().put(step("提交申请", "1")).put(step("退款完成", "0")));
        JSONObject data = new JSONObject()
                .put("draw_money", reasons)
                .put("draw_goods", new JSONArray())
                .put("customerServiceEntry", config().optString("customerServiceEntry"))
                .put("helpurl", config().optString("helpurl"))
                .put("refundstep", new JSONObject().put("drawmoneyrefundflow", moneyFlow));
        return ok(data);
    }

    private String apply(JSONObject user, Request request) throws Exception {
        String uid = user.optString("uid");
        String sgid = request.param("sgid");
        String type = request.param("type");
        JSONObject goods = goods(uid, sgid);
        if (goods == null) {
            return fail("2002", "没有找到这件商品");
        }
        JSONObject reason = reason(type, request.param("reasonid"));
        if (reason == null) {
            return fail("3001", "请选择售后原因");
        }
        String note = request.param("note").trim();
        if (reason.optInt("need_note") == 1 && note.isEmpty()) {
            return fail("3003", "请填写售后说明");
        }
        if (reason.optInt("need_proof") == 1 && request.param("pics").isEmpty()) {
            return fail("3004", "请上传凭证");
        }
        int num = applyNum(goods, request.param("num"));
        if (num == 0) {
            return fail("3002", "申请数量超过了购买数量");
        }
        List<JSONObject> earlier = applicationsOf(uid, sgid);
        for (JSONObject app : earlier) {
            if (app.optInt("dealStatus") < REFUNDED) {
                return fail("3005", "这件商品的售后正在处理中");
            }
        }
        if (earlier.size() >= maxApply()) {
            return fail("3006", "最多只能申请" + maxApply() + "次售后");
        }
        String boid = boid(nextBoid++);
        JSONArray pics = new JSONArray();
        for (String pic : request.param("pics").split(",")) {
            if (!pic.isEmpty()) {
                pics.put(pic);
            }
        }
        JSONObject app = new JSONObject()
                .put("boid", boid).put("uid", uid).put("sgid", sgid).put("type", type)
                .put("reasonid", reason.optInt("val")).put("reason", reason.optString("desc"))
                .put("note", note).put("pics", pics).put("num", num)
                .put("money", money(goods.optDouble("cprice", 0) * num))
                .put("apply_time", now()).put("dealStatus", WAIT_SELLER)
                .put("title", goods.optString("title")).put("images", goods.optString("images"))
                .put("cprice", goods.optString("cprice")).put("goods_id", goods.optString("goods_id"))
                .put("order_no", goods.optString("order_no"))
                .put("consults", new JSONArray()).put("flow", new JSONArray());
        if ("2".equals(type)) {
            // a return is agreed at once: the buyer sends the goods back
            app.put("dealStatus", WAIT_RETURN);
        }
        applications.put(boid, app);
        addFlow(app, "提交申请", "您的售后申请已提交");
        addConsult(app, user.optString("username"), "1", "发起了" + typeName(type) + "申请", reason.optString("desc") + " " + note, pics);
        if ("2".equals(type)) {
            addConsult(app, "商家", "0", "同意了退货申请", "请将商品寄回：" + seller().optString("seller_adress"), null);
        }
        JSONObject order = order(uid, sgid);
        if (order != null) {
            // the orders' after-sales list tells the goods with an application by this mark
            JSONObject marks = order.optJSONObject("aftersales");
            if (marks == null) {
                marks = new JSONObject();
                order.put("aftersales", marks);
            }
            marks.put(sgid, System.currentTimeMillis() / 1000);
        }
        server.addCounter(uid, "afterSaleNumber", 1);
        return ok(new JSONObject().put("boid", boid));
    }

    private static String typeName(String type) {
        return "2".equals(type) ? "退货退款" : "仅退款";
    }

    private JSONObject seller() {
        JSONObject seller = config().optJSONObject("seller");
        return seller == null ? new JSONObject() : seller;
    }

    private static void addFlow(JSONObject app, String title, String msg) throws Exception {
        app.getJSONArray("flow").put(new JSONObject().put("title", title).put("msg", msg).put("time", now()));
    }

    private static void addConsult(JSONObject app, String name, String site, String title, String content,
                                   JSONArray pics) throws Exception {
        JSONArray consults = app.getJSONArray("consults");
        JSONArray postPics = new JSONArray();
        for (int i = 0; pics != null && i < pics.length(); i++) {
            postPics.put(new JSONObject().put("nomal", pics.getString(i)).put("small", pics.getString(i)));
        }
        consults.put(new JSONObject().put("poster_name", name).put("poster_site", site).put("post_title", title)
                .put("post_cont", content.trim()).put("post_time", now()).put("post_pics", postPics));
    }

    private String info(String uid, Request request) throws Exception {
        JSONObject app = application(uid, request.param("boid"));
        List<JSONObject> ofGoods = applicationsOf(uid, request.param("sgid"));
        if (app == null && !ofGoods.isEmpty()
                && request.param("boid").equals(ofGoods.get(ofGoods.size() - 1).optString("order_no"))) {
            // the orders' pages name the latest application of a goods by its order
            app = ofGoods.get(ofGoods.size() - 1);
        }
        if (app == null) {
            return fail("2002", "没有找到这条售后");
        }
        int status = app.optInt("dealStatus");
        String type = app.optString("type");
        int left = maxApply() - applicationsOf(uid, app.optString("sgid")).size();
        JSONObject data = new JSONObject()
                .put("boid", app.optString("boid"))
                .put("dealStatus", status)
                .put("pageTitle", "售后详情")
                .put("helpurl", config().optString("helpurl"))
                .put("expire", status == CLOSED || status == REFUNDED ? 86400 : 0)
                .put("customer_deal_time", status == WAIT_SELLER ? 0 : 86400)
                .put("consult_max_id", app.getJSONArray("consults").length())
                .put("applyInfo", new JSONObject().put("apply_time", app.optString("apply_time"))
                        .put("left_num", left).put("reason", app.optString("reason")).put("type", type)
                        .put("order_no", app.optString("order_no")).put("goods_nums", app.optString("num")))
                .put("messages", new JSONObject().put("reapplyErr", "").put("cusSerInterErr", "")
                        .put("applyMaxErr", "最多只能申请" + maxApply() + "次售后"))
                .put("amountInfo", new JSONObject().put("real_amount", app.optString("money"))
                        .put("goods_amount", app.optString("money")))
                .put("refundFlow", refundFlow(app))
                .put("desc", new JSONObject().put("desc", statusName(app))
                        .put("subDesc", new JSONObject().put("txt", statusText(app))))
                .put("oprate", operations(app));
        if (status == WAIT_RETURN || status == RETURN_SENT) {
            JSONObject seller = seller();
            data.put("sellerInfo", seller);
        }
        if (app.has("express")) {
            data.put("express", app.getJSONObject("express"));
        }
        if (app.has("buyerInfo")) {
            data.put("buyerInfo", sent(app.getJSONObject("buyerInfo")));
        }
        return ok(data);
    }

    private static JSONArray refundFlow(JSONObject app) throws Exception {
        int status = app.optInt("dealStatus");
        JSONArray steps = new JSONArray().put(step("提交申请", "1"))
                .put(step("商家处理", status > WAIT_SELLER ? "1" : "0"));
        if ("2".equals(app.optString("type"))) {
            steps.put(step("退回商品", status >= RETURN_SENT && status != CLOSED ? "1" : "0"));
        }
        return steps.put(step("退款完成", status == REFUNDED ? "1" : "0"));
    }

    static String statusName(JSONObject app) {
        switch (app.optInt("dealStatus")) {
            case WAIT_SELLER:
                return "等待商家处理";
            case WAIT_RETURN:
                return "商家已同意，请寄回商品";
            case RETURN_SENT:
                return "商品已寄回，等待商家收货";
            case CUSTOMER_SERVICE:
                return "客服介入处理中";
            case REFUNDED:
                return "退款成功";
            default:
                return "售后已关闭";
        }
    }

    private static String statusText(JSONObject app) {
        if (app.optInt("dealStatus") == CLOSED) {
            return app.optString("closeReason");
        }
        return "申请" + typeName(app.optString("type")) + "，金额¥" + app.optString("money");
    }

    private static JSONObject op(String btn, String text) throws Exception {
        return new JSONObject().put("btn", btn).put("btnTxt", text).put("isShowBtn", "1");
    }

    /** The buttons of the detail: the first is the main one, the second the other. */
    private static JSONArray operations(JSONObject app) throws Exception {
        JSONArray ops = new JSONArray();
        switch (app.optInt("dealStatus")) {
            case WAIT_SELLER:
                ops.put(op("update_refund", "修改申请")).put(op("cancel", "撤销申请"));
                break;
            case WAIT_RETURN:
                ops.put(op("cancel", "撤销申请")).put(op("inputDeliv", "填写物流"));
                break;
            case RETURN_SENT:
                ops.put(op("cusSerInter", "申请客服介入")).put(op("delivView", "查看物流"));
                break;
            case CUSTOMER_SERVICE:
            case REFUNDED:
                ops.put(op("moneyTrace", "钱款去向"));
                break;
            default:
                ops.put(op("reapply", "重新申请"));
                break;
        }
        return ops;
    }

    private String cancel(String uid, Request request) throws Exception {
        JSONObject app = application(uid, request.param("boid"));
        if (app == null) {
            return fail("2002", "没有找到这条售后");
        }
        if (app.optInt("dealStatus") >= REFUNDED) {
            return fail("3007", "这条售后已结束，无法撤销");
        }
        app.put("dealStatus", CLOSED).put("closeReason", "您已撤销申请");
        addFlow(app, "撤销申请", "您撤销了售后申请");
        addConsult(app, "系统", "2", "售后已关闭", "买家撤销了申请", null);
        server.addCounter(uid, "afterSaleNumber", -1);
        return ok(new JSONObject());
    }

    private String urge(String uid, Request request) throws Exception {
        JSONObject open = null;
        for (JSONObject app : applicationsOf(uid, request.param("sgid"))) {
            if (app.optInt("dealStatus") == WAIT_SELLER) {
                open = app;
            }
        }
        if (open == null) {
            return fail("2002", "没有等待商家处理的售后");
        }
        if (open.optInt("urged") > 0) {
            return fail("3008", "已提醒过商家，请耐心等待");
        }
        open.put("urged", 1);
        addConsult(open, "系统", "2", "已提醒商家尽快处理", "", null);
        return envelope("1000", "已提醒商家尽快处理", new JSONObject());
    }

    private JSONObject buyerInfo(JSONObject user, JSONObject app) throws Exception {
        if (!app.has("buyerInfo")) {
            JSONObject address = user.optJSONObject("address");
            if (address == null) {
                address = config().optJSONObject("buyer_address");
            }
            JSONObject info = address == null ? new JSONObject() : new JSONObject(address.toString());
            info.put("name", info.optString("name", user.optString("username")));
            app.put("buyerInfo", info.put("isShowBtn", "1").put("psid", "P" + app.optString("boid")));
        }
        return app.getJSONObject("buyerInfo");
    }

    private String pickup(JSONObject user, Request request) throws Exception {
        JSONObject app = application(user.optString("uid"), request.param("boid"));
        if (app == null) {
            return fail("2002", "没有找到这条售后");
        }
        JSONArray sgoods = new JSONArray().put(new JSONObject().put("img_url", app.optString("images"))
                .put("count", app.optString("num")));
        JSONObject picInfo = new JSONObject().put("title", "上门取件").put("txt", "快递员上门取件，运费由商家承担")
                .put("sgoods", sgoods).put("buyerInfo", sent(buyerInfo(user, app)));
        JSONObject buyInfo = new JSONObject().put("title", "自己寄回")
                .put("txt", "请寄到：" + seller().optString("seller_adress") + " " + seller().optString("seller_name"));
        JSONObject pickup = new JSONObject().put("pickuptype", "1").put("helpurl", config().optString("helpurl"))
                .put("picInfo", picInfo).put("buyInfo", buyInfo);
        return ok(new JSONObject().put("pickup", pickup));
    }

    private JSONObject byPsid(String uid, String psid) {
        for (JSONObject app : applicationsOf(uid, null)) {
            JSONObject info = app.optJSONObject("buyerInfo");
            if (info != null && psid.equals(info.optString("psid"))) {
                return app;
            }
        }
        return null;
    }

    /** The pickup address as the app sends it: phone and street encrypted. */
    private static void putAddress(JSONObject info, Request request) throws Exception {
        for (String name : new String[]{"name", "province", "city", "area"}) {
            info.put(name, request.param(name));
        }
        info.put("mobile", decode(request.param("mobile"))).put("address", decode(request.param("address")));
        info.put("pca", request.param("pcastr"));
    }

    /** The pickup address as the app reads it: phone and street encrypted. */
    private static JSONObject sent(JSONObject info) throws Exception {
        return new JSONObject(info.toString()).put("mobile", encode(info.optString("mobile")))
                .put("address", encode(info.optString("address")));
    }

    private String modifyPickup(String uid, Request request) throws Exception {
        JSONObject app = byPsid(uid, request.param("psid"));
        if (app == null) {
            return fail("2002", "没有找到这个取件地址");
        }
        if (request.param("name").trim().isEmpty()) {
            return fail("3009", "请填写收货人姓名");
        }
        JSONObject info = app.getJSONObject("buyerInfo");
        putAddress(info, request);
        return ok(new JSONObject().put("pickup", new JSONObject().put("pickuptype", "1")
                .put("picInfo", new JSONObject().put("buyerInfo", sent(info)))));
    }

    private String createPickup(String uid, Request request) throws Exception {
        JSONObject app = application(uid, request.param("boid"));
        if (app == null) {
            return fail("2002", "没有找到这条售后");
        }
        String way = request.param("psstatus");
        if (!"1".equals(way) && !"2".equals(way)) {
            return fail("3010", "请选择寄回方式");
        }
        app.put("pickupType", way);
        if ("1".equals(way)) {
            putAddress(app.has("buyerInfo") ? app.getJSONObject("buyerInfo") : new JSONObject(), request);
            addConsult(app, "系统", "2", "已预约上门取件", "快递员将上门取件", null);
        } else {
            addConsult(app, "系统", "2", "买家选择自己寄回", "", null);
        }
        return ok(new JSONObject());
    }

    private String delivery(String uid, Request request) throws Exception {
        JSONObject app = application(uid, request.param("boid"));
        if (app == null) {
            return fail("2002", "没有找到这条售后");
        }
        JSONObject company = null;
        JSONArray groups = config().optJSONArray("express");
        for (int i = 0; groups != null && i < groups.length(); i++) {
            JSONArray info = groups.getJSONObject(i).optJSONArray("info");
            for (int j = 0; info != null && j < info.length(); j++) {
                if (request.param("logistics").equals(info.getJSONObject(j).optString("code"))) {
                    company = info.getJSONObject(j);
                }
            }
        }
        if (company == null) {
            return fail("3011", "请选择物流公司");
        }
        String number = request.param("code").trim();
        if (!number.matches("[0-9A-Za-z]{6,30}")) {
            return fail("2002", "运单号不正确，请重新填写");
        }
        if (app.optInt("dealStatus") != WAIT_RETURN) {
            return fail("3012", "当前无需填写物流");
        }
        JSONArray trace = new JSONArray().put(new JSONObject().put("context", "买家已寄出，" + company.optString("companyname")
                + " 运单号 " + number).put("time", now()));
        app.put("express", new JSONObject().put("express_no", number).put("companyName", company.optString("companyname"))
                .put("data", trace).put("is_exit_gift", request.param("is_exit_gift")));
        app.put("dealStatus", RETURN_SENT);
        addFlow(app, "寄回商品", company.optString("companyname") + " " + number);
        addConsult(app, "系统", "2", "买家已寄回商品", company.optString("companyname") + " " + number, null);
        return ok(new JSONObject());
    }

    private String negotiation(String uid, Request request) throws Exception {
        JSONObject app = application(uid, request.param("boid"));
        if (app == null) {
            return fail("2002", "没有找到这条售后");
        }
        JSONArray consults = app.getJSONArray("consults");
        int size = 10;
        int page = Math.max(request.intParam("page", 1), 1);
        // newest first
        JSONArray list = new JSONArray();
        for (int i = consults.length() - 1 - (page - 1) * size; i >= 0 && list.length() < size; i--) {
            list.put(consults.get(i));
        }
        boolean closed = app.optInt("dealStatus") == CLOSED || app.optInt("dealStatus") == REFUNDED;
        JSONObject available = new JSONObject().put("isClose", closed ? "1" : "0")
                .put("content", closed ? "售后已结束，不能再留言" : "").put("btn", "").put("jumpUrl", "");
        return ok(new JSONObject().put("list", list).put("available", available)
                .put("consult_max_id", consults.length()));
    }

    private String consult(JSONObject user, Request request) throws Exception {
        JSONObject app = application(user.optString("uid"), request.param("boid"));
        if (app == null) {
            return fail("2002", "没有找到这条售后");
        }
        String note = request.param("note").trim();
        if (note.isEmpty()) {
            return fail("3013", "请填写说明");
        }
        JSONArray pics = new JSONArray();
        for (String pic : request.param("pics").split(",")) {
            if (!pic.isEmpty()) {
                pics.put(pic);
            }
        }
        if ("2".equals(request.param("consult_type"))) {
            if (app.optInt("dealStatus") >= REFUNDED) {
                return fail("3014", "这条售后已结束");
            }
            app.put("dealStatus", CUSTOMER_SERVICE);
            addFlow(app, "申请客服介入", note);
            addConsult(app, user.optString("username"), "1", "申请客服介入", note, pics);
        } else {
            addConsult(app, user.optString("username"), "1", "买家留言", note, pics);
        }
        return ok(new JSONObject());
    }

    private String moneyTrace(String uid, Request request) throws Exception {
        JSONObject app = request.param("boid").isEmpty() ? null : application(uid, request.param("boid"));
        if (app == null) {
            return fail("2002", "暂无钱款去向");
        }
        int status = app.optInt("dealStatus");
        JSONArray flow = new JSONArray()
                .put(new JSONObject().put("title", "提交申请").put("time", app.optString("apply_time")).put("dealStatus", "1")
                        .put("msg", "申请退款¥" + app.optString("money")))
                .put(new JSONObject().put("title", "商家处理").put("dealStatus", status > WAIT_SELLER ? "1" : "2"))
                .put(new JSONObject().put("title", "退回原支付账户").put("dealStatus", status == REFUNDED ? "1" : "0"));
        return ok(new JSONObject().put("flow", flow).put("order_amount", app.optString("money"))
                .put("payTypeName", "原支付账户"));
    }

    private String applyInfo(String uid, Request request) throws Exception {
        JSONObject app = application(uid, request.param("boid"));
        if (app == null) {
            return fail("2002", "没有找到这条售后");
        }
        String type = app.optString("type");
        JSONArray pics = new JSONArray();
        JSONArray kept = app.getJSONArray("pics");
        for (int i = 0; i < kept.length(); i++) {
            pics.put(new JSONObject().put("nomal", kept.getString(i)).put("small", kept.getString(i))
                    .put("prefix", "http://img.shop.example/"));
        }
        JSONArray reasons = new JSONArray();
        JSONArray list = reasons(type);
        for (int i = 0; i < list.length(); i++) {
            JSONObject reason = list.getJSONObject(i);
            reasons.put(new JSONObject().put("val", reason.optInt("val")).put("desc", reason.optString("desc"))
                    .put("need_proof", String.valueOf(reason.optInt("need_proof"))));
        }
        return ok(new JSONObject().put("boid", app.optString("boid")).put("apply_type", type)
                .put("modify_type", "1").put("apply_reason", app.optInt("reasonid")).put("note", app.optString("note"))
                .put("pics", pics).put("reason_list", reasons));
    }

    private String saveApply(String uid, Request request) throws Exception {
        JSONObject app = application(uid, request.param("boid"));
        if (app == null) {
            return fail("2002", "没有找到这条售后");
        }
        if (app.optInt("dealStatus") != WAIT_SELLER) {
            return fail("3015", "商家已处理，不能修改申请");
        }
        JSONObject reason = reason(app.optString("type"), request.param("reason"));
        if (reason == null) {
            return fail("3001", "请选择售后原因");
        }
        app.put("reasonid", reason.optInt("val")).put("reason", reason.optString("desc"))
                .put("note", request.param("note").trim());
        JSONArray pics = new JSONArray();
        for (String pic : request.param("pics").split(",")) {
            if (!pic.isEmpty()) {
                pics.put(pic);
            }
        }
        app.put("pics", pics);
        addFlow(app, "修改申请", reason.optString("desc"));
        return ok(new JSONObject());
    }
}
