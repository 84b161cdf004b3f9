package com.pelvolin.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 搜索框跳转: item names the search entry, jump is the url prefix the search text is added to.
 */
public class JPSearchBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String item;
    private String jump;

    public JPSearchBean(JSONObject json) {
        if (json != null) {
            item = json.optString("item");
            jump = json.optString("jump");
        }
    }

    public String getItem() {
        return item;
    }

    public String getJump() {
        return jump;
    }
}
