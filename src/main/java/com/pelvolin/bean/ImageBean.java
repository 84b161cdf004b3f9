package com.pelvolin.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 商品详情图; no screen reads its fields yet, so it keeps the image entry as the server sent it.
 */
public class ImageBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String json;

    public ImageBean(JSONObject json) {
        this.json = json == null ? "" : json.toString();
    }

    @Override
    public String toString() {
        return json;
    }
}
