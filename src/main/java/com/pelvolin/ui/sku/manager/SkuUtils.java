package com.pelvolin.ui.sku.manager;

import android.net.Uri;
import android.text.TextUtils;

import com.pelvolin.ui.Controller;
import com.pelvolin.ui.sku.bean.JPTemaiGoodsSku;
import com.pelvolin.ui.sku.bean.JPTemaiSkuInfoBean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Texts and jumps of the SKU selector.
 */
public class SkuUtils {

    /**
     * "已选：<values>" for a goods with one SKU, else what is to be chosen, e.g. "请选择 颜色 尺码".
     */
    public static String getSelectedText(List<JPTemaiGoodsSku> skuList, JPTemaiSkuInfoBean skuInfo) {
        if (skuList != null && skuList.size() == 1) {
            JPTemaiGoodsSku sku = skuList.get(0);
            return ("已选：" + sku.getAv_zvalue() + " " + sku.getAv_fvalue()).trim();
        }
        StringBuilder text = new StringBuilder("请选择");
        if (skuInfo != null) {
            if (!TextUtils.isEmpty(skuInfo.getZav_name())) {
                text.append(" ").append(skuInfo.getZav_name());
            }
            if (!TextUtils.isEmpty(skuInfo.getFav_name())) {
                text.append(" ").append(skuInfo.getFav_name());
            }
        }
        return text.toString();
    }

    /**
     * Opens the link of the header image, or else the image itself in the gallery.
     */
    public static void showImagePreview(String linkUrl, String imageUrl) {
        if (!TextUtils.isEmpty(linkUrl)) {
            Controller.startActivityForUri(linkUrl);
        } else if (!TextUtils.isEmpty(imageUrl)) {
            JSONArray array = new JSONArray();
            try {
                array.put(new JSONObject().put("pic_url", imageUrl));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Controller.startActivity("com.pelvolin.ui.goodsdetail.gui.JPTemaiDetailGalleryActivity", "index", "0", "show_mode", "1", "data", array.toString());
        }
    }

    /**
     * {"goods_id":..,"sku_id":..,"num":..}
     */
    public static String buildJumpParams(String goodsId, String skuId, int count) {
        JSONObject json = new JSONObject();
        try {
            json.put("goods_id", goodsId);
            json.put("sku_id", skuId);
            json.put("num", count);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Opens the button's jump url with the chosen SKU and count as its "params" parameter.
     */
    public static void openJumpUrl(String jumpUrl, String jsonstr) {
        if (TextUtils.isEmpty(jumpUrl)) {
            return;
        }
        String url = jumpUrl + (jumpUrl.contains("?") ? "&" : "?") + "params=" + Uri.encode(jsonstr);
        Controller.startActivityForUri(url);
    }
}
