/*
 * Holds one gift order's detail as read-only display data: a label prefix is added to several
 * strings on each read, and dates go through ScoreUtils.formatGiftTime. View visibility flags are
 * worked out from morder_type and morder_status_code. setDrawPropers must run before the four
 * flags it sets are read, or they keep their constructor or default values. The flags for the
 * lottery list, the kind label, the record count and the draw area are recomputed on every getter
 * call, so the values set through their setters are overwritten.
 */
package com.pelvolin.score.bean;

import android.view.View;

import com.pelvolin.score.util.ScoreUtils;

import java.util.ArrayList;

public class JPGiftDetailBean {

    /**
     * title
     */
    private String morder_title;

    /**
     * morder_id
     */
    private String morder_id;

    /**
     * morder_type
     */
    private String morder_type;

    /**
     * morder_create_time
     */
    private String morder_create_time;

    /**
     * morder_attribute
     */
    private String morder_attribute;

    /**
     * morder_price
     */
    private String morder_price;

    /**
     * morder_goods_pic
     */
    private String morder_goods_pic;

    /**
     * morder_point
     */
    private String morder_point;

    /**
     * morder_status_code
     */
    private String morder_status_code;

    /**
     * morder_status
     */
    private String morder_status;

    /**
     * morder_logistics
     */
    private String morder_logistics;

    /**
     * morder_ups_no
     */
    private String morder_ups_no;

    /**
     * morder_draw_no
     */
    private String morder_draw_no;

    /**
     * 抽奖记录
     */
    private ArrayList<JPLotteryListBean> lottery_list;

    /**
     * 是否有获取抽奖结果
     */
    private int is_get_lottery_content;
    /**
     * Paired with is_get_lottery_content, which the constructor sets and setDrawPropers later
     * overwrites with a View visibility constant.
     */
    private String get_lottery_content;

    /**
     * 是否有地址信息
     */
    private String has_address;

    /**
     * 收货人
     */
    private String morder_user;

    /**
     * 收货人手机号码
     */
    private String morder_mobile;

    /**
     * 收货地址
     */
    private String morder_address;

    /**
     * 根据物品兑换类型设置物品兑换详情的属性
     */
    private int is_show_morder_draw_no;

    /**
     * Like the other is_* ints here, this holds a View visibility constant. Until a method sets
     * it, it stays 0, which equals View.VISIBLE.
     */
    private int is_morder_logistics;

    private int is_show_morder_ups_no;

    private int is_show_lottery_list;

    /**
     * Stored with its label prefix already in place, because the setter adds the prefix before
     * saving.
     */
    private String gift_detail_kind_str;

    /**
     * The number of entries in lottery_list as a string; it is recomputed on each getter call.
     */
    private String draw_record_amount;

    private int is_show_rl_draw;

    private String open_time_staus;

    /**
     * constructed function
     *
     * @param morder_id
     * @param morder_type
     * @param morder_create_time
     * @param morder_attribute
     * @param morder_title
     * @param morder_price
     * @param morder_goods_pic
     * @param morder_point
     * @param morder_status_code
     * @param morder_status
     * @param morder_draw_no
     * @param morder_logistics
     * @param morder_ups_no
     * @param lottery_list
     * @param is_get_lottery_content
     * @param get_lottery_content
     * @param has_address
     * @param open_time_staus
     * @param morder_user
     * @param morder_mobile
     * @param morder_address
     */
    public JPGiftDetailBean(String morder_id, String morder_type, String morder_create_time, String morder_attribute,
            String morder_title, String morder_price, String morder_goods_pic, String morder_point,
            String morder_status_code, String morder_status, String morder_draw_no, String morder_logistics,
            String morder_ups_no, ArrayList<JPLotteryListBean> lottery_list, int is_get_lottery_content,
            String get_lottery_content, String has_address, String open_time_staus, String morder_user,
            String morder_mobile, String morder_address) {

        // Copies each argument as given. The visibility flags are not derived here, except
        // is_get_lottery_content, which is taken from the caller.
        this.morder_id = morder_id;
        this.morder_type = morder_type;
        this.morder_create_time = morder_create_time;
        this.morder_attribute = morder_attribute;
        this.morder_title = morder_title;
        this.morder_price = morder_price;
        this.morder_goods_pic = morder_goods_pic;
        this.morder_point = morder_point;
        this.morder_status_code = morder_status_code;
        this.morder_status = morder_status;
        this.morder_draw_no = morder_draw_no;
        this.morder_logistics = morder_logistics;
        this.morder_ups_no = morder_ups_no;
        this.lottery_list = lottery_list;
        this.is_get_lottery_content = is_get_lottery_content;
        this.get_lottery_content = get_lottery_content;
        this.has_address = has_address;
        this.open_time_staus = open_time_staus;
        this.morder_user = morder_user;
        this.morder_mobile = morder_mobile;
        this.morder_address = morder_address;

    }

