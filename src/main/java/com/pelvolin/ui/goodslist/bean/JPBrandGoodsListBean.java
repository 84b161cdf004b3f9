package com.pelvolin.ui.goodslist.bean;

import com.pelvolin.sell.bean.JPTemaiCouponBean;

import java.io.Serializable;
import java.util.List;

/**
 * A brand page: the brand's details, one page of its goods, its sort tabs, coupons and the
 * optional multi block shown above the goods. BrandListNet fills it.
 */
public class JPBrandGoodsListBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public MultiBlockBean multi;

    private String brand_id = "";
    private String banner_url = "";
    private String logo_url = "";
    private String share_url = "";
    private String share_text = "";
    private String share_content = "";
    private String share_image = "";
    private String shop_name = "";
    private String discount = "";
    private String corner_content = "";
    private int corner_mark;
    private String superscript = "";
    private String discount_info = "";
    private String time_left_detail = "";
    private long start_time;
    private int discount_type;
    private int to_request_coupons;
    private int all_brand_shop;
    private String gs_start_time = "";
    private String gs_end_time = "";
    private String shop_id = "";
    private int enabled_filter;
    private int count;
    private int has_more_page;
    private List<SelectSortBean> sortTabList;
    private List<AdapterGoodsBean> lists;
    private List<JPTemaiCouponBean> coupon_data;

    public boolean isCouponEmpty() {
        return coupon_data == null || coupon_data.isEmpty();
    }

    public String getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public String getBanner_url() {
        return banner_url;
    }

    public void setBanner_url(String banner_url) {
        this.banner_url = banner_url;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public void setLogo_url(String logo_url) {
        this.logo_url = logo_url;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getShare_text() {
        return share_text;
    }

    public void setShare_text(String share_text) {
        this.share_text = share_text;
    }

    public String getShare_content() {
        return share_content;
    }

    public void setShare_content(String share_content) {
        this.share_content = share_content;
    }

    public String getShare_image() {
        return share_image;
    }

    public void setShare_image(String share_image) {
        this.share_image = share_image;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getCorner_content() {
        return corner_content;
    }

    public void setCorner_content(String corner_content) {
        this.corner_content = corner_content;
    }

    public int getCorner_mark() {
        return corner_mark;
    }

    public void setCorner_mark(int corner_mark) {
        this.corner_mark = corner_mark;
    }

    public String getSuperscript() {
        return superscript;
    }

    public void setSuperscript(String superscript) {
        this.superscript = superscript;
    }

    public void setDiscount_info(String discount_info) {
        this.discount_info = discount_info;
    }

    public String getTime_left_detail() {
        return time_left_detail;
    }

    public void setTime_left_detail(String time_left_detail) {
        this.time_left_detail = time_left_detail;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public void setDiscount_type(int discount_type) {
        this.discount_type = discount_type;
    }

    public int getTo_request_coupons() {
        return to_request_coupons;
    }

    public void setTo_request_coupons(int to_request_coupons) {
        this.to_request_coupons = to_request_coupons;
    }

    public int getAll_brand_shop() {
        return all_brand_shop;
    }

    public void setAll_brand_shop(int all_brand_shop) {
        this.all_brand_shop = all_brand_shop;
    }

    public String getGs_start_time() {
        return gs_start_time;
    }

    public void setGs_start_time(String gs_start_time) {
        this.gs_start_time = gs_start_time;
    }

    public String getGs_end_time() {
        return gs_end_time;
    }

    public void setGs_end_time(String gs_end_time) {
        this.gs_end_time = gs_end_time;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public int getEnabled_filter() {
        return enabled_filter;
    }

    public void setEnabled_filter(int enabled_filter) {
        this.enabled_filter = enabled_filter;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getHas_more_page() {
        return has_more_page;
    }

    public void setHas_more_page(int has_more_page) {
        this.has_more_page = has_more_page;
    }

    public List<SelectSortBean> getSortTabList() {
        return sortTabList;
    }

    public void setSortTabList(List<SelectSortBean> sortTabList) {
        this.sortTabList = sortTabList;
    }

    public List<AdapterGoodsBean> getLists() {
        return lists;
    }

    public void setLists(List<AdapterGoodsBean> lists) {
        this.lists = lists;
    }

    public List<JPTemaiCouponBean> getCoupon_data() {
        return coupon_data;
    }

    public void setCoupon_data(List<JPTemaiCouponBean> coupon_data) {
        this.coupon_data = coupon_data;
    }
}
