package com.pelvolin.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 签到页的活动栏目 (one element of "qiandao")
 */
public class JPSignColumnBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String text;
    private String pic;
    private String link;

    public JPSignColumnBean(JSONObject json) {
        if (json != null) {
            title = json.optString("title");
            text = json.optString("text");
            pic = json.optString("pic");
            link = json.optString("link");
        }
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getPic() {
        return pic;
    }

    public String getLink() {
        return link;
    }
}
