package com.pelvolin.sell.bean;

import org.json.JSONObject;

/**
 * A tab of the detail page's second page: its name and the page it shows.
 */
public class TabInfoBean {

    private String item;
    private String tab_url;

    public TabInfoBean(JSONObject object) {
        item = object.optString("item");
        tab_url = object.optString("tab_url");
    }

    public String getItem() {
        return item;
    }

    public String getTab_url() {
        return tab_url;
    }
}
