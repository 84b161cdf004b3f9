package com.pelvolin.ui.goodslist.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One sort tab of an "msort" array. type 1 has up/down arrows (value1 or value2 by direction),
 * 2 is a plain switch, 3 a single choice; the chosen values are summed into "msort".
 */
public class SelectSortBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title = "";
    private String activityName = "";
    private int type;
    private int selectDefault;
    private int valueDefault;
    private int value1;
    private int value2;

    public SelectSortBean(JSONObject json) {
        if (json == null) {
            return;
        }
        title = json.optString("title");
        activityName = json.optString("activityname");
        type = json.optInt("type");
        selectDefault = json.optInt("select_default");
        valueDefault = json.optInt("value_default");
        value1 = json.optInt("value1");
        value2 = json.optInt("value2");
    }

    public String getTitle() {
        return title;
    }

    public String getActivityName() {
        return activityName;
    }

    public int getType() {
        return type;
    }

    public int getSelectDefault() {
        return selectDefault;
    }

    public int getValueDefault() {
        return valueDefault;
    }

    public int getValue1() {
        return value1;
    }

    public int getValue2() {
        return value2;
    }
}
