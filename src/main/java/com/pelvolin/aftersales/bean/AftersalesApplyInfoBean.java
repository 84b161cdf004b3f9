/*
 * Parses an after-sales application JSON object into plain fields, a list of picture maps and a
 * list of refund reasons. While it builds the reason list it also picks out the reason whose value
 * equals apply_reason and keeps it in arrb. A null object leaves every field at its default and
 * both lists empty. Array elements that are not JSON objects are skipped in both loops. Callers
 * can replace the chosen reason later through setArrb.
 */
package com.pelvolin.aftersales.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AftersalesApplyInfoBean implements Serializable {

    private String boid;
    private String modify_type;
    private String apply_type;
    /**
     * optInt gives 0 when the key is missing or not numeric, so a missing value then matches only
     * a reason whose getVal() is 0.
     */
    private int apply_reason;
    private String note;
    /**
     * Each map holds exactly the keys nomal, small and prefix, copied with optString, so a missing
     * key becomes an empty string.
     */
    private List<Map<String, String>> pics = new ArrayList<>();
    private List<AftersalesRefundReasonBean> reason_list = new ArrayList<>();
    /**
     * Null unless some reason matched apply_reason; when several match, the last one in the array
     * wins because the loop keeps overwriting it.
     */
    private AftersalesRefundReasonBean arrb;// 临时存一下原因


    public AftersalesApplyInfoBean(JSONObject json) {
        if (json == null)
            return;
        boid = json.optString("boid");
        modify_type = json.optString("modify_type");
        apply_type = json.optString("apply_type");
        apply_reason = json.optInt("apply_reason");
        note = json.optString("note");

        JSONArray picsArr = json.optJSONArray("pics");
        if (picsArr != null) {
            for (int i = 0; i < picsArr.length(); i++) {
                JSONObject picsJson = picsArr.optJSONObject(i);
                if (picsJson != null) {
                    Map<String, String> map = new HashMap<>();
                    map.put("nomal", picsJson.optString("nomal"));
                    map.put("small", picsJson.optString("small"));
                    map.put("prefix", picsJson.optString("prefix"));
                    pics.add(map);
                }
            }
        }

        JSONArray reasonListArr = json.optJSONArray("reason_list");
        if (reasonListArr != null) {
            for (int i = 0; i < reasonListArr.length(); i++) {
                JSONObject itemJson = reasonListArr.optJSONObject(i);
                if (itemJson != null) {
                    AftersalesRefundReasonBean item = new AftersalesRefundReasonBean(itemJson);
                    // Example: with apply_reason 3 and reasons valued 1, 3 and 5, the second item
                    // is chosen, and all three are still appended to reason_list.
                    if (apply_reason == item.getVal()) {
                        arrb = item;
                    }
                    reason_list.add(item);
                }
            }
        }
    }


    public String getBoid() {
        return boid;
    }

    public String getModify_type() {
        return modify_type;
    }

    public String getApply_type() {
        return apply_type;
    }

    public String getNote() {
        return note;
    }

    /**
     * Returns the field itself, so changes made by callers show up in this bean.
     */
    public List<Map<String, String>> getPics() {
        return pics;
    }

    public List<AftersalesRefundReasonBean> getReason_list() {
        return reason_list;
    }

    public AftersalesRefundReasonBean getArrb() {
        return arrb;
    }

    public void setArrb(AftersalesRefundReasonBean arrb) {
        this.arrb = arrb;
    }
}
