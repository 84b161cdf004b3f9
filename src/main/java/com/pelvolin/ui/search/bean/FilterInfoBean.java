package com.pelvolin.ui.search.bean;

import org.json.JSONObject;

/**
 * A filter of the results (a property such as "free shipping"), by id.
 */
public class FilterInfoBean {

    public String id;
    public String name;

    public FilterInfoBean(JSONObject object) {
        id = object.optString("id");
        name = object.optString("name");
    }
}
