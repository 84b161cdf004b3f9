/*
 * Holds one goods item's picture URL, original price and current price as strings, either passed
 * directly or read from a JSON object.
 */
package com.pelvolin.ui.goodslist.bean;

import org.json.JSONObject;

public class JPBrandsListGoodsBean {
    private String picurl;
    private String oprice;
    private String cprice;

    public String getPicurl() {
        return picurl;
    }

    public String getOprice() {
        return oprice;
    }

    public String getCprice() {
        return cprice;
    }

    public JPBrandsListGoodsBean(String picurl, String oprice, String cprice) {
        this.picurl = picurl;
        this.oprice = oprice;
        this.cprice = cprice;
    }

    public JPBrandsListGoodsBean(JSONObject jsonObject) {
        // The JSON key is pic_url, not picurl, and missing keys become empty strings.
        picurl = jsonObject.optString("pic_url");
        oprice = jsonObject.optString("oprice");
        cprice = jsonObject.optString("cprice");
    }
}
