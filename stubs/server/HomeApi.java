package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The start and home part of the shop's server stand-in: the home tabs' goods lists (with their
 * banner on the first page), the sort lists of the left menu, the coming-soon list, the brand
 * list and a brand's page with its coupons, the category brand list, the floor lists, the
 * magazine, the float banner, a pushed stock reminder and the command lookup. Every list is a
 * page of the catalogue's goods or brands; the catalogue's "home" section holds the banner
 * slides, the floors, the magazines, the float banner and the commands. Taken coupons are kept per user in the state.
 */
public class HomeApi extends Api {

    /** Goods or brands on one page of a list; the app reads has_more_page 1 as "last page". */
    static final int PAGE_SIZE = 4;

    private static final String HOST = "http://mapi.shop.example/";

    public HomeApi(ShopServer server) {
        super(server);
        // ApiUrlUtils reads these from the start-up config's url_list
        server.urlList.put("qimi39", HOST + "goods/brand/list");
        server.urlList.put("qimi23", HOST + "goods/brand/goods");
        server.urlList.put("qimibrandcoupons", HOST + "coupons/brand/list");
        server.urlList.put("qimipopup", HOST + "setting/popup");
    }

    @Override
    public String handle(Request request) throws Exception {
        String path = request.path;
        if ("goods/zhe/list".equals(path) || "goods/jiu/list".equals(path)) {
            return goodsList(request);
        } else if ("goods/zhe/yugao".equals(path) || "goods/jiu/yugao".equals(path)) {
            return yugaoList(request);
        } else if ("goods/brand/list".equals(path)) {
            return brandList(request);
        } else if ("goods/brand/goods".equals(path)) {
            return brandGoods(request);
        } else if ("coupons/brand/list".equals(path)) {
            return brandCoupons(request);
        } else if ("coupons/add".equals(path)) {
            return addCoupon(request);
        } else if ("goods/floor/list".equals(path)) {
            return floorList(request);
        } else if ("magazine/lists".equals(path)) {
            return ok(new JSONObject()
                    .put("magazine_list", home().optJSONArray("magazines"))
                    .put("share_info", home().optString("magazine_share"))
                    .put("jump_url", home().optString("magazine_more")));
        } else if ("setting/popup".equals(path)) {
            JSONObject popup = home().optJSONObject("popup");
            return popup == null ? fail("2002", "") : ok(popup);
        } else if ("goods/remind/info".equals(path)) {
            return remindInfo(request.param("goods_id"));
        } else if ("goods/skey/info".equals(path)) {
            JSONObject command = home().optJSONObject("commands") == null ? null
                    : home().optJSONObject("commands").optJSONObject(request.param("skey"));
            return command == null ? fail("2002", "口令不存在") : ok(command);
        }
        return null;
    }

    /**
     * The stock reminder of a pushed goods: the goods and its first SKU in stock, to put in the bag.
     */
    private String remindInfo(String goodsId) throws Exception {
        JSONObject detail = server.catalogue.getJSONObject("goods_detail").optJSONObject(goodsId);
        JSONArray skus = detail == null ? null : detail.optJSONArray("skus");
        JSONObject g = server.goodsById(goodsId);
        for (int i = 0; g != null && skus != null && i < skus.length(); i++) {
            if (skus.getJSONObject(i).optInt("stock") > 0) {
                return ok(new JSONObject().put("goods_id", goodsId).put("sku_id", skus.getJSONObject(i).optString("sku_id"))
                        .put("image", g.optString("pic_url")).put("title", g.optString("title"))
                        .put("remind_text", "您关注的商品有货了").put("cancel_text", "再看看").put("buy_text", "加入购物袋"));
            }
        }
        return fail("2006", "商品不存在");
    }

    private JSONObject home() {
        JSONObject home = server.catalogue.optJSONObject("home");
        return home == null ? new JSONObject() : home;
    }

    private List<JSONObject> catalogueGoods() {
        List<JSONObject> list = new ArrayList<JSONObject>();
        JSONArray goods = server.catalogue.optJSONArray("goods");
        for (int i = 0; goods != null && i < goods.length(); i++) {
            list.add(goods.optJSONObject(i));
        }
        return list;
    }

