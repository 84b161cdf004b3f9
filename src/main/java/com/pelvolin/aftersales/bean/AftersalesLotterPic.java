/*
 * Holds one picture as nomal and small strings read from JSON, used as an element of
 * AftersalesLotterInfo's post_pics.
 */
package com.pelvolin.aftersales.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class AftersalesLotterPic implements Serializable {
    private static final long serialVersionUID = 1L;
    private String nomal;
    private String small;

    public AftersalesLotterPic() {
    }

    /**
     * A null object, as passed for non-object array slots, leaves both fields null; missing keys
     * give empty strings.
     */
    public AftersalesLotterPic(JSONObject json) {
        if (json == null)
            return;
        nomal = json.optString("nomal");
        small = json.optString("small");
    }

    public String getNomal() {
        return nomal;
    }

    public void setNomal(String nomal) {
        this.nomal = nomal;
    }

    public String getSmall() {
        return small;
    }

    public void setSmall(String small) {
        this.small = small;
    }
}
