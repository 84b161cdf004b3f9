package com.pelvolin.im.ui.order.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The fields every order shares; JPOrdersBean adds its goods.
 */
public class JPOrderBaseBean implements Serializable {

    private static final long serialVersionUID = 1L;

    protected String order_no;

    public JPOrderBaseBean(JSONObject jsonObject) {
        if (jsonObject != null) {
            order_no = jsonObject.optString("order_no");
        }
    }
}
