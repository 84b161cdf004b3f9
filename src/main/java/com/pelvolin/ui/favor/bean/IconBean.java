package com.pelvolin.ui.favor.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One small badge of a favourite: its word and the colours IconView draws it with.
 */
public class IconBean implements Serializable {

    private String text;
    private String textColor;
    private String borderColor;
    private String bgColor;

    public IconBean(JSONObject json) {
        text = json.optString("text");
        textColor = json.optString("text_color");
        borderColor = json.optString("border_color");
        bgColor = json.optString("bg_color");
    }

    public String getText() {
        return text;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public String getBgColor() {
        return bgColor;
    }
}
