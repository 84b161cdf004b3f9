package com.pelvolin.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 菜单项 (tab, left menu, points-mall tab): type says how link is opened, item names the list,
 * seldefault 1 marks the tab selected at start.
 */
public class MenuBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String link;
    private String type;
    private String item;
    private int seldefault;
    private String icon;
    private String logo;
    public String pic_tab;

    public MenuBean() {
    }

    public MenuBean(String title, String link, String type, String item, int seldefault) {
        this.title = title;
        this.link = link;
        this.type = type;
        this.item = item;
        this.seldefault = seldefault;
    }

    public MenuBean(JSONObject json) {
        if (json != null) {
            title = json.optString("title");
            link = json.optString("link");
            type = json.optString("type");
            item = json.optString("item");
            seldefault = json.optInt("seldefault");
            icon = json.optString("icon");
            logo = json.optString("logo");
            pic_tab = json.optString("pic_tab");
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public int getSeldefault() {
        return seldefault;
    }

    public String getIcon() {
        return icon;
    }

    public String getLogo() {
        return logo;
    }
}
