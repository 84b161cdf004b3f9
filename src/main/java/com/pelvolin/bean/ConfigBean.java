package com.pelvolin.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 启动页全屏广告 (one element of "full_ads")
 */
public class ConfigBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String type;
    private String pic;
    private String look;
    private String show_icon;
    private String server_jsonstr;

    public ConfigBean(JSONObject json) {
        if (json != null) {
            id = json.optString("id");
            type = json.optString("type");
            pic = json.optString("pic");
            look = json.optString("look");
            show_icon = json.optString("show_icon");
            server_jsonstr = json.optString("server_jsonstr");
        }
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getPic() {
        return pic;
    }

    public String getLook() {
        return look;
    }

    public String getShow_icon() {
        return show_icon;
    }

    public String getServer_jsonstr() {
        return server_jsonstr;
    }
}
