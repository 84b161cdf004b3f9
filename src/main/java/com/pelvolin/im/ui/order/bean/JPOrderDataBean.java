/*
 * Parses an order-list reply into a list of JPOrdersBean plus a notice map. Each element of
 * "order_list" becomes one order stamped with the reply's top-level server_current_time. The
 * "notice" object is flattened into a string map with the keys txt, url and event.
 */
package com.pelvolin.im.ui.order.bean;

import com.pelvolin.im.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JPOrderDataBean implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Starts empty and only grows during init; setOrders replaces the list outright.
     */
    public ArrayList<JPOrdersBean> orders = new ArrayList<JPOrdersBean>();
    private Map<String, String> noticeData;

    public JPOrderDataBean(JSONObject jsonObject) {
        init(jsonObject);
    }

    private void init(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        JSONArray array = jsonObject.optJSONArray("order_list");
        // Utils.isEmpty guards against a missing or empty "order_list"; either way orders stays an
        // empty list.
        if (!Utils.isEmpty(array)) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.optJSONObject(i);
                JPOrdersBean orderEntity = new JPOrdersBean(json);
                // The time comes from the outer reply, not the order, so every order gets the same
                // value. optLong gives 0 when it is absent.
                orderEntity.setServer_current_time(jsonObject.optLong("server_current_time"));
                if (orderEntity != null) {
                    orders.add(orderEntity);
                }
            }
        }

        JSONObject notice_obj = jsonObject.optJSONObject("notice");
        // Created even when there is no notice, so after a non-null parse getNoticeData returns an
        // empty map instead of null.
        noticeData = new HashMap<String, String>();
        if(!Utils.isEmpty(notice_obj)){
            noticeData.put("txt", notice_obj.optString("txt"));
            noticeData.put("url", notice_obj.optString("url"));
            noticeData.put("event", notice_obj.optString("event"));

        }
    }

    public Map<String, String> getNoticeData() {
        // Covers a null constructor argument, where init returns before creating the map.
        if (noticeData == null) {
            noticeData = new HashMap<String, String>();
        }
        return noticeData;
    }

    public ArrayList<JPOrdersBean> getOrders() {
        return orders;
    }

    public void setOrders(ArrayList<JPOrdersBean> orders) {
        this.orders = orders;
    }

}
