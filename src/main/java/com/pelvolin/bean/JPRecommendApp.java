package com.pelvolin.bean;

import java.io.Serializable;

/**
 * 推荐应用 (app wall); point is the score given for installing it.
 */
public class JPRecommendApp implements Serializable {

    private static final long serialVersionUID = 1L;

    private String android_link;
    private String appid;
    private String description;
    private String displayname;
    private String icon;
    private String pkgname;
    private String pic;
    private String pkgsize;
    private String pkgver;
    private int point;
    private String scoreText;

    public JPRecommendApp() {
    }

    public JPRecommendApp(String android_link, String appid, String description, String displayname, String icon,
                          String pkgname, String pic, String pkgsize, String pkgver, int point, String scoreText) {
        this.android_link = android_link;
        this.appid = appid;
        this.description = description;
        this.displayname = displayname;
        this.icon = icon;
        this.pkgname = pkgname;
        this.pic = pic;
        this.pkgsize = pkgsize;
        this.pkgver = pkgver;
        this.point = point;
        this.scoreText = scoreText;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getDisplayname() {
        return displayname;
    }

    public void setDisplayname(String displayname) {
        this.displayname = displayname;
    }

    public String getPkgname() {
        return pkgname;
    }

    public void setPkgname(String pkgname) {
        this.pkgname = pkgname;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public String getDescription() {
        return description;
    }

    public String getScoreText() {
        return scoreText;
    }

    public String getAndroid_link() {
        return android_link;
    }
}
