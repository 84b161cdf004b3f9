package com.pelvolin.ui.order.bean;

import com.pelvolin.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One page of the order list ("data" of order/lists): the orders, the time-range menu of the
 * filter, the paging flag (1 marks the last page), the top tip and the notice.
 */
public class NewOrderDataBean {

    private List<NewOrderItemBean> order_list = new ArrayList<>();
    private List<MenuBean> menu = new ArrayList<>();
    private int has_more_page;
    private String top_msg;
    private Map<String, String> noticeData = new HashMap<>();

    public NewOrderDataBean(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        JSONArray array = jsonObject.optJSONArray("order_list");
        if (!Utils.isEmpty(array)) {
            for (int i = 0; i < array.length(); i++) {
                order_list.add(new NewOrderItemBean(array.optJSONObject(i)));
            }
        }
        JSONArray menuArray = jsonObject.optJSONArray("menu");
        if (!Utils.isEmpty(menuArray)) {
            for (int i = 0; i < menuArray.length(); i++) {
                menu.add(new MenuBean(menuArray.optJSONObject(i)));
            }
        }
        has_more_page = jsonObject.optInt("has_more_page");
        top_msg = jsonObject.optString("top_msg");
        JSONObject notice = jsonObject.optJSONObject("notice");
        if (notice != null) {
            noticeData.put("txt", notice.optString("txt"));
            noticeData.put("url", notice.optString("url"));
            noticeData.put("event", notice.optString("event"));
        }
    }

    public List<NewOrderItemBean> getOrder_list() {
        return order_list;
    }

    public List<MenuBean> getMenu() {
        return menu;
    }

    public int getHas_more_page() {
        return has_more_page;
    }

    public String getTop_msg() {
        return top_msg;
    }

    public Map<String, String> getNoticeData() {
        return noticeData;
    }

    /**
     * One entry of the time-range filter: its label, the period value sent with the list request,
     * and 1 when it is the selected one.
     */
    public static class MenuBean {
        private String txt;
        private int value;
        private int selected;

        public MenuBean(JSONObject json) {
            txt = json.optString("txt");
            value = json.optInt("value");
            selected = json.optInt("selected");
        }

        public String getTxt() {
            return txt;
        }

        public int getValue() {
            return value;
        }

        public int getSelected() {
            return selected;
        }
    }
}
