package server;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The requests of the search and goods detail part: the hot keywords, the search itself, a goods'
 * detail, SKUs, flash sale and restock reminder (the requests of
 * TemaiDetailManager), and the detail of an outside-shop goods. Everything is computed from the catalogue
 * ("goods", "goods_detail", "search", "services", "cps_goods") and the reminders users set.
 */
public class GoodsApi extends Api {

    private static final String HOST = "http://mapi.shop.example/";
    private static final int PAGE_SIZE = 10;
    /** Code of an answer with nothing in it. */
    private static final String EMPTY = "2002";

    /** "goods_id/sku_id/uid" of the restock reminders set. */
    private final Set<String> reminders = Collections.synchronizedSet(new HashSet<String>());
    private final long startSeconds = System.currentTimeMillis() / 1000;

    public GoodsApi(ShopServer server) {
        super(server);
        server.urlList.put("qimisearch", HOST + "goods/search");
        server.urlList.put("qimi3", HOST + "goods/cps/detail");
    }

    @Override
    public String handle(Request request) throws Exception {
        if (!"mapi.shop.example".equals(request.host)) {
            return null;
        }
        String path = request.path;
        if ("goods/search/keywords".equals(path)) {
            JSONObject search = server.catalogue.getJSONObject("search");
            return ok(new JSONObject().put("def_keywords", search.optString("def_keywords"))
                    .put("hot_keywords", search.optJSONArray("hot_keywords")));
        } else if ("goods/search".equals(path)) {
            return search(request);
        } else if ("goods/cps/detail".equals(path)) {
            return cpsDetail(request.param("goods_id"));
        } else if ("goods/detail".equals(path)) {
            return detail(goodsId(request));
        } else if ("goods/sku".equals(path)) {
            return sku(goodsId(request), server.user(request));
        } else if ("goods/flashsale".equals(path)) {
            return flashSale(goodsId(request));
        } else if ("goods/remind/add".equals(path)) {
            return remind(request);
        }
        return null;
    }

    /** The goods id of "goods_id" or "id"; "123_456" (goods and SKU) gives 123. */
    private static String goodsId(Request request) {
        String id = request.param("goods_id", request.param("id"));
        int cut = id.indexOf('_');
        return cut < 0 ? id : id.substring(0, cut);
    }

    /** The detail page's own data of a goods ("goods_detail"), empty when it has none. */
    private JSONObject goodsDetail(String goodsId) {
        JSONObject details = server.catalogue.optJSONObject("goods_detail");
        JSONObject detail = details == null ? null : details.optJSONObject(goodsId);
        return detail == null ? new JSONObject() : detail;
    }

    /**
     * A goods' SKUs (its "goods_detail" "skus"); a goods without them is its own single SKU, of
     * the goods' id, with no colour or size, as the bag's handler takes it too.
     */
    private JSONArray skus(JSONObject goods) throws Exception {
        JSONArray skus = goodsDetail(goods.optString("goods_id")).optJSONArray("skus");
        if (skus != null) {
            return skus;
        }
        return new JSONArray().put(new JSONObject().put("sku_id", goods.optString("goods_id"))
                .put("av_zvalue", "").put("av_fvalue", "").put("cprice", goods.optString("cprice"))
                .put("price", goods.optString("oprice")).put("stock", goods.optInt("stock")));
    }

