package com.pelvolin.ui.goodslist.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * show_type "1": a grid of image cells. childs are the columns (or rows), each with its subs;
 * width and height are shares of the screen width.
 */
public class BlockMultiBean extends MultiBaseBean {

    private static final long serialVersionUID = 1L;

    public int blockType;
    public float height;
    public List<BlockMultiChildBean> childs = new ArrayList<BlockMultiChildBean>();

    public BlockMultiBean(JSONObject json) {
        super(json);
        blockType = json.optInt("block_type");
        height = (float) json.optDouble("height", 0d);
        JSONArray childArray = json.optJSONArray("child");
        if (childArray != null) {
            for (int i = 0; i < childArray.length(); i++) {
                childs.add(new BlockMultiChildBean(childArray.optJSONObject(i)));
            }
        }
    }

    /**
     * Every cell's non-empty server_jsonstr, child by child.
     */
    public List<String> getServerJsonList() {
        List<String> list = new ArrayList<String>();
        for (BlockMultiChildBean child : childs) {
            for (BlockMultiChildSubBean sub : child.subs) {
                if (sub.server_jsonstr != null && sub.server_jsonstr.length() > 0) {
                    list.add(sub.server_jsonstr);
                }
            }
        }
        return list;
    }
}
