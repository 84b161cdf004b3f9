/*
 * Holds goods details parsed from one JSON object; CommandNet builds it from the "data" object of
 * a skey lookup response and stores it in the result map under "command". It implements
 * Serializable, so its string and int fields can go through Java serialization.
 */
package com.base.ib.clipboard.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class CommandBean implements Serializable {
    private String title;
    private String cprice;
    private String price;
    private String pic_url;
    private String goods_jump_url;
    private String type_name;
    private String right_btn_name;
    private String fan_info;
    /**
     * The JSON constructor does not read this field, so it stays 0 until setRequest_type is
     * called.
     */
    private int request_type;

    /**
     * optString returns an empty string for a missing or null key, so after this constructor a
     * getter returns null only if a setter later stores null. A null jsonObject throws a
     * NullPointerException here.
     */
    public CommandBean(JSONObject jsonObject) {
        title = jsonObject.optString("title");
        cprice = jsonObject.optString("cprice");
        price = jsonObject.optString("price");
        pic_url = jsonObject.optString("pic_url");
        goods_jump_url = jsonObject.optString("goods_jump_url");
        type_name = jsonObject.optString("type_name");
        right_btn_name = jsonObject.optString("right_btn_name");
        fan_info = jsonObject.optString("fan_info");
    }

    /**
     * Prints seven of the string fields, cprice first; fan_info and request_type are not included.
     */
    @Override public String toString() {
        return "CommandBean{" +
                "cprice='" + cprice + '\'' +
                ", title='" + title + '\'' +
                ", price='" + price + '\'' +
                ", pic_url='" + pic_url + '\'' +
                ", goods_jump_url='" + goods_jump_url + '\'' +
                ", type_name='" + type_name + '\'' +
                ", right_btn_name='" + right_btn_name + '\'' +
                '}';
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCprice() {
        return cprice;
    }

    public void setCprice(String cprice) {
        this.cprice = cprice;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getGoods_jump_url() {
        return goods_jump_url;
    }

    public void setGoods_jump_url(String goods_jump_url) {
        this.goods_jump_url = goods_jump_url;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getRight_btn_name() {
        return right_btn_name;
    }

    public void setRight_btn_name(String right_btn_name) {
        this.right_btn_name = right_btn_name;
    }

    public String getFan_info() {
        return fan_info;
    }

    public void setFan_info(String fan_info) {
        this.fan_info = fan_info;
    }

    public int getRequest_type() {
        return request_type;
    }

    public void setRequest_type(int request_type) {
        this.request_type = request_type;
    }
}
