package com.pelvolin.ui.materialcircle.bean;

import org.json.JSONObject;

/**
 * One goods picture of a material circle post, with its prices and sold-out state. A null json
 * leaves every string null.
 */
public class MaterialCircleGoods {

    private String imageUrl;
    private String width;
    private String height;
    private String price;
    private String otherPrice;
    private String soldOutStatus;
    private String soldOutText;

    public MaterialCircleGoods(JSONObject json) {
        if (json != null) {
            imageUrl = json.optString("image_url");
            width = json.optString("width");
            height = json.optString("height");
            price = json.optString("price");
            otherPrice = json.optString("other_price");
            soldOutStatus = json.optString("is_store");
            soldOutText = json.optString("store_text");
        }
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }

    public String getPrice() {
        return price;
    }

    public String getOtherPrice() {
        return otherPrice;
    }

    public String getSoldOutStatus() {
        return soldOutStatus;
    }

    public String getSoldOutText() {
        return soldOutText;
    }
}
