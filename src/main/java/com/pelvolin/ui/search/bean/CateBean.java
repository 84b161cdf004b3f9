package com.pelvolin.ui.search.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A category the search results can be narrowed to, with its sub-categories.
 */
public class CateBean {

    public String id;
    public String name;
    public List<CateBean> sub_cat = new ArrayList<CateBean>();

    public CateBean(JSONObject object) {
        id = object.optString("id");
        name = object.optString("name");
        JSONArray subs = object.optJSONArray("sub_cat");
        if (subs != null) {
            for (int i = 0; i < subs.length(); i++) {
                JSONObject sub = subs.optJSONObject(i);
                if (sub != null) {
                    sub_cat.add(new CateBean(sub));
                }
            }
        }
    }
}
