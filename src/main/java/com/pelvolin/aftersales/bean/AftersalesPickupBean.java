/*
 * Parses pickup information: the type and help URL at top level, a picInfo object that gives a
 * title/txt map, a list of goods images with counts and a nested buyer address, and a buyInfo
 * object that gives another title/txt map. Nested parts are optional. When picInfo or buyInfo is
 * missing, its map stays empty and buyerInfo stays null. psid and txt are not read from JSON here,
 * so their getters return null.
 */
package com.pelvolin.aftersales.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AftersalesPickupBean implements Serializable {

    private String psid; // 地址的唯一ID
    private String pickuptype;
    private String txt;
    private List<Map<String, String>> img_url = new ArrayList<>();//商品图片
    private Map<String, String> picInfo = new HashMap<>();
    private Map<String, String> buyInfo = new HashMap<>();
    private AftersalesBuyerInfoBean buyerInfo; // 买家地址
    private String help_url;

    public AftersalesPickupBean(JSONObject json) {
        if (json == null)
            return;
        pickuptype = json.optString("pickuptype");
        // The JSON key is helpurl, without an underscore.
        help_url = json.optString("helpurl");
        JSONObject picInfoJson = json.optJSONObject("picInfo");
        if (picInfoJson != null) {
            picInfo.put("title", picInfoJson.optString("title"));
            picInfo.put("txt", picInfoJson.optString("txt"));

            // Image entries come from the sgoods array inside picInfo, not from a top-level key;
            // non-object elements are skipped.
            JSONArray imgJsonArray = picInfoJson.optJSONArray("sgoods");
            if (imgJsonArray != null && imgJsonArray.length() > 0) {
                for (int i = 0; i < imgJsonArray.length(); i++) {
                    JSONObject imgUrlJson = imgJsonArray.optJSONObject(i);
                    if (imgUrlJson != null) {
                        Map<String, String> imgUrlJsonMap = new HashMap<String, String>();
                        // Each map has the keys img_url and count, both kept as strings, e.g.
                        // {"img_url":"a.jpg","count":"2"} gives count "2".
                        imgUrlJsonMap.put("img_url", imgUrlJson.optString("img_url"));
                        imgUrlJsonMap.put("count", imgUrlJson.optString("count"));
                        img_url.add(imgUrlJsonMap);
                    }
                }
            }

            // buyerInfo is looked up only inside picInfo, so one at the top level is ignored;
            // AftersalesBuyerInfoBean then applies its own parsing and AESDecode step.
            JSONObject buyerInfoJson = picInfoJson.optJSONObject("buyerInfo");
            if (buyerInfoJson != null)
                buyerInfo = new AftersalesBuyerInfoBean(buyerInfoJson);
        }
        // buyInfo is read at the top level, independently of picInfo.
        JSONObject buyInfoJson = json.optJSONObject("buyInfo");
        if (buyInfoJson != null) {
            buyInfo.put("title", buyInfoJson.optString("title"));
            buyInfo.put("txt", buyInfoJson.optString("txt"));
        }

    }

    public AftersalesBuyerInfoBean getBuyerInfo() {
        return buyerInfo;
    }

    public Map<String, String> getPicInfo() {
        return picInfo;
    }

    public Map<String, String> getBuyInfo() {
        return buyInfo;
    }

    public String getPsid() {
        return psid;
    }

    public String getPickuptype() {
        return pickuptype;
    }

    public List<Map<String, String>> getImg_url() {
        return img_url;
    }

    public String getTxt() {
        return txt;
    }


    /**
     * Lets callers swap in a different buyer address object after parsing.
     */
    public void setBuyerInfo(AftersalesBuyerInfoBean buyerInfo) {
        this.buyerInfo = buyerInfo;
    }

    public String getHelp_url() {
        return help_url;
    }
}
