package com.pelvolin.ui.goodslist.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The filter menu of a sort list: its title and its items.
 */
public class JPCategoryFilter implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title = "";
    private List<Object> filterItem = new ArrayList<Object>();

    public JPCategoryFilter(JSONObject json) {
        title = json.optString("title");
        JSONArray items = json.optJSONArray("item");
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                filterItem.add(new JPCategoryFilterItem(items.optJSONObject(i)));
            }
        }
    }

    public String getTitle() {
        return title;
    }

    public List<Object> getFilterItem() {
        return filterItem;
    }
}