    /**
     * Keyword search: the goods whose title, category or brand name holds the keyword, a page at a
     * time. With none, the list is empty and the other goods come as recommendations (ext_goods).
     */
    private String search(Request request) throws Exception {
        String keyword = request.param("keyword").trim();
        if (keyword.isEmpty()) {
            return fail(EMPTY, "请输入搜索内容");
        }
        JSONArray all = server.catalogue.optJSONArray("goods");
        JSONArray found = new JSONArray();
        JSONArray others = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject goods = all.getJSONObject(i);
            String text = goods.optString("title") + " " + nameOf("categories", goods.optString("category"))
                    + " " + nameOf("brands", goods.optString("brand_id"));
            (text.contains(keyword) ? found : others).put(listItem(goods));
        }
        int page = Math.max(1, request.intParam("page", 1));
        JSONArray pageGoods = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < found.length() && i < page * PAGE_SIZE; i++) {
            pageGoods.put(found.get(i));
        }
        JSONObject data = new JSONObject();
        data.put("goods", pageGoods);
        data.put("ext_goods", found.length() == 0 ? others : new JSONArray());
        data.put("ext_title", found.length() == 0 ? server.catalogue.getJSONObject("search").optString("ext_title") : "");
        data.put("dataversion", "1");
        // The counts go as strings: the app reads them as such.
        data.put("total_count", String.valueOf(found.length()));
        data.put("new_goods_count", "0");
        data.put("count", String.valueOf(pageGoods.length()));
        data.put("has_more_page", page * PAGE_SIZE < found.length() ? 0 : 1);
        return ok(data);
    }

    private String nameOf(String section, String id) {
        JSONArray list = server.catalogue.optJSONArray(section);
        for (int i = 0; list != null && i < list.length(); i++) {
            if (id.equals(list.optJSONObject(i).optString("id"))) {
                return list.optJSONObject(i).optString("name");
            }
        }
        return "";
    }

    /** A goods as the lists show it, with the link that opens its detail. */
    private JSONObject listItem(JSONObject goods) throws Exception {
        JSONObject item = new JSONObject(goods.toString());
        item.put("goods_jump_url", "qimi://pelvolin?type=22&content=" + goods.optString("goods_id"));
        return item;
    }

    /**
     * On sale (2) while in stock, sold out (3) when no SKU has stock.
     */
    private int status(JSONObject goods) throws Exception {
        JSONArray skus = skus(goods);
        for (int i = 0; i < skus.length(); i++) {
            if (skus.optJSONObject(i).optInt("stock") > 0) {
                return 2;
            }
        }
        return 3;
    }

    private String detail(String goodsId) throws Exception {
        JSONObject goods = server.goodsById(goodsId);
        if (goods == null) {
            return fail(EMPTY, "商品不存在");
        }
        JSONObject detail = goodsDetail(goodsId);
        int status = status(goods);
        JSONObject bean = new JSONObject();
        bean.put("goods_id", goodsId);
        bean.put("title", goods.optString("title"));
        bean.put("cprice", goods.optString("cprice"));
        bean.put("oprice", goods.optString("oprice"));
        bean.put("point", detail.optString("point"));
        bean.put("status", status);
        bean.put("status_msg", status == 2 ? "加入购物车" : "已抢光");
        bean.put("stock", status == 2 ? goods.optInt("stock") : 0);
        bean.put("is_able_add", status == 2 ? 1 : 0);
        bean.put("buy_tips", status == 2 ? "" : "商品已抢光");
        bean.put("fs_type", detail.has("fs") ? detail.getJSONObject("fs").optInt("type") : 0);
        bean.put("starttime", String.valueOf(startSeconds - 86400));
        bean.put("dateline", String.valueOf(startSeconds + 30 * 86400));
        bean.put("brand_id", goods.optInt("brand_id"));
        bean.put("shop_id", detail.optInt("shop_id"));
        bean.put("has_coupon", detail.optInt("has_coupon"));
        bean.put("share_url", "http://m.shop.example/goods/" + goodsId);
        bean.put("share_image", goods.optString("pic_url"));
        bean.put("images", detail.has("images") ? detail.optJSONArray("images") : new JSONArray().put(goods.optString("pic_url")));
        bean.put("tab_table", new JSONArray()
                .put(new JSONObject().put("item", "图文详情").put("tab_url", "http://m.shop.example/goods/" + goodsId + "/intro"))
                .put(new JSONObject().put("item", "商品参数").put("tab_url", "http://m.shop.example/goods/" + goodsId + "/params")));
        bean.put("show_content", server.catalogue.optJSONArray("services"));
        JSONObject data = new JSONObject();
        data.put("goods", bean);
        data.put("coupon", detail.has("coupons") ? detail.optJSONArray("coupons") : new JSONArray());
        JSONArray fslist = new JSONArray();
        JSONObject fs = flashSaleOf(detail);
        if (fs != null) {
            fslist.put(fs);
        }
        data.put("fslist", fslist);
        return ok(data);
    }

    /** The goods' flash sale with its window in seconds, or null. */
    private JSONObject flashSaleOf(JSONObject detail) throws Exception {
        JSONObject fs = detail.optJSONObject("fs");
        if (fs == null) {
            return null;
        }
        return new JSONObject().put("type", fs.optInt("type")).put("text", fs.optString("text"))
                .put("cprice", fs.optString("cprice")).put("stock", fs.optInt("stock"))
                .put("start_time", startSeconds + fs.optLong("start_offset"))
                .put("end_time", startSeconds + fs.optLong("end_offset"));
    }

    private String flashSale(String goodsId) throws Exception {
        JSONObject fs = flashSaleOf(goodsDetail(goodsId));
        JSONObject data = new JSONObject();
        if (fs != null) {
            data.put("fsinfo", fs);
            data.put("server_jsonstr", new JSONObject().put("goods_id", goodsId).put("fs", fs.optInt("type")).toString());
            data.put("jump_url", "");
        }
        return ok(data);
    }

    /**
     * The SKUs with their stock; a sold-out SKU that can be reminded of has remind_code 1, or 2
     * once this user has set the reminder.
     */
    private String sku(String goodsId, JSONObject user) throws Exception {
        JSONObject goods = server.goodsById(goodsId);
        if (goods == null) {
            return fail(EMPTY, "商品不存在");
        }
        JSONObject detail = goodsDetail(goodsId);
        int status = status(goods);
        JSONArray skus = new JSONArray();
        JSONArray list = skus(goods);
        for (int i = 0; i < list.length(); i++) {
            JSONObject sku = new JSONObject(list.getJSONObject(i).toString());
            boolean soldOut = sku.optInt("stock") <= 0;
            sku.put("buy_tips", soldOut ? "该规格已抢光" : "");
            int remind = 0;
            if (soldOut && sku.optInt("remind") == 1) {
                remind = user != null && reminders.contains(goodsId + "/" + sku.optString("sku_id") + "/" + user.optString("uid")) ? 2 : 1;
            }
            sku.remove("remind");
            sku.put("remind_code", remind);
            sku.put("remind_text", remind == 2 ? "已设置提醒" : remind == 1 ? "到货提醒" : "");
            skus.put(sku);
        }
        JSONObject info = new JSONObject();
        info.put("status", status);
        info.put("status_text", status == 2 ? "加入购物车" : "已抢光");
        info.put("zav_name", detail.optString("zav_name"));
        info.put("fav_name", detail.optString("fav_name"));
        info.put("image", goods.optString("pic_url"));
        info.put("sku_btn", new JSONArray().put(new JSONObject().put("type", 1).put("btntxt", "加入购物车")
                .put("bi_activityname", "click_sku_joinbag")));
        return ok(new JSONObject().put("sku_info", info).put("sku", skus));
    }

    /** Sets the restock reminder of a user for a sold-out SKU. */
    private String remind(Request request) throws Exception {
        JSONObject user = server.user(request);
        if (user == null) {
            return fail("2003", "请先登录");
        }
        reminders.add(goodsId(request) + "/" + request.param("sku_id") + "/" + user.optString("uid"));
        return ok(new JSONObject().put("remind_code", 2).put("remind_text", "已设置提醒"));
    }

    /** An outside-shop goods, with its comments and pictures. */
    private String cpsDetail(String goodsId) throws Exception {
        JSONArray list = server.catalogue.optJSONArray("cps_goods");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject goods = list.getJSONObject(i);
            if (goodsId.equals(goods.optString("goods_id"))) {
                JSONObject data = new JSONObject(goods.toString());
                data.put("start_time", String.valueOf(startSeconds + goods.optLong("start_offset")));
                data.put("end_time", String.valueOf(startSeconds + goods.optLong("end_offset")));
                data.remove("start_offset");
                data.remove("end_offset");
                return ok(data);
            }
        }
        return fail(EMPTY, "商品不存在");
    }
}
