/*
 * Holds a buyer's contact and address data read from JSON. Name and region fields are copied as
 * strings, mobile and address are passed through Utils' AESDecode, and a curareaall array becomes
 * a list of key/name maps. A null object leaves all string fields null and the list empty. Setters
 * let callers overwrite name, mobile, address, area and curarea after parsing.
 */
package com.pelvolin.aftersales.bean;

import android.text.TextUtils;

import com.pelvolin.aftersales.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AftersalesBuyerInfoBean implements Serializable {
    private String name;
    private String mobile;
    private String address;
    private String province;
    private String city;
    private String area;
    private String pca;//省市区
    private String curprovince;
    private String curcity;
    private String curarea;
    private List<Map<String,String>> curAreaAll = new ArrayList<>();
    /**
     * Kept as the raw string from JSON; nothing here turns it into a boolean.
     */
    private String isShowBtn;
    private String psid;//地址id
    public AftersalesBuyerInfoBean(JSONObject jsonObj) {
        if (jsonObj == null)
            return;

            name = jsonObj.optString("name");
            // Mobile and address go through the shared Utils instance's AESDecode, so their
            // getters return its output rather than the raw JSON string; the other fields are
            // stored as received.
            mobile = Utils.getInstance().AESDecode(jsonObj.optString("mobile"));
            address = Utils.getInstance().AESDecode(jsonObj.optString("address"));
            province = jsonObj.optString("province");
            city = jsonObj.optString("city");
            area = jsonObj.optString("area");
            pca = jsonObj.optString("pca");
            curprovince = jsonObj.optString("curprovince");
            curcity = jsonObj.optString("curcity");
            curarea = jsonObj.optString("curarea");
            isShowBtn = jsonObj.optString("isShowBtn");
            psid = jsonObj.optString("psid");

        JSONArray curareaallArray = jsonObj.optJSONArray("curareaall");
        if (curareaallArray != null && curareaallArray.length() > 0) {
            for (int j = 0; j < curareaallArray.length(); j++) {
                JSONObject curAreaJson = curareaallArray.optJSONObject(j);
                // An entry is kept only if it is a JSON object with non-empty key and name; for
                // example {"key":"12","name":""} is dropped, so list positions need not line up
                // with array positions.
                if (curAreaJson != null && !TextUtils.isEmpty(curAreaJson.optString("key")) && !TextUtils.isEmpty(curAreaJson.optString("name"))) {
                    // Each map has exactly two entries, key and name.
                    Map<String, String> mapCurArea = new HashMap<>();
                    mapCurArea.put("key", curAreaJson.optString("key"));
                    mapCurArea.put("name", curAreaJson.optString("name"));
                    curAreaAll.add(mapCurArea);
                }
            }
        }

    }

    public List<Map<String, String>> getCurAreaAll() {
        return curAreaAll;
    }

    public String getCurarea() {
        return curarea;
    }

    public String getCurcity() {
        return curcity;
    }

    public String getCurprovince() {
        return curprovince;
    }

    public String getPca() {
        return pca;
    }

    public String getArea() {
        return area;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }

    public String getAddress() {
        return address;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Stores the value as given; unlike the constructor, no AESDecode is applied here.
     */
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setCurarea(String curarea) {
        this.curarea = curarea;
    }

    public String getIsShowBtn() {
        return isShowBtn;
    }

    public String getPsid() {
        return psid;
    }
}
