package com.pelvolin.ui.goodslist.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * A bar of category (or floor) tabs with its colours. The type says how the bar is drawn:
 * 0 no tabs (hidden), 1 text tabs, 2 tabs with pictures.
 */
public class CategoryBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final String DEFAULT_BG = "#FFFFFF";
    private static final String DEFAULT_PRESS = "#FF464E";

    private String backgroundColor;
    private String backgroundPressColor;
    private List<CategoryTabBean> tabs = new ArrayList<CategoryTabBean>();
    private int type;

    public CategoryBean(String bgColor, String selColor, JSONArray tabArray) {
        backgroundColor = TextUtils.isEmpty(bgColor) ? DEFAULT_BG : bgColor;
        backgroundPressColor = TextUtils.isEmpty(selColor) ? DEFAULT_PRESS : selColor;
        boolean hasPic = false;
        if (tabArray != null) {
            for (int i = 0; i < tabArray.length(); i++) {
                CategoryTabBean tab = new CategoryTabBean(tabArray.optJSONObject(i));
                hasPic |= !TextUtils.isEmpty(tab.getPic_tab());
                tabs.add(tab);
            }
        }
        type = tabs.isEmpty() ? 0 : (hasPic ? 2 : 1);
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getBackgroundPressColor() {
        return backgroundPressColor;
    }

    public List<CategoryTabBean> getTabs() {
        return tabs;
    }

    public int getType() {
        return type;
    }
}
