/*
 * Holds one row of a gift list. The constructor stores every field raw, and the getters shape some
 * of them for display: points, amount, attribute and type name get a fixed label prefix on each
 * read, and the start time goes through ScoreUtils.formatGiftTime. Values read back through those
 * getters are therefore not the raw values. Passing them to the setters again would store the
 * prefixed or formatted text.
 */
package com.pelvolin.score.bean;

import com.pelvolin.score.util.ScoreUtils;

public class JPGiftListBean {

    private String goods_id;

    private String morder_id;

    private String log_id;

    private String title;

    /**
     * Stored as received; getPoint adds the label only when it is read.
     */
    private String point;

    private String amount;

    private String attribute;

    /**
     * Kept in its raw form, and formatted by ScoreUtils.formatGiftTime on every getStart_time
     * call.
     */
    private String start_time;

    private String pic;

    /**
     * 积分兑换物品的状态
     */
    private String status;

    /**
     * 物品状态描述
     */
    private String status_msg;

    /**
     * The raw type value; unlike type_name, it is returned unchanged.
     */
    private String type;

    /**
     * Stored bare; getType_name adds the label, so the field itself never holds the prefix.
     */
    private String type_name;

    private String open_time_staus;

    public String getOpen_time_staus() {
        return open_time_staus;
    }

    public void setOpen_time_staus(String open_time_staus) {
        this.open_time_staus = open_time_staus;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getMorder_id() {
        return morder_id;
    }

    public void setMorder_id(String morder_id) {
        this.morder_id = morder_id;
    }

    public String getLog_id() {
        return log_id;
    }

    public void setLog_id(String log_id) {
        this.log_id = log_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Builds a new string on each call from the label and the raw point; a null point gives the
     * label followed by "null".
     */
    public String getPoint() {
        StringBuffer str = new StringBuffer("消耗: ");
        str.append(point);
        return str.toString();
    }

    public void setPoint(String point) {
        this.point = point;
    }

    /**
     * Same pattern as getPoint: the label followed by the raw amount.
     */
    public String getAmount() {
        StringBuffer str = new StringBuffer("价值: ");
        str.append(amount);
        return str.toString();
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * The label followed by the raw attribute; a null attribute prints as "null".
     */
    public String getAttribute() {
        StringBuffer str = new StringBuffer("属性: ");
        str.append(attribute);
        return str.toString();
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    /**
     * Delegates to ScoreUtils.formatGiftTime on each read, so the output form depends on that
     * helper.
     */
    public String getStart_time() {

        return ScoreUtils.formatGiftTime(start_time);
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus_msg() {
        return status_msg;
    }

    public void setStatus_msg(String status_msg) {
        this.status_msg = status_msg;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Adds the label on each read; the stored type_name is left unchanged.
     */
    public String getType_name() {
        StringBuffer str = new StringBuffer("类型: ");
        str.append(type_name);
        return str.toString();
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    /**
     * constructed function
     *
     * @param goods_id
     * @param morder_id
     * @param log_id
     * @param title
     * @param point
     * @param amount
     * @param attribute
     * @param start_time
     * @param pic
     * @param status
     * @param status_msg
     * @param type
     * @param type_name
     * @param open_time_staus
     */
    public JPGiftListBean(String goods_id, String morder_id, String log_id, String title, String point, String amount,
            String attribute, String start_time, String pic, String status, String status_msg, String type,
            String type_name, String open_time_staus) {

        // Plain assignments with no checks, so null or empty arguments are stored as they are.
        this.goods_id = goods_id;
        this.morder_id = morder_id;
        this.log_id = log_id;
        this.title = title;
        this.point = point;
        this.amount = amount;
        this.attribute = attribute;
        this.start_time = start_time;
        this.pic = pic;
        this.status = status;
        this.status_msg = status_msg;
        this.type = type;
        this.type_name = type_name;
        this.open_time_staus = open_time_staus;
    }
}
