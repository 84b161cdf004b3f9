package com.pelvolin.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 组合楼层: its background, the blocks its parser adds, and their report strings.
 */
public class MultiBlock implements Serializable {

    public String block_background_color;
    public String block_background_image;
    public List<Object> blocks = new ArrayList<Object>();
    public List<String> serverJsonList = new ArrayList<String>();

    public MultiBlock(JSONObject json) {
        if (json != null) {
            block_background_color = json.optString("block_background_color");
            block_background_image = json.optString("block_background_image");
        }
    }
}
