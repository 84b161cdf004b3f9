package com.pelvolin.ui.personalcenter.bean;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of the personal center, read from one array of columns; the group shows the title,
 * explanation and link of its first column.
 */
public class JPPersonalCenterBean {
    private List<JPCenterColumnBean> centerColumn = new ArrayList<JPCenterColumnBean>();

    public JPPersonalCenterBean(JSONArray array) {
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            centerColumn.add(new JPCenterColumnBean(array.optJSONObject(i)));
        }
    }

    public List<JPCenterColumnBean> getCenterColumn() {
        return centerColumn;
    }

    private JPCenterColumnBean head() {
        return centerColumn.isEmpty() ? null : centerColumn.get(0);
    }

    public String getTitle() {
        return head() == null ? null : head().getTitle();
    }

    public String getExplain() {
        return head() == null ? null : head().getExplain();
    }

    public String getLink() {
        return head() == null ? null : head().getLink();
    }
}
