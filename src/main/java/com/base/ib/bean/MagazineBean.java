package com.base.ib.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One magazine of the magazine list: its pages ("pins"), each a picture with a link.
 */
public class MagazineBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<PinBean> pins = new ArrayList<PinBean>();

    public MagazineBean(JSONObject json) {
        if (json == null) {
            return;
        }
        JSONArray pinArray = json.optJSONArray("pins");
        if (pinArray != null) {
            for (int i = 0; i < pinArray.length(); i++) {
                JSONObject pin = pinArray.optJSONObject(i);
                if (pin != null) {
                    pins.add(new PinBean(pin));
                }
            }
        }
    }

    public List<PinBean> getPins() {
        return pins;
    }

    /**
     * One page: the picture shown in the pager (pic), the blurred background picture
     * (image_url, the picture itself when absent), and where a tap leads.
     */
    public static class PinBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String pic;
        private String imageUrl;
        private String url;
        private String jumpUrl;
        private String activityName;

        public PinBean(JSONObject json) {
            pic = json.optString("pic");
            imageUrl = json.optString("image_url", pic);
            url = json.optString("url");
            jumpUrl = json.optString("jump_url");
            activityName = json.optString("activityname");
        }

        public String getPic() {
            return pic;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getUrl() {
            return url;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public String getActivityName() {
            return activityName;
        }
    }
}
