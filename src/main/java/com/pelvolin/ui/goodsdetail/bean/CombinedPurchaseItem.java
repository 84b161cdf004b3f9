package com.pelvolin.ui.goodsdetail.bean;

/**
 * A goods of a combined-purchase package, with the SKU chosen for it.
 */
public class CombinedPurchaseItem {

    private String goodsId;
    private String title;
    private String pic;
    private String goodsCprice;
    private String skuId;
    private String av_zvalue;
    private String av_fvalue;
    private int stock;
    private String selector_tips;
    private String activityname;
    private String server_jsonstr;

    public String getGoodsId() {
        return goodsId;
    }

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }

    public String getGoodsCprice() {
        return goodsCprice;
    }

    public void setGoodsCprice(String goodsCprice) {
        this.goodsCprice = goodsCprice;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public void setAv_zvalue(String av_zvalue) {
        this.av_zvalue = av_zvalue;
    }

    public void setAv_fvalue(String av_fvalue) {
        this.av_fvalue = av_fvalue;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public String getSelector_tips() {
        return selector_tips;
    }

    public void setSelector_tips(String selector_tips) {
        this.selector_tips = selector_tips;
    }

    public String getActivityname() {
        return activityname;
    }

    public String getServer_jsonstr() {
        return server_jsonstr;
    }
}
