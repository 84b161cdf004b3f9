package com.pelvolin.ui.search.bean;

import org.json.JSONObject;

/**
 * An entry of the quick filter bar above the results: a filter id and its name.
 */
public class QuickFilterIitemBean {

    public String id;
    public String name;

    public QuickFilterIitemBean(JSONObject object) {
        id = object.optString("id");
        name = object.optString("name");
    }
}
