/*
 * Holds one brand block from a JSON response: fields are read from named keys, and the goods array
 * is parsed into JPBrandsListGoodsBean items. The JSON constructor always creates the goods list,
 * while the no-arg constructor leaves every field at its default, including a null list. Apart
 * from block_type and count, fields cannot be changed after construction.
 */
package com.pelvolin.ui.goodslist.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JPBrandsListBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private String tabname;
    private String brand_id;
    private String discount;
    private String logo_url;
    private int is_new;
    private String count;
    private String rebate;
    private String shop_name;
    private ArrayList<JPBrandsListGoodsBean> brandGoodsList;
    private String banner_url;
    private String time_left;
    private String jump_url;
    private String block_type;
    private String discount_info;
    private String superscript;

    public String getBlock_type() {
        return block_type;
    }

    public void setBlock_type(String block_type) {
        this.block_type = block_type;
    }

    public JPBrandsListBean() {
    }

    /**
     * Missing keys yield empty strings from optString and 0 from optInt, so absent fields never
     * raise JSONException; the JSON object itself must be non-null.
     */
    public JPBrandsListBean(JSONObject json) {
        tabname = json.optString("tabname");
        brand_id = json.optString("brand_id");
        discount = json.optString("discount");
        logo_url = json.optString("logo_url");
        // A missing or non-numeric is_new reads as 0.
        is_new = json.optInt("is_new");
        count = json.optString("count");
        rebate = json.optString("rebate");
        shop_name = json.optString("shop_name");
        banner_url = json.optString("banner_url");
        time_left = json.optString("time_left");
        jump_url = json.optString("jump_url");
        block_type = json.optString("block_type");
        discount_info = json.optString("discount_info");
        superscript = json.optString("superscript");

        // The list is created even when the goods key is missing, so beans built from JSON hold an
        // empty list rather than null.
        brandGoodsList = new ArrayList<JPBrandsListGoodsBean>();
        JSONArray brandsGoodsInfo = json.optJSONArray("goods");
        if (brandsGoodsInfo != null) {
            for (int j = 0; j < brandsGoodsInfo.length(); j++) {
                JSONObject jsonObject = brandsGoodsInfo.optJSONObject(j);
                // Entries that are not JSON objects are skipped, e.g. an array of an object, the
                // number 5 and another object yields two items.
                if (jsonObject != null) {
                    brandGoodsList.add(new JPBrandsListGoodsBean(jsonObject));
                }
            }
        }
    }

    public String getTime_left() {
        return time_left;
    }

    public String getBanner_url() {
        return banner_url;
    }

    public String getDiscount() {
        return discount;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public int getIs_new() {
        return is_new;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getRebate() {
        return rebate;
    }

    public String getShop_name() {
        return shop_name;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this bean.
     */
    public ArrayList<JPBrandsListGoodsBean> getBrandGoodsList() {
        return brandGoodsList;
    }

    public String getTabname() {
        return tabname;
    }

    public String getJump_url() {
        return jump_url;
    }

    public String getDiscount_info() {
        return discount_info;
    }

    public String getSuperscript() {
        return superscript;
    }
}
