package com.pelvolin.ui.personalcenter.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One entry of the personal center: its title, kind, target and art, and the entries under it.
 */
public class JPCenterColumnBean implements Serializable {
    private String title;
    private String type;
    private String item;
    private String link;
    private String logo;
    private String icon;
    private String explain;
    private List<JPSubBean> sub = new ArrayList<JPSubBean>();

    public JPCenterColumnBean(JSONObject json) {
        if (json == null) {
            return;
        }
        title = json.optString("title");
        type = json.optString("type");
        item = json.optString("item");
        link = json.optString("link");
        logo = json.optString("logo");
        icon = json.optString("icon");
        explain = json.optString("explain");
        JSONArray array = json.optJSONArray("sub");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                sub.add(new JPSubBean(array.optJSONObject(i)));
            }
        }
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getItem() {
        return item;
    }

    public String getLink() {
        return link;
    }

    public String getLogo() {
        return logo;
    }

    public String getIcon() {
        return icon;
    }

    public String getExplain() {
        return explain;
    }

    public List<JPSubBean> getSub() {
        return sub;
    }

    /**
     * An entry under a column, such as an order state under "my orders".
     */
    public static class JPSubBean implements Serializable {
        private String title;
        private String type;
        private String link;
        private String logo;

        public JPSubBean(JSONObject json) {
            if (json == null) {
                return;
            }
            title = json.optString("title");
            type = json.optString("type");
            link = json.optString("link");
            logo = json.optString("logo");
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getLink() {
            return link;
        }

        public String getLogo() {
            return logo;
        }
    }
}
