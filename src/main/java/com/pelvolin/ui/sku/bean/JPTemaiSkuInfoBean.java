package com.pelvolin.ui.sku.bean;

import com.pelvolin.ui.pintuan.bean.SkuBtnBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The goods-level part of a SKU answer: sale status, the attribute names, the goods image, the
 * sale banner and the buttons the server offers.
 */
public class JPTemaiSkuInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private int status;
    private String status_text;
    private String zav_name;
    private String fav_name;
    private String image;
    private String sale_img;
    private String sale_url;
    private String terminal_tips;
    private String groupon_url;
    private List<SkuBtnBean> sku_btn;

    public JPTemaiSkuInfoBean(JSONObject object) {
        status = object.optInt("status");
        status_text = object.optString("status_text");
        zav_name = object.optString("zav_name");
        fav_name = object.optString("fav_name");
        image = object.optString("image");
        sale_img = object.optString("sale_img");
        sale_url = object.optString("sale_url");
        terminal_tips = object.optString("terminal_tips");
        groupon_url = object.optString("groupon_url");
        JSONArray array = object.optJSONArray("sku_btn");
        if (array != null) {
            sku_btn = new ArrayList<SkuBtnBean>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj != null) {
                    sku_btn.add(new SkuBtnBean(obj));
                }
            }
        }
    }

    public int getStatus() {
        return status;
    }

    public String getStatus_text() {
        return status_text;
    }

    public String getZav_name() {
        return zav_name;
    }

    public String getFav_name() {
        return fav_name;
    }

    public String getImage() {
        return image;
    }

    public String getSale_img() {
        return sale_img;
    }

    public String getSale_url() {
        return sale_url;
    }

    public String getTerminal_tips() {
        return terminal_tips;
    }

    public String getGroupon_url() {
        return groupon_url;
    }

    public List<SkuBtnBean> getSku_btn() {
        return sku_btn;
    }
}