    /**
     * Returns the stored number after a fixed label. StringBuffer.append writes a null field as
     * the text "null", so a missing value prints as the label followed by "null"; the same holds
     * for the other prefixing getters.
     */
    public String getMorder_draw_no() {

        StringBuffer str = new StringBuffer("本期中奖号: ");
        str.append(morder_draw_no);
        return str.toString();
    }

    public void setMorder_draw_no(String morder_draw_no) {
        this.morder_draw_no = morder_draw_no;
    }

    public String getMorder_title() {
        return morder_title;
    }

    public void setMorder_title(String morder_title) {
        this.morder_title = morder_title;
    }

    public String getMorder_id() {
        return morder_id;
    }

    public void setMorder_id(String morder_id) {
        this.morder_id = morder_id;
    }

    public String getMorder_type() {
        return morder_type;
    }

    public void setMorder_type(String morder_type) {
        this.morder_type = morder_type;
    }

    public String getMorder_create_time() {
        // Formatting is left to ScoreUtils.formatGiftTime on every read; the raw value is kept in
        // the field.
        return ScoreUtils.formatGiftTime(morder_create_time);
    }

    public void setMorder_create_time(String morder_create_time) {
        this.morder_create_time = morder_create_time;
    }

    public String getMorder_attribute() {
        StringBuffer str = new StringBuffer("属性: ");
        str.append(morder_attribute);
        return str.toString();
    }

    public void setMorder_attribute(String morder_attribute) {
        this.morder_attribute = morder_attribute;
    }

    public String getMorder_price() {
        StringBuffer str = new StringBuffer("价值: ");
        str.append(morder_price);
        return str.toString();
    }

    public void setMorder_price(String morder_price) {
        this.morder_price = morder_price;
    }

    public String getMorder_goods_pic() {
        return morder_goods_pic;
    }

    public void setMorder_goods_pic(String morder_goods_pic) {
        this.morder_goods_pic = morder_goods_pic;
    }

    public String getMorder_point() {

        StringBuffer str = new StringBuffer("消耗: ");
        str.append(morder_point);
        return str.toString();
    }

    public void setMorder_point(String morder_point) {
        this.morder_point = morder_point;
    }

    public String getMorder_status_code() {
        return morder_status_code;
    }

    public void setMorder_status_code(String morder_status_code) {
        this.morder_status_code = morder_status_code;
    }

    public String getMorder_status() {
        return morder_status;
    }

    public void setMorder_status(String morder_status) {
        this.morder_status = morder_status;
    }

    public String getMorder_logistics() {
        return morder_logistics;
    }

    public void setMorder_logistics(String morder_logistics) {
        this.morder_logistics = morder_logistics;
    }

    public String getMorder_ups_no() {
        return morder_ups_no;
    }

    public void setMorder_ups_no(String morder_ups_no) {
        this.morder_ups_no = morder_ups_no;
    }

    public ArrayList<JPLotteryListBean> getLottery_list() {
        return lottery_list;
    }

    public void setLottery_list(ArrayList<JPLotteryListBean> lottery_list) {
        this.lottery_list = lottery_list;
    }

    public String getGet_lottery_content() {
        return get_lottery_content;
    }

    public void setGet_lottery_content(String get_lottery_content) {
        this.get_lottery_content = get_lottery_content;
    }

    public String getHas_address() {
        return has_address;
    }

    public void setHas_address(String has_address) {
        this.has_address = has_address;
    }

    public String getMorder_user() {
        return morder_user;
    }

    public void setMorder_user(String morder_user) {
        this.morder_user = morder_user;
    }

    public String getMorder_mobile() {
        return morder_mobile;
    }

    public void setMorder_mobile(String morder_mobile) {
        this.morder_mobile = morder_mobile;
    }

    public String getMorder_address() {
        return morder_address;
    }

    public void setMorder_address(String morder_address) {
        this.morder_address = morder_address;
    }

