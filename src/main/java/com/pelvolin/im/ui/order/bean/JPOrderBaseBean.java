package com.pelvolin.im.ui.order.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The fields every order shares; JPOrdersBean adds its goods.
 */
public class JPOrderBaseBean implements Serializable {

    private static final long serialVersionUID = 1L;

    protected String order_no;
    private long server_current_time;

    public JPOrderBaseBean(JSONObject jsonObject) {
        if (jsonObject != null) {
            order_no = jsonObject.optString("order_no");
        }
    }

    /**
     * The server's time of the list the order came in.
     */
    public void setServer_current_time(long server_current_time) {
        this.server_current_time = server_current_time;
    }
}
