/*
 * Wraps a JPIntegralBean as one ListView row, copying its picture, title, points and status
 * message into fields and turning its status code and a type flag into a color int once, at
 * construction. The constructor needs a Context only to look up those colors. Later calls to
 * setBean do not redo that copy or the color choice, so the row fields keep the values taken from
 * the first bean.
 */
package com.pelvolin.score.bean;

import android.content.Context;

import com.pelvolin.im.R;

import java.io.Serializable;

/**
 *
 * 使用在ListView里面的item列表的列表
 *
 */
public class AdapterIntegralBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Source bean for the row; the constructor swaps a null argument for an empty JPIntegralBean
     * so the getter calls below it cannot hit a null reference.
     */
    private JPIntegralBean bean;
    /**
     * pic
     */
    private String pic_url;

    /**
     * title
     */
    private String titleStr;

    /**
     * point
     */
    private String pointStr;

    /**
     * Neither this nor status is filled by the constructor, so both stay null until their setters
     * are called.
     */
    private String opriceStr;

    /**
     * status
     */
    private String status;

    private String status_msg;
    /**
     * A resolved color value (from getResources().getColor), not a resource id, so it can be given
     * straight to a view.
     */
    private int statusColor;


    public AdapterIntegralBean() {
    }

    public AdapterIntegralBean(Context mContext, int type, JPIntegralBean bean) {

        this.bean = bean;
        if (this.bean == null){
            this.bean = new JPIntegralBean();
        }

        pic_url = this.bean.getPic();
        titleStr = this.bean.getTitle();
        pointStr = this.bean.getPoint();
        status_msg = this.bean.getStatus_msg();

        // Status "1" gives green and "2" the app color from the ui module. Status "3" depends on
        // type: 1 gives green and 0 gives grey, while any other type leaves statusColor at its
        // default 0. Example: status "3" with type 2 gives 0. Any other status, including null,
        // gives grey.
        if ("1".equals(this.bean.getStatus())){
            statusColor = mContext.getResources().getColor(R.color.common_green);
        }else if ("2".equals(this.bean.getStatus())){
            statusColor = mContext.getResources().getColor(com.pelvolin.ui.R.color.common_app);
        }else if ("3".equals(this.bean.getStatus())){
            if (type == 1){
                statusColor = mContext.getResources().getColor(R.color.common_green);
            }else if (type == 0){
                statusColor = mContext.getResources().getColor(R.color.common_grey);
            }
        }else {
            statusColor = mContext.getResources().getColor(R.color.common_grey);
        }
    }

    public JPIntegralBean getBean() {
        return bean;
    }

    public void setBean(JPIntegralBean bean) {
        this.bean = bean;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getTitleStr() {
        return titleStr;
    }

    public void setTitleStr(String titleStr) {
        this.titleStr = titleStr;
    }

    public String getPointStr() {
        return pointStr;
    }

    public void setPointStr(String pointStr) {
        this.pointStr = pointStr;
    }

    public String getOpriceStr() {
        return opriceStr;
    }

    public void setOpriceStr(String opriceStr) {
        this.opriceStr = opriceStr;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus_msg() {
        return status_msg;
    }

    public void setStatus_msg(String status_msg) {
        this.status_msg = status_msg;
    }

    public int getStatusColor() {
        return statusColor;
    }

    public void setStatusColor(int statusColor) {
        this.statusColor = statusColor;
    }

}
