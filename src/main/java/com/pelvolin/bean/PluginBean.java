package com.pelvolin.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 插件; enable 1 means the plugin is wanted.
 */
public class PluginBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String package_name;
    private String url;
    private int version;
    private int enable;

    public PluginBean(JSONObject json) {
        if (json != null) {
            name = json.optString("name");
            package_name = json.optString("package_name");
            url = json.optString("url");
            version = json.optInt("version");
            enable = json.optInt("enable");
        }
    }

    public String getName() {
        return name;
    }

    public String getPackage_name() {
        return package_name;
    }

    public String getUrl() {
        return url;
    }

    public int getVersion() {
        return version;
    }

    public int getEnable() {
        return enable;
    }
}
