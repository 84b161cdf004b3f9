/*
 * Parses a courier list from a JSON object: a key string plus a list of JPExpressBean built from
 * the "info" array.
 */
package com.pelvolin.aftersales.bean;

import com.pelvolin.aftersales.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 快递公司实体类
 */
public class JPExpressList implements Serializable {
    private static final long serialVersionUID = 1L;

    private String key;                            // 快递列表页面的ｋｅｙ
    private List<JPExpressBean> info;            // 列表Array

    public JPExpressList() {
    }

    /**
     * With a null object both key and info stay null. Otherwise info is at least an empty list.
     */
    public JPExpressList(JSONObject json) {
        if (null == json) {
            return;
        }
        key = json.optString("key");

        info = new ArrayList<JPExpressBean>();
        JSONArray infoArray = json.optJSONArray("info");
        // Utils.isEmpty is called statically here, while the other beans call it through
        // getInstance().
        if (!Utils.isEmpty(infoArray)) {
            for (int i = 0; i < infoArray.length(); i++) {
                // An element that is not an object gives null. JPExpressBean then leaves all its
                // fields null, and that bean is still added.
                info.add(new JPExpressBean(infoArray.optJSONObject(i)));
            }
        }
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public List<JPExpressBean> getInfo() {
        return info;
    }

    public void setInfo(List<JPExpressBean> info) {
        this.info = info;
    }
}
