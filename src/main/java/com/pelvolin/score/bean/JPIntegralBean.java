package com.pelvolin.score.bean;

import java.io.Serializable;

/**
 * One goods of the points mall list (exchange or lottery), as the list request gives it.
 */
public class JPIntegralBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String goods_id;
    private String title;
    private String point;
    private String amount;
    private String start_time;
    private String pic;
    private String status;
    private String status_msg;

    public JPIntegralBean() {
    }

    public JPIntegralBean(String goods_id, String title, String point, String amount, String start_time, String pic,
                          String status, String status_msg) {
        this.goods_id = goods_id;
        this.title = title;
        this.point = point;
        this.amount = amount;
        this.start_time = start_time;
        this.pic = pic;
        this.status = status;
        this.status_msg = status_msg;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public String getTitle() {
        return title;
    }

    public String getPoint() {
        return point;
    }

    public String getPic() {
        return pic;
    }

    public String getStatus() {
        return status;
    }

    public String getStatus_msg() {
        return status_msg;
    }
}
