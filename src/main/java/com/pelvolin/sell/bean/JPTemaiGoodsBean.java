package com.pelvolin.sell.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The goods of the detail page: title, prices, sale window, images, the tabs of the second page,
 * the service lines and the footer notice.
 */
public class JPTemaiGoodsBean {

    private String goods_id;
    private String title;
    private String cprice;
    private String oprice;
    private String point;
    private int status;
    private String status_msg;
    private int stock;
    private int fs_type;
    private String starttime;
    private String dateline;
    private int brand_id;
    private int shop_id;
    private int has_coupon;
    private int is_able_add;
    private String buy_tips;
    private String share_text;
    private String share_content;
    private String share_url;
    private String share_image;
    private ArrayList<String> images = new ArrayList<String>();
    private List<TabInfoBean> tab_table = new ArrayList<TabInfoBean>();
    private List<ShowContentItemBean> showContentList = new ArrayList<ShowContentItemBean>();
    private FooterTextBean footer_text;

    public JPTemaiGoodsBean(JSONObject object) {
        goods_id = object.optString("goods_id");
        title = object.optString("title");
        cprice = object.optString("cprice");
        oprice = object.optString("oprice");
        point = object.optString("point");
        status = object.optInt("status");
        status_msg = object.optString("status_msg");
        stock = object.optInt("stock");
        fs_type = object.optInt("fs_type");
        starttime = object.optString("starttime");
        dateline = object.optString("dateline");
        brand_id = object.optInt("brand_id");
        shop_id = object.optInt("shop_id");
        has_coupon = object.optInt("has_coupon");
        is_able_add = object.optInt("is_able_add");
        buy_tips = object.optString("buy_tips");
        share_text = object.optString("share_text");
        share_content = object.optString("share_content");
        share_url = object.optString("share_url");
        share_image = object.optString("share_image");
        JSONArray imgs = object.optJSONArray("images");
        if (imgs != null) {
            for (int i = 0; i < imgs.length(); i++) {
                images.add(imgs.optString(i));
            }
        }
        JSONArray tabs = object.optJSONArray("tab_table");
        if (tabs != null) {
            for (int i = 0; i < tabs.length(); i++) {
                JSONObject obj = tabs.optJSONObject(i);
                tab_table.add(obj == null ? null : new TabInfoBean(obj));
            }
        }
        JSONArray contents = object.optJSONArray("show_content");
        if (contents != null) {
            for (int i = 0; i < contents.length(); i++) {
                JSONObject obj = contents.optJSONObject(i);
                if (obj != null) {
                    showContentList.add(new ShowContentItemBean(obj));
                }
            }
        }
        JSONObject footer = object.optJSONObject("footer_text");
        if (footer != null) {
            footer_text = new FooterTextBean(footer);
        }
    }

    public String getGoods_id() {
        return goods_id;
    }

    public String getTitle() {
        return title;
    }

    public String getCprice() {
        return cprice;
    }

    public String getOprice() {
        return oprice;
    }

    public String getPoint() {
        return point;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatus_msg() {
        return status_msg;
    }

    public void setStatus_msg(String status_msg) {
        this.status_msg = status_msg;
    }

    public int getStock() {
        return stock;
    }

    public int getFs_type() {
        return fs_type;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getDateline() {
        return dateline;
    }

    public int getBrand_id() {
        return brand_id;
    }

    public int getShop_id() {
        return shop_id;
    }

    public int getHas_coupon() {
        return has_coupon;
    }

    public int getIs_able_add() {
        return is_able_add;
    }

    public String getBuy_tips() {
        return buy_tips;
    }

    public String getShare_text() {
        return share_text;
    }

    public String getShare_content() {
        return share_content;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getShare_image() {
        return share_image;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public List<TabInfoBean> getTab_table() {
        return tab_table;
    }

    public int getTab_tableSize() {
        return tab_table.size();
    }

    public TabInfoBean getTabItem(int index) {
        return tab_table.get(index);
    }

    /**
     * The names of the non-null tabs, in the order their pages are built.
     */
    public String[] getTabNames() {
        List<String> names = new ArrayList<String>();
        for (TabInfoBean tab : tab_table) {
            if (tab != null) {
                names.add(tab.getItem());
            }
        }
        return names.toArray(new String[names.size()]);
    }

    public List<ShowContentItemBean> getShowContentList() {
        return showContentList;
    }

    public FooterTextBean getFooter_text() {
        return footer_text;
    }

    /**
     * A service line under the price ("genuine", "7-day return"...), optionally with an icon and
     * a link.
     */
    public static class ShowContentItemBean {
        private String content;
        private String icon_url;
        private String jump_url;
        private String bi_server_json;

        public ShowContentItemBean(JSONObject object) {
            content = object.optString("content");
            icon_url = object.optString("icon_url");
            jump_url = object.optString("jump_url");
            bi_server_json = object.optString("bi_server_json");
        }

        public String getContent() {
            return content;
        }

        public String getIcon_url() {
            return icon_url;
        }

        public String getJump_url() {
            return jump_url;
        }

        public String getBi_server_json() {
            return bi_server_json;
        }
    }

    /**
     * The notice bar above the bottom bar.
     */
    public static class FooterTextBean {
        private String content;
        private String img;
        private String jump_url;

        public FooterTextBean(JSONObject object) {
            content = object.optString("content");
            img = object.optString("img");
            jump_url = object.optString("jump_url");
        }

        /**
         * Empty when it has neither text nor image to show.
         */
        public boolean isEmpty() {
            return TextUtils.isEmpty(content) && TextUtils.isEmpty(img);
        }

        public String getContent() {
            return content;
        }

        public String getImg() {
            return img;
        }

        public String getJump_url() {
            return jump_url;
        }
    }
}
