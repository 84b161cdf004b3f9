/*
 * Holds one refund reason parsed from a JSON object: a numeric value, label text, the proof flag,
 * a tip, example proof image strings from "proofEg" and coupon beans from "subsidy". A null object
 * leaves val and need_toast at 0 and the strings null. In that case both lists stay empty.
 */
package com.pelvolin.aftersales.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AftersalesRefundReasonBean implements Serializable {
    private int val;
    private String desc;
    private String need_proof; // 1、是否必传 0.可选 1 必传
    private String tips;//友情提示
    private List<String> lists = new ArrayList<String>(); // 申请原因图片列表
    private int need_toast;//是否需要显示换货包邮的toast  1是要显示
    /**
     * Coupons built from the "subsidy" elements. Elements that are not objects are skipped here,
     * whereas the image list keeps every element.
     */
    List<AftersalesCouponBean> scbs = new ArrayList<AftersalesCouponBean>();

    public AftersalesRefundReasonBean(JSONObject json) {
        if (null == json) {
            return;
        }
        // optInt falls back to 0 when the key is missing, so a missing val cannot be told apart
        // from a real 0.
        val = json.optInt("val");
        desc = json.optString("desc");
        need_proof = json.optString("need_proof");
        tips = json.optString("tips");
        need_toast = json.optInt("need_toast");
        // 图片实体模型
        JSONArray array = json.optJSONArray("proofEg");
        if (null != array) {
            for (int i = 0; i < array.length(); i++) {
                // optString turns a non-string element into its text, so numbers in "proofEg" also
                // land in the list as strings.
                String img = array.optString(i);
                lists.add(img);
            }
        }

        JSONArray subsidy = json.optJSONArray("subsidy");
        if (subsidy != null && subsidy.length() > 0) {
            for (int i = 0; i < subsidy.length(); i++) {
                JSONObject coupon = subsidy.optJSONObject(i);
                if (null != coupon) {
                    AftersalesCouponBean bean = new AftersalesCouponBean(coupon);
                    scbs.add(bean);
                }
            }
        }

    }

    public int getVal() {
        return val;
    }

    public String getDesc() {
        return desc;
    }

    public String getNeed_proof() {
        return need_proof;
    }

    public String getTips() {
        return tips;
    }

    public List<String> getLists() {
        return lists;
    }

    public int getNeed_toast() {
        return need_toast;
    }

    public List<AftersalesCouponBean> getScbs() {
        return scbs;
    }
}