    private static double price(JSONObject goods) {
        try {
            return Double.parseDouble(goods.optString("cprice"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A goods of the catalogue as a cell of the goods lists (a short block).
     */
    static JSONObject cell(JSONObject goods) throws JSONException {
        JSONObject cell = new JSONObject(goods.toString());
        cell.put("block_type", "0");
        cell.put("is_jump", "1");
        cell.put("goods_jump_url", "qimi://pelvolin?type=22&content=" + goods.optString("goods_id"));
        cell.put("server_jsonstr", "{\"goods_id\":\"" + goods.optString("goods_id") + "\"}");
        if (goods.optInt("stock", 1) == 0) {
            cell.put("status", "3");
        }
        return cell;
    }

    /**
     * The home tabs and the sort lists. catname "newest_zhe" is all goods, "past_zhe" the newest
     * first, "crazy_zhe" the fewest left first, the 9.9 list (goods/jiu) the goods of 9.9 or
     * less; any other catname is a category (its id or its name). msort orders by price (1 up,
     * 2 down); fitperson 1 keeps goods under 50, 2 the others.
     */
    private String goodsList(Request request) throws Exception {
        String catname = request.param("catname");
        List<JSONObject> goods = new ArrayList<JSONObject>();
        boolean sortList = false;
        for (JSONObject g : catalogueGoods()) {
            if ("2".equals(g.optString("status"))) {
                continue;
            }
            if ("goods/jiu/list".equals(request.path)) {
                if (price(g) <= 9.9) {
                    goods.add(g);
                }
            } else if (catname.isEmpty() || catname.endsWith("_zhe")) {
                goods.add(g);
            } else {
                sortList = true;
                if (inCategory(g, catname)) {
                    goods.add(g);
                }
            }
        }
        if ("past_zhe".equals(catname)) {
            Collections.reverse(goods);
        } else if ("crazy_zhe".equals(catname)) {
            Collections.sort(goods, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    return a.optInt("stock") - b.optInt("stock");
                }
            });
        }
        int fitperson = request.intParam("fitperson", 0);
        if (fitperson != 0) {
            List<JSONObject> fit = new ArrayList<JSONObject>();
            for (JSONObject g : goods) {
                if ((price(g) < 50) == (fitperson == 1)) {
                    fit.add(g);
                }
            }
            goods = fit;
        }
        final int msort = request.intParam("msort", 0);
        if ((msort & 3) != 0) {
            Collections.sort(goods, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    int c = Double.compare(price(a), price(b));
                    return (msort & 1) != 0 ? c : -c;
                }
            });
        }

        int page = Math.max(1, request.intParam("page", 1));
        JSONObject data = new JSONObject();
        JSONArray cells = new JSONArray();
        for (JSONObject g : page(goods, page)) {
            cells.put(cell(g));
        }
        data.put("goods", cells);
        data.put("count", goods.size());
        data.put("new_goods_count", goods.size());
        data.put("has_more_page", page * PAGE_SIZE < goods.size() ? 0 : 1);
        data.put("dataversion", String.valueOf(goods.size()));
        data.put("server_jsonstr", "{\"catname\":\"" + catname + "\"}");
        if (page == 1 && !sortList && home().optJSONArray("slides") != null) {
            data.put("slide_ads", new JSONObject().put("config",
                    new JSONObject().put("slide", home().optJSONArray("slides"))));
        }
        if (sortList) {
            data.put("msort", new JSONArray()
                    .put(new JSONObject().put("title", "价格").put("type", 1).put("value1", 1).put("value2", 2)
                            .put("activityname", "click_sort_price")));
            data.put("filter", new JSONObject().put("title", "筛选").put("item", new JSONArray()
                    .put(new JSONObject().put("title", "全部").put("value", 0))
                    .put(new JSONObject().put("title", "50元以下").put("value", 1))
                    .put(new JSONObject().put("title", "50元以上").put("value", 2))));
            data.put("share_info", new JSONObject().put("title", catname)
                    .put("share_url", "http://m.shop.example/list/" + catname));
        }
        return ok(data);
    }

    private boolean inCategory(JSONObject goods, String catname) {
        JSONArray categories = server.catalogue.optJSONArray("categories");
        for (int i = 0; categories != null && i < categories.length(); i++) {
            JSONObject c = categories.optJSONObject(i);
            if (catname.equals(c.optString("id")) || catname.equals(c.optString("name"))
                    || catname.equals(c.optString("item"))) {
                return c.optString("id").equals(goods.optString("category"));
            }
        }
        return false;
    }

