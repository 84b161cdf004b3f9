/*
 * Parses an order-list reply into NewOrderItemBean entries, a notice map with id, txt, url and
 * event, and the server time kept as a string. Everything is read once in the constructor and then
 * exposed through getters.
 */
package com.pelvolin.im.ui.order.bean;

import com.pelvolin.im.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewOrderDataBean {

	public List<NewOrderItemBean> getOrder_list() {
		// order_list stays null when the reply has no array, so the first call here creates an
		// empty list.
		if(order_list == null){
			order_list = new ArrayList<NewOrderItemBean>();
		}
		return order_list;
	}

	/**
	 * Only set from a reply that has an "order_list" array; otherwise the getter creates it.
	 */
	private List<NewOrderItemBean> order_list;
	private Map<String, String> noticeData;

	public Map<String, String> getNoticeData() {
		return noticeData;
	}

	/**
	 * Kept as the raw string from the reply.
	 */
	private String server_current_time;

	public String getServer_current_time() {
		return server_current_time;
	}

	public NewOrderDataBean(JSONObject jsonObject) {
		// jsonObject must not be null, because nothing here checks it before this call.
		JSONArray array = jsonObject.optJSONArray("order_list");
		if (array != null) {
			order_list = new ArrayList<NewOrderItemBean>();
			for (int i = 0; i < array.length(); i++) {
				// Only a JSONException from an element is caught and skipped. That element is left
				// out, and the loop goes on with the next one.
				try {
					order_list.add(new NewOrderItemBean((JSONObject) array
							.get(i)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		JSONObject notice_obj = jsonObject.optJSONObject("notice");
		// Always created, so getNoticeData returns an empty map when the reply has no notice.
		noticeData = new HashMap<String, String>();
		if(!Utils.isEmpty(notice_obj)){
			noticeData.put("id", notice_obj.optString("id"));
			noticeData.put("txt", notice_obj.optString("txt"));
			noticeData.put("url", notice_obj.optString("url"));
			noticeData.put("event", notice_obj.optString("event"));

		}
		// optString gives "" when the key is missing.
		server_current_time = jsonObject.optString("server_current_time");
	}

}
