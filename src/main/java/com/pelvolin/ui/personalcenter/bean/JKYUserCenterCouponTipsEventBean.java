package com.pelvolin.ui.personalcenter.bean;

/**
 * Posted when the coupon entry of the personal center shows or hides its tip, with where it is.
 */
public class JKYUserCenterCouponTipsEventBean {
    private String item;
    private String msg;
    private boolean show;
    private int locx;
    private int locy;
    private int contentSize;

    public void setItem(String item) {
        this.item = item;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public void setLocx(int locx) {
        this.locx = locx;
    }

    public void setLocy(int locy) {
        this.locy = locy;
    }

    public void setContentSize(int contentSize) {
        this.contentSize = contentSize;
    }
}
