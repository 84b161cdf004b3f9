/*
 * Holds one slide advertisement parsed from a JSON object, with a getter and setter for each
 * field. Only the constructor reads JSON. item comes from the top level, and every other field
 * comes from the nested ads_info object.
 */
package com.pelvolin.ui.start.bean;

import cn.jiajixin.nuwa.Hack;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 滑动广告信息实体
 */
public class SlideAdBean implements Serializable {

    private String item;
    private String sa_id;//广告位置id
    private String imgUrl;//广告图片地址
    private int location;//广告位置
    private String jump_url;//跳转链接
    private String server_json;
    private String activity_name;//活动名称

    /**
     * Both times hold the JSON value multiplied by 1000, not the raw value.
     */
    private long start_time;
    private long end_time;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public SlideAdBean(JSONObject jsonObject) {
        // A null object leaves every field null or 0; an object without ads_info sets only item.
        if (jsonObject != null) {
            item = jsonObject.optString("item");
            JSONObject object = jsonObject.optJSONObject("ads_info");
            if (object != null) {
                sa_id = object.optString("sa_id");
                // The multiplication is done on longs, so 1500 becomes 1500000; a missing key
                // gives 0.
                start_time = 1000*object.optLong("start_time");
                end_time = 1000*object.optLong("end_time");
                // Three JSON keys differ from their field names: sa_position feeds location,
                // sa_pic feeds imgUrl and server_jsonstr feeds server_json. A missing string key
                // yields an empty string rather than null.
                location = object.optInt("sa_position");
                imgUrl = object.optString("sa_pic");
                jump_url = object.optString("jump_url");
                server_json = object.optString("server_jsonstr");
                activity_name = object.optString("activity_name");
            }
        }
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getSa_id() {
        return sa_id;
    }

    public void setSa_id(String sa_id) {
        this.sa_id = sa_id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public String getJump_url() {
        return jump_url;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }

    public String getServer_json() {
        return server_json;
    }

    public void setServer_json(String server_json) {
        this.server_json = server_json;
    }

    public String getActivity_name() {
        return activity_name;
    }

    public void setActivity_name(String activity_name) {
        this.activity_name = activity_name;
    }
}
