package com.pelvolin.ui.goodslist.bean;

import org.json.JSONObject;

/**
 * A brand of the filter menu, by id.
 */
public class CategoryValueListBean {

    public String id;
    public String name;

    public CategoryValueListBean(JSONObject object) {
        id = object.optString("id");
        name = object.optString("name");
    }
}
