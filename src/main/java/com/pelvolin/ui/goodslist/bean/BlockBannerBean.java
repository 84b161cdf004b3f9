package com.pelvolin.ui.goodslist.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * show_type "3": a carousel of slides inside a multi block.
 */
public class BlockBannerBean extends MultiBaseBean {

    private static final long serialVersionUID = 1L;

    public int switch_enabled;
    public List<SlideBean> slides = new ArrayList<SlideBean>();

    public BlockBannerBean(JSONObject json) {
        super(json);
        switch_enabled = json.optInt("switch_enabled");
        JSONArray slideArray = json.optJSONArray("slide");
        if (slideArray != null) {
            for (int i = 0; i < slideArray.length(); i++) {
                slides.add(new SlideBean(slideArray.optJSONObject(i)));
            }
        }
    }

    /**
     * The slides' non-empty server_jsonstr values, in slide order.
     */
    public List<String> getServerJsonList() {
        List<String> list = new ArrayList<String>();
        for (SlideBean slide : slides) {
            if (slide.server_jsonstr != null && slide.server_jsonstr.length() > 0) {
                list.add(slide.server_jsonstr);
            }
        }
        return list;
    }
}
