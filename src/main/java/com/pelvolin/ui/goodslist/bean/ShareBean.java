package com.pelvolin.ui.goodslist.bean;

import android.content.Context;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * What a share sends: title, text, picture and link, with the kind of page shared (type) and the
 * statistics action.
 */
public class ShareBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title = "";
    private String content = "";
    private String image_url = "";
    private String share_url = "";
    private int type;
    private String share_action = "";

    public ShareBean(JSONObject json) {
        title = json.optString("title");
        content = json.optString("content");
        image_url = json.optString("image_url");
        share_url = json.optString("share_url");
    }

    public ShareBean(Context context, String title, String content, String imageUrl, String shareUrl, int type) {
        this.title = title;
        this.content = content;
        this.image_url = imageUrl;
        this.share_url = shareUrl;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getShare_url() {
        return share_url;
    }

    public int getType() {
        return type;
    }

    public String getShare_action() {
        return share_action;
    }

    public void setShare_action(String share_action) {
        this.share_action = share_action;
    }
}