    private static <T> List<T> page(List<T> all, int page) {
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        return all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    /**
     * The coming-soon list: goods of status "2". An empty list is code 2002 with its text.
     */
    private String yugaoList(Request request) throws Exception {
        List<JSONObject> goods = new ArrayList<JSONObject>();
        for (JSONObject g : catalogueGoods()) {
            if ("2".equals(g.optString("status"))) {
                goods.add(g);
            }
        }
        if (goods.isEmpty()) {
            return envelope("2002", "", new JSONObject().put("text", "明日预告还在准备中"));
        }
        int page = Math.max(1, request.intParam("page", 1));
        JSONArray cells = new JSONArray();
        for (JSONObject g : page(goods, page)) {
            cells.put(cell(g));
        }
        return ok(new JSONObject()
                .put("goods", cells)
                .put("total_count", goods.size())
                .put("has_more_page", page * PAGE_SIZE < goods.size() ? 0 : 1)
                .put("text", "明日10点开抢")
                .put("msg", "")
                .put("is_recommend", 0));
    }

    private JSONObject brandById(String id) {
        JSONArray brands = server.catalogue.optJSONArray("brands");
        for (int i = 0; brands != null && i < brands.length(); i++) {
            if (id.equals(brands.optJSONObject(i).optString("id"))) {
                return brands.optJSONObject(i);
            }
        }
        return null;
    }

    private List<JSONObject> goodsOfBrand(String brandId) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject g : catalogueGoods()) {
            if (brandId.equals(g.optString("brand_id"))) {
                list.add(g);
            }
        }
        return list;
    }

    /**
     * A brand as an entry of the brand lists: its first goods, and the long block that opens it.
     */
    private JSONObject brandEntry(JSONObject brand) throws JSONException {
        List<JSONObject> goods = goodsOfBrand(brand.optString("id"));
        JSONArray preview = new JSONArray();
        for (int i = 0; i < goods.size() && i < 2; i++) {
            preview.put(new JSONObject().put("pic_url", goods.get(i).optString("pic_url"))
                    .put("cprice", goods.get(i).optString("cprice"))
                    .put("oprice", goods.get(i).optString("oprice")));
        }
        String banner = goods.isEmpty() ? "" : goods.get(0).optString("pic_url");
        return new JSONObject()
                .put("brand_id", brand.optString("id"))
                .put("goods_id", brand.optString("id"))
                .put("shop_name", brand.optString("name"))
                .put("title", brand.optString("name"))
                .put("logo_url", brand.optString("logo"))
                .put("logo", brand.optString("logo"))
                .put("banner_url", banner)
                .put("pic_url", banner)
                .put("discount", brand.optString("discount", "3折"))
                .put("count", String.valueOf(goods.size()))
                .put("block_type", "1")
                .put("is_jump", "1")
                .put("status", "1")
                .put("jump_url", "qimi://pelvolin?type=23&content=" + brand.optString("id"))
                .put("goods_jump_url", "qimi://pelvolin?type=23&content=" + brand.optString("id"))
                .put("goods", preview);
    }

    /**
     * The brand tab and the category brand list: brands of the category catname (all without one).
     */
    private String brandList(Request request) throws Exception {
        String catname = request.param("catname");
        List<JSONObject> brands = new ArrayList<JSONObject>();
        JSONArray all = server.catalogue.optJSONArray("brands");
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject b = all.optJSONObject(i);
            if (catname.isEmpty() || catname.equals(b.optString("category"))) {
                brands.add(b);
            }
        }
        int page = Math.max(1, request.intParam("page", 1));
        JSONArray entries = new JSONArray();
        for (JSONObject b : page(brands, page)) {
            entries.put(brandEntry(b));
        }
        JSONObject data = new JSONObject()
                .put("brand", entries)
                .put("brand_count", brands.size())
                .put("brand_title", catname)
                .put("has_more_page", page * PAGE_SIZE < brands.size() ? 0 : 1);
        if (page == 1 && home().optJSONArray("slides") != null) {
            data.put("slide_ads", new JSONObject().put("config",
                    new JSONObject().put("slide", home().optJSONArray("slides"))));
        }
        return ok(data);
    }

    /**
     * A brand's page: the brand, its sort tabs and a page of its goods (msort 1 price up, 2 down,
     * plus 8 for the goods in stock only).
     */
    private String brandGoods(Request request) throws Exception {
        JSONObject brand = brandById(request.param("brand_id"));
        if (brand == null) {
            return fail("2002", "品牌不存在");
        }
        List<JSONObject> goods = goodsOfBrand(brand.optString("id"));
        final int msort = request.intParam("msort", 0);
        if ((msort & 8) != 0) {
            List<JSONObject> inStock = new ArrayList<JSONObject>();
            for (JSONObject g : goods) {
                if (g.optInt("stock", 1) > 0) {
                    inStock.add(g);
                }
            }
            goods = inStock;
        }
        if ((msort & 3) != 0) {
            Collections.sort(goods, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    int c = Double.compare(price(a), price(b));
                    return (msort & 1) != 0 ? c : -c;
                }
            });
        }
        int page = Math.max(1, request.intParam("page", 1));
        JSONArray cells = new JSONArray();
        for (JSONObject g : page(goods, page)) {
            cells.put(cell(g));
        }
        JSONObject entry = brandEntry(brand)
                .put("share_url", "http://m.shop.example/brand/" + brand.optString("id"))
                .put("share_text", brand.optString("name"))
                .put("share_content", brand.optString("name"))
                .put("shop_id", "1")
                .put("to_request_coupons", brandCouponList(brand).length() > 0 ? 1 : 0)
                .put("enabled_filter", 1)
                .put("coupon_data", new JSONArray())
                .put("count", goods.size());
        return ok(new JSONObject()
                .put("brand", entry)
                .put("goods", cells)
                .put("has_more_page", page * PAGE_SIZE < goods.size() ? 0 : 1)
                .put("brands_count", String.valueOf(server.catalogue.optJSONArray("brands").length()))
                .put("msort", new JSONArray()
                        .put(new JSONObject().put("title", "价格").put("type", 1).put("value1", 1).put("value2", 2)
                                .put("activityname", "click_brand_sort_price"))));
    }

    private JSONArray brandCouponList(JSONObject brand) {
        JSONArray coupons = brand.optJSONArray("coupons");
        return coupons == null ? new JSONArray() : coupons;
    }

    @SuppressWarnings("unchecked")
    private List<String> takenCoupons(String uid) {
        String key = "home.coupons." + uid;
        List<String> taken = (List<String>) server.state.get(key);
        if (taken == null) {
            taken = Collections.synchronizedList(new ArrayList<String>());
            server.state.put(key, taken);
        }
        return taken;
    }

    /**
     * A brand's coupons: status 1 to take, 2 taken by the user.
     */
    private String brandCoupons(Request request) throws Exception {
        JSONObject brand = brandById(request.param("brand_id"));
        if (brand == null) {
            return fail("2002", "品牌不存在");
        }
        JSONObject user = server.user(request);
        JSONArray coupons = new JSONArray();
        JSONArray all = brandCouponList(brand);
        for (int i = 0; i < all.length(); i++) {
            JSONObject c = new JSONObject(all.getJSONObject(i).toString());
            boolean taken = user != null && takenCoupons(user.optString("uid")).contains(c.optString("coupon_id"));
            c.put("status", taken ? 2 : 1).put("status_txt", taken ? "已领取" : "立即领取");
            coupons.put(c);
        }
        return ok(new JSONObject().put("coupons", coupons));
    }

    /**
     * Takes a coupon of a brand for the logged-in user, once.
     */
    private String addCoupon(Request request) throws Exception {
        JSONObject user = server.user(request);
        if (user == null) {
            return fail("2001", "请先登录");
        }
        JSONObject brand = brandById(request.param("brand_id"));
        String couponId = request.param("coupon_id");
        boolean exists = false;
        JSONArray all = brand == null ? new JSONArray() : brandCouponList(brand);
        for (int i = 0; i < all.length(); i++) {
            exists |= couponId.equals(all.getJSONObject(i).optString("coupon_id"));
        }
        if (!exists) {
            return fail("2002", "优惠券不存在");
        }
        List<String> taken = takenCoupons(user.optString("uid"));
        if (taken.contains(couponId)) {
            return fail("2003", "已经领取过了");
        }
        taken.add(couponId);
        return ok(new JSONObject().put("coupon_id", couponId));
    }

    /**
     * A floor list: the floors of the catalogue's home section, each a header and its goods.
     */
    private String floorList(Request request) throws Exception {
        JSONArray floors = home().optJSONArray("floors");
        if (floors == null || floors.length() == 0) {
            return fail("2002", "");
        }
        JSONArray bar = new JSONArray();
        JSONArray data = new JSONArray();
        for (int i = 0; i < floors.length(); i++) {
            JSONObject floor = floors.getJSONObject(i);
            bar.put(new JSONObject().put("title", floor.optString("title")).put("item", "floor" + i));
            JSONArray items = new JSONArray();
            items.put(new JSONObject().put("block_type", "9").put("tabname", floor.optString("title")));
            JSONArray ids = floor.optJSONArray("goods");
            for (int j = 0; ids != null && j < ids.length(); j++) {
                JSONObject g = server.goodsById(ids.optString(j));
                if (g != null) {
                    items.put(cell(g));
                }
            }
            data.put(items);
        }
        return ok(new JSONObject().put("floor_bar", bar).put("floor_data", data));
    }
}
