/*
 * Turns the "data" object of an order-list response into beans. Each entry of "order_list" becomes
 * a JPOrdersBean stamped with the response's "server_current_time", and the txt, url and event
 * strings of "notice" go into a map. A null input leaves orders empty and noticeData null;
 * getNoticeData then supplies an empty map.
 */
package com.pelvolin.im.order.bean;

import com.pelvolin.im.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JPOrderDataBean implements Serializable{

    private static final long serialVersionUID = 1L;
    /**
     * Starts empty so a parsed response with no "order_list" still yields an empty list, but
     * setOrders can replace it with null.
     */
    public ArrayList<JPOrdersBean> orders = new ArrayList<JPOrdersBean>();
    private Map<String,String> noticeData;
    public JPOrderDataBean(JSONObject jsonObject) {
        init(jsonObject);
    }
    private void init(JSONObject jsonObject) {
        if(jsonObject != null){
            JSONArray array = jsonObject.optJSONArray("order_list");
            if(!Utils.isEmpty(array)){
                for(int i = 0;i<array.length();i++){
                    JSONObject json = array.optJSONObject(i);
                    JPOrdersBean orderEntity = new JPOrdersBean(json);
                    // The timestamp is read from the outer object, so every order gets the same
                    // value, and 0 when the key is missing.
                    orderEntity.setServer_current_time(jsonObject.optLong("server_current_time"));
                    if(orderEntity != null){
                        orders.add(orderEntity);
                    }
                }
            }
            JSONObject notice_obj = jsonObject.optJSONObject("notice");
            // Created whenever the input is non-null, even without "notice", so callers get an
            // empty map; absent keys inside "notice" become empty strings via optString.
            noticeData = new HashMap<>();
            if(!Utils.isEmpty(notice_obj)){
                noticeData.put("txt", notice_obj.optString("txt"));
                noticeData.put("url", notice_obj.optString("url"));
                noticeData.put("event", notice_obj.optString("event"));
            }
        }
    }
    public Map<String, String> getNoticeData() {
        if(noticeData == null)
            noticeData = new HashMap<>();
        return noticeData;
    }
    public ArrayList<JPOrdersBean> getOrders() {
        return orders;
    }
    public void setOrders(ArrayList<JPOrdersBean> orders) {
        this.orders = orders;
    }
}