    /**
     * Code "6" shows the logistics and shipping-number views and hides the draw number and lottery
     * result. Code "2" shows the draw number and lottery result and hides the logistics views. Any
     * other code, including null, shows only the draw number. Example: code "2" gives draw no
     * VISIBLE, logistics GONE, ups no GONE, lottery content VISIBLE.
     */
    public void setDrawPropers() {
        if ("6".equals(morder_status_code)) {
            setIs_show_morder_draw_no(View.GONE);
            setIs_morder_logistics(View.VISIBLE);
            setIs_show_morder_ups_no(View.VISIBLE);
            setIs_get_lottery_content(View.GONE);
        }
        else if ("2".equals(morder_status_code)) {
            setIs_show_morder_draw_no(View.VISIBLE);
            setIs_morder_logistics(View.GONE);
            setIs_show_morder_ups_no(View.GONE);
            setIs_get_lottery_content(View.VISIBLE);
        } else {
            setIs_show_morder_draw_no(View.VISIBLE);
            setIs_morder_logistics(View.GONE);
            setIs_show_morder_ups_no(View.GONE);
            setIs_get_lottery_content(View.GONE);
        }
    }

    public int getIs_show_morder_draw_no() {
        return is_show_morder_draw_no;
    }

    public void setIs_show_morder_draw_no(int is_show_morder_draw_no) {
        this.is_show_morder_draw_no = is_show_morder_draw_no;
    }

    public int getIs_morder_logistics() {
        return is_morder_logistics;
    }

    public void setIs_morder_logistics(int is_morder_logistics) {
        this.is_morder_logistics = is_morder_logistics;
    }

    public int getIs_show_morder_ups_no() {
        return is_show_morder_ups_no;
    }

    public void setIs_show_morder_ups_no(int is_show_morder_ups_no) {
        this.is_show_morder_ups_no = is_show_morder_ups_no;
    }

    public int getIs_get_lottery_content() {
        return is_get_lottery_content;
    }

    public void setIs_get_lottery_content(int is_get_lottery_content) {
        this.is_get_lottery_content = is_get_lottery_content;
    }

    /**
     * Recomputed on every call: morder_type "1" (points exchange) hides the lottery list and any
     * other type shows it. The getter also writes the result into the field.
     */
    public int getIs_show_lottery_list() {
        // 积分兑换
        if ("1".equals(morder_type)) {
            setIs_show_lottery_list(View.GONE);
        } else {
            setIs_show_lottery_list(View.VISIBLE);
        }
        return is_show_lottery_list;
    }

    public void setIs_show_lottery_list(int is_show_lottery_list) {
        this.is_show_lottery_list = is_show_lottery_list;
    }

    /**
     * Type "1" chooses the points-exchange kind and any other type the lucky-draw kind. Going
     * through the setter adds the label prefix, so each call yields the same prefixed text instead
     * of stacking prefixes.
     */
    public String getGift_detail_kind_str() {

        if ("1".equals(morder_type)) {
            setGift_detail_kind_str("积分兑换");
        } else {
            setGift_detail_kind_str("幸运抽奖");
        }

        return gift_detail_kind_str;
    }

    /**
     * Adds the label prefix to whatever is passed, so a value that already has the prefix ends up
     * with it twice.
     */
    public void setGift_detail_kind_str(String gift_detail_kind_str) {
        StringBuffer str = new StringBuffer("类型: ");
        str.append(gift_detail_kind_str);
        this.gift_detail_kind_str = str.toString();
    }

    /**
     * Needs lottery_list to be non-null, because size() is called on it directly. Example: three
     * records give "3".
     */
    public String getDraw_record_amount() {

        setDraw_record_amount(String.valueOf(lottery_list.size()));
        return draw_record_amount;
    }

    public void setDraw_record_amount(String draw_record_amount) {
        this.draw_record_amount = draw_record_amount;
    }

    /**
     * Only points-exchange orders (type "1") with status code "3", "4" or "5" hide this area;
     * every other combination shows it. Example: type "1" with code "4" gives GONE, and type "2"
     * with code "4" gives VISIBLE.
     */
    public int getIs_show_rl_draw() {

        if ("1".equals(morder_type)) {
            if ("3".equals(morder_status_code) || "4".equals(morder_status_code)
                    || "5".equals(morder_status_code)) {
                setIs_show_rl_draw(View.GONE);
            } else {
                setIs_show_rl_draw(View.VISIBLE);
            }
        } else {
            setIs_show_rl_draw(View.VISIBLE);
        }
        return is_show_rl_draw;
    }

    public void setIs_show_rl_draw(int is_show_rl_draw) {
        this.is_show_rl_draw = is_show_rl_draw;
    }

    public String getOpen_time_staus() {
        return open_time_staus;
    }

    public void setOpen_time_staus(String open_time_staus) {
        this.open_time_staus = open_time_staus;
    }
}
