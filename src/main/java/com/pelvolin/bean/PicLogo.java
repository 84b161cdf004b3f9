package com.pelvolin.bean;

import java.io.Serializable;

/**
 * 首页标题/图片入口
 */
public class PicLogo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int type;
    private String title;
    private String link;
    private String logo;
    private int id;

    public PicLogo(int type, String title, String link, String logo, int id) {
        this.type = type;
        this.title = title;
        this.link = link;
        this.logo = logo;
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getLogo() {
        return logo;
    }

    public int getId() {
        return id;
    }
}
