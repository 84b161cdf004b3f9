package com.pelvolin.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 商品评论; no screen reads its fields yet, so it keeps the comment as the server sent it.
 */
public class CommentBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String json;

    public CommentBean(JSONObject json) {
        this.json = json == null ? "" : json.toString();
    }

    @Override
    public String toString() {
        return json;
    }
}
