/*
 * Holds a post's author, title, content, time, site, an integer consult_max_id and a list of
 * pictures, all parsed from JSON, with each post_pics element wrapped in AftersalesLotterPic. The
 * no-arg constructor and a null JSON object both leave post_pics null, while any non-null JSON
 * object gives at least an empty list. Setters let callers replace the name, content, time and
 * picture list.
 */
package com.pelvolin.aftersales.bean;

import com.pelvolin.aftersales.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AftersalesLotterInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String poster_name;
    private String post_title;
    private String post_cont;
    private String post_time;
    private int consult_max_id;
    private String poster_site;
    private List<AftersalesLotterPic> post_pics;

    public AftersalesLotterInfo() {
    }

    public AftersalesLotterInfo(JSONObject json) {
        if (json == null)
            return;

        poster_name = json.optString("poster_name");
        post_title = json.optString("post_title");
        post_cont = json.optString("post_cont");
        post_time = json.optString("post_time");
        // optInt yields 0 when the key is missing or not numeric.
        consult_max_id = json.optInt("consult_max_id");
        poster_site = json.optString("poster_site");
        // Created before the array check, so a JSON object without post_pics still yields an empty
        // list rather than null.
        post_pics = new ArrayList<>();
        JSONArray post_picsJsonArray = json.optJSONArray("post_pics");
        // The loop runs only when the shared Utils instance's isEmpty returns false for the array.
        if (!Utils.getInstance().isEmpty(post_picsJsonArray)) {
            for (int i = 0; i < post_picsJsonArray.length(); i++) {
                // Every slot adds a picture, even when optJSONObject returns null for a non-object
                // element; that picture then has null nomal and small, so the list length equals
                // the array length.
                post_pics.add(new AftersalesLotterPic(post_picsJsonArray.optJSONObject(i)));
            }
        }
    }

    public String getPoster_name() {
        return poster_name;
    }

    public void setPoster_name(String poster_name) {
        this.poster_name = poster_name;
    }

    public String getPost_cont() {
        return post_cont;
    }

    public void setPost_cont(String post_cont) {
        this.post_cont = post_cont;
    }

    public String getPost_time() {
        return post_time;
    }

    public void setPost_time(String post_time) {
        this.post_time = post_time;
    }

    public List<AftersalesLotterPic> getPost_pics() {
        return post_pics;
    }

    /**
     * Stores the given list reference directly, so later changes to that list show up here.
     */
    public void setPost_pics(List<AftersalesLotterPic> post_pics) {
        this.post_pics = post_pics;
    }

    public int getConsult_max_id() {
        return consult_max_id;
    }

    public String getPost_title() {
        return post_title;
    }

    public String getPoster_site() {
        return poster_site;
    }
}
