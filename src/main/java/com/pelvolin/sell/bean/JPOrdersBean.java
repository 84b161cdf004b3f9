package com.pelvolin.sell.bean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * An order of the order list with the times its pay count-down needs: the order's state code
 * ("1" unpaid, "9" waiting), when the payment or the waiting ends and the server's time.
 */
public class JPOrdersBean {

    private String order_no;
    private Map<String, String> status = new HashMap<>();
    private long expire_time = -1;
    private long waitdeal_expire_time = -1;
    private long server_current_time;

    public JPOrdersBean(JSONObject json) {
        order_no = json.optString("order_no");
        JSONObject statusJson = json.optJSONObject("status");
        if (statusJson != null) {
            status.put("code", statusJson.optString("code"));
        }
        expire_time = json.optLong("expire_time", -1);
        waitdeal_expire_time = json.optLong("waitdeal_expire_time", -1);
        server_current_time = json.optLong("server_current_time");
    }

    public String getOrder_no() {
        return order_no;
    }

    public Map<String, String> getStatus() {
        return status;
    }

    public long getExpire_time() {
        return expire_time;
    }

    public long getWaitdeal_expire_time() {
        return waitdeal_expire_time;
    }

    public long getServer_current_time() {
        return server_current_time;
    }
}
