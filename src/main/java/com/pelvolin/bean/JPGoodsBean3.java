package com.pelvolin.bean;

import com.pelvolin.ui.goodslist.bean.JPGoodsBean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 商品 (goods detail and list item)
 */
public class JPGoodsBean3 extends JPGoodsBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String goods_id;
    private String goods_type;
    private String status;
    private String title;
    private String pic_url;
    private String oprice;
    private String cprice;
    private String start_time;
    private String end_time;
    private String share_url;
    private String tao_id;
    private String tao_type;
    private String tao_url;
    private String is_rebate;
    private String is_vip;
    private String slideTitle;

    public JPGoodsBean3() {
    }

    public JPGoodsBean3(JSONObject json) {
        super(json);
        if (json != null) {
            goods_id = json.optString("goods_id");
            goods_type = json.optString("goods_type");
            status = json.optString("status");
            title = json.optString("title");
            pic_url = json.optString("pic_url");
            oprice = json.optString("oprice");
            cprice = json.optString("cprice");
            start_time = json.optString("start_time");
            end_time = json.optString("end_time");
            share_url = json.optString("share_url");
            tao_id = json.optString("tao_id");
            tao_type = json.optString("tao_type");
            tao_url = json.optString("tao_url");
            is_rebate = json.optString("is_rebate");
            is_vip = json.optString("is_vip");
            slideTitle = json.optString("slideTitle");
        }
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_type() {
        return goods_type;
    }

    public void setGoods_type(String goods_type) {
        this.goods_type = goods_type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public String getPic_url() {
        return pic_url;
    }

    public String getOprice() {
        return oprice;
    }

    public String getCprice() {
        return cprice;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getTao_id() {
        return tao_id;
    }

    public String getTao_type() {
        return tao_type;
    }

    public String getTao_url() {
        return tao_url;
    }

    public String getIs_rebate() {
        return is_rebate;
    }

    public String getIs_vip() {
        return is_vip;
    }

    public String getSlideTitle() {
        return slideTitle;
    }
}
