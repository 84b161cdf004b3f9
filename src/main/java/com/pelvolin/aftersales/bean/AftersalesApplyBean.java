package com.pelvolin.aftersales.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 申请售后提交的数据: 凭证图片的服务器路径, 售后单号, 商品sgid, 原因, 说明, 类型, 数量
 */
public class AftersalesApplyBean implements Serializable {

    private List<String> images;
    private String boid;
    private String sgid;
    private String reasonid;
    private String notes;
    private String type;
    private String num;

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public String getBoid() {
        return boid;
    }

    public void setBoid(String boid) {
        this.boid = boid;
    }

    public String getSgid() {
        return sgid;
    }

    public void setSgid(String sgid) {
        this.sgid = sgid;
    }

    public String getReasonid() {
        return reasonid;
    }

    public void setReasonid(String reasonid) {
        this.reasonid = reasonid;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
