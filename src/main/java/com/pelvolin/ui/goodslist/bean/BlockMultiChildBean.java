package com.pelvolin.ui.goodslist.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One child of a BlockMultiBean: its share of the block and its cells, stacked as "col" or "row".
 */
public class BlockMultiChildBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String cell = "";
    public float width;
    public float height;
    public List<BlockMultiChildSubBean> subs = new ArrayList<BlockMultiChildSubBean>();

    public BlockMultiChildBean(JSONObject json) {
        if (json == null) {
            return;
        }
        cell = json.optString("cell");
        width = (float) json.optDouble("width", 1d);
        height = (float) json.optDouble("height", 1d);
        JSONArray subArray = json.optJSONArray("sub");
        if (subArray != null) {
            for (int i = 0; i < subArray.length(); i++) {
                subs.add(new BlockMultiChildSubBean(subArray.optJSONObject(i)));
            }
        }
    }
}
