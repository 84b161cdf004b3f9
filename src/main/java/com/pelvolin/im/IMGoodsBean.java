package com.pelvolin.im;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A goods card of the chat: one browse record as the host app hands it over (broadcast extra
 * "data") and as it is sent in a browse message.
 */
public class IMGoodsBean implements Parcelable, Serializable {

    private String goods_id;
    private String titleStr;
    private String cpriceStr;
    private String opriceStr;
    private String pic_url;
    private String goods_url;

    public IMGoodsBean() {
    }

    protected IMGoodsBean(Parcel in) {
        goods_id = in.readString();
        titleStr = in.readString();
        cpriceStr = in.readString();
        opriceStr = in.readString();
        pic_url = in.readString();
        goods_url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(goods_id);
        dest.writeString(titleStr);
        dest.writeString(cpriceStr);
        dest.writeString(opriceStr);
        dest.writeString(pic_url);
        dest.writeString(goods_url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IMGoodsBean> CREATOR = new Creator<IMGoodsBean>() {
        @Override
        public IMGoodsBean createFromParcel(Parcel in) {
            return new IMGoodsBean(in);
        }

        @Override
        public IMGoodsBean[] newArray(int size) {
            return new IMGoodsBean[size];
        }
    };

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getTitleStr() {
        return titleStr;
    }

    public void setTitleStr(String titleStr) {
        this.titleStr = titleStr;
    }

    public String getCpriceStr() {
        return cpriceStr;
    }

    public void setCpriceStr(String cpriceStr) {
        this.cpriceStr = cpriceStr;
    }

    public String getOpriceStr() {
        return opriceStr;
    }

    public void setOpriceStr(String opriceStr) {
        this.opriceStr = opriceStr;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getGoods_url() {
        return goods_url;
    }

    public void setGoods_url(String goods_url) {
        this.goods_url = goods_url;
    }
}
