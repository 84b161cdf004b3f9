package com.pelvolin.ui.goodslist.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One goods entry of a list response. The json keys are the field names; a missing key reads as
 * "". A horizontal strip entry carries its goods in slide_goods and its title in slide_title.
 */
public class JPGoodsBean implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private String goods_id = "";
    private String title = "";
    private String pic_url = "";
    private String cprice = "";
    private String oprice = "";
    private String block_type = "";
    private String block_id = "";
    private String tabname = "";
    private String tab_jump_url = "";
    private String server_jsonstr = "";
    private String activityname = "";
    private String x_record = "";
    private String time_left = "";
    private String start_time = "";
    private String end_time = "";
    private String logo = "";
    private String is_new = "";
    private String discount = "";
    private String coupon_tips = "";
    private String status = "";
    private String pinpai_icon = "";
    private String superscript = "";
    private String stock_tips = "";
    private String is_jump = "";
    private String goods_jump_url = "";
    private String g_type = "";
    private String goods_type = "";
    private String brand_id = "";
    private String shop_id = "";
    private String rid = "";
    private String quick_btn_txt = "";
    private String share_url = "";
    private String slideTitle = "";
    private int pointId;
    private List<JPGoodsBean> slideGoodsBeanList = new ArrayList<JPGoodsBean>();
    private MultiBlockBean multiBean;

    public JPGoodsBean() {
    }

    public JPGoodsBean(MultiBlockBean multiBean) {
        this.multiBean = multiBean;
    }

    public JPGoodsBean(JSONObject json) {
        if (json == null) {
            return;
        }
        goods_id = json.optString("goods_id");
        title = json.optString("title");
        pic_url = json.optString("pic_url");
        cprice = json.optString("cprice");
        oprice = json.optString("oprice");
        block_type = json.optString("block_type");
        block_id = json.optString("block_id");
        tabname = json.optString("tabname");
        tab_jump_url = json.optString("tab_jump_url");
        server_jsonstr = json.optString("server_jsonstr");
        activityname = json.optString("activityname");
        x_record = json.optString("x_record");
        time_left = json.optString("time_left");
        start_time = json.optString("start_time");
        end_time = json.optString("end_time");
        logo = json.optString("logo");
        is_new = json.optString("is_new");
        discount = json.optString("discount");
        coupon_tips = json.optString("coupon_tips");
        status = json.optString("status");
        pinpai_icon = json.optString("pinpai_icon");
        superscript = json.optString("superscript");
        stock_tips = json.optString("stock_tips");
        is_jump = json.optString("is_jump");
        goods_jump_url = json.optString("goods_jump_url");
        g_type = json.optString("g_type");
        goods_type = json.optString("goods_type");
        brand_id = json.optString("brand_id");
        shop_id = json.optString("shop_id");
        rid = json.optString("rid");
        quick_btn_txt = json.optString("quick_btn_txt");
        share_url = json.optString("share_url");
        slideTitle = json.optString("slide_title");
        pointId = json.optInt("point_id");
        JSONArray slides = json.optJSONArray("slide_goods");
        if (slides != null) {
            for (int i = 0; i < slides.length(); i++) {
                slideGoodsBeanList.add(new JPGoodsBean(slides.optJSONObject(i)));
            }
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String getGoods_id() {
        return goods_id;
    }

    public String getTitle() {
        return title;
    }

    public String getPic_url() {
        return pic_url;
    }

    public String getCprice() {
        return cprice;
    }

    public String getOprice() {
        return oprice;
    }

    public String getBlock_type() {
        return block_type;
    }

    public String getBlock_id() {
        return block_id;
    }

    public String getTabname() {
        return tabname;
    }

    public String getTab_jump_url() {
        return tab_jump_url;
    }

    public String getServer_jsonstr() {
        return server_jsonstr;
    }

    public String getActivityname() {
        return activityname;
    }

    public String getX_record() {
        return x_record;
    }

    public String getTime_left() {
        return time_left;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getLogo() {
        return logo;
    }

    public String getIs_new() {
        return is_new;
    }

    public String getDiscount() {
        return discount;
    }

    public String getCoupon_tips() {
        return coupon_tips;
    }

    public String getStatus() {
        return status;
    }

    public String getPinpai_icon() {
        return pinpai_icon;
    }

    public String getSuperscript() {
        return superscript;
    }

    public String getStock_tips() {
        return stock_tips;
    }

    public String getIs_jump() {
        return is_jump;
    }

    public String getGoods_jump_url() {
        return goods_jump_url;
    }

    public String getG_type() {
        return g_type;
    }

    public String getGoods_type() {
        return goods_type;
    }

    public String getBrand_id() {
        return brand_id;
    }

    public String getShop_id() {
        return shop_id;
    }

    public String getRid() {
        return rid;
    }

    public String getQuick_btn_txt() {
        return quick_btn_txt;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getSlideTitle() {
        return slideTitle;
    }

    public int getPointId() {
        return pointId;
    }

    public List<JPGoodsBean> getSlideGoodsBeanList() {
        return slideGoodsBeanList;
    }

    public MultiBlockBean getMultiBean() {
        return multiBean;
    }

    public void setMultiBean(MultiBlockBean multiBean) {
        this.multiBean = multiBean;
    }
}
