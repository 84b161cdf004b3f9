package com.pelvolin.ui.goodslist.bean;

import org.json.JSONObject;

/**
 * A category of the filter menu, by id.
 */
public class SelectCategoryBean {

    public String id;
    public String name;

    public SelectCategoryBean(JSONObject object) {
        id = object.optString("id");
        name = object.optString("name");
    }
}
