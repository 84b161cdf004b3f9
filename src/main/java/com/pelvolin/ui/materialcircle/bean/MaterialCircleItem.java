/*
 * Holds one material-circle post parsed from JSON, with the view holders reading its fields and
 * goods list. Text fields are filled by optString, so a missing key becomes "", while a null JSON
 * object leaves them null and goods empty. position is the only mutable field: thumbnail clicks
 * set it to the tapped goods' index for the click listener to read.
 */
package com.pelvolin.ui.materialcircle.bean;

import com.base.ib.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaterialCircleItem {

    /**
     * Not read from JSON; it defaults to 0 until a thumbnail click sets it.
     */
    private int position;
    private String headPic;
    private String nickName;
    private String desc;
    private String descStep;
    private String publishTime;
    private String shareTotal;
    private String cmId;
    private String tips;

    /**
     * Created up front so getGoods never returns null, even when the JSON has no goods.
     */
    private List<MaterialCircleGoods> goods = new ArrayList<>();

    public MaterialCircleItem(JSONObject json) {
        if (json != null) {
            headPic = json.optString("head_pic");
            nickName = json.optString("nick_name");
            desc = json.optString("desc");
            descStep = json.optString("desc_step");
            publishTime = json.optString("publish_time");
            shareTotal = json.optString("share_total");
            cmId = json.optString("cm_id");
            tips = json.optString("tips");
            JSONArray array = json.optJSONArray("goods");
            if (!CommonUtils.isEmpty(array)) {
                // Each array entry becomes one MaterialCircleGoods in the same order, so grid
                // index i matches goods index i.
                for (int i = 0; i < array.length(); i++) {
                    goods.add(new MaterialCircleGoods(array.optJSONObject(i)));
                }
            }
        }
    }

    public String getCmId() {
        return cmId;
    }

    public String getTips() {
        return tips;
    }

    /**
     * Returns the internal list itself, so changes made by a caller alter this item.
     */
    public List<MaterialCircleGoods> getGoods() {
        return goods;
    }

    public String getHeadPic() {
        return headPic;
    }

    public String getNickName() {
        return nickName;
    }

    public String getDesc() {
        return desc;
    }

    public String getDescStep() {
        return descStep;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getShareTotal() {
        return shareTotal;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Called from the view holders' click handlers just before the shared listener runs.
     */
    public void setPosition(int position) {
        this.position = position;
    }
}
