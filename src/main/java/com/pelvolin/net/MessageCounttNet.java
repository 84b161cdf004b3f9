/*
 * Wraps three message-center calls. Each builds a parameter map, sends it through NetEngine with
 * the common parameters, and pops the JSON body from the returned MapBean. Only when its code is
 * "1000" does it copy chosen fields into that same MapBean. The MapBean is returned in every case,
 * so callers check its code before reading the extra keys. Any exception while parsing is printed
 * and swallowed, leaving whatever keys were already added.
 */
package com.pelvolin.net;
import com.pelvolin.ui.personalcenter.bean.PersonalCenterRedBean;

import com.pelvolin.bean.JPMessageBean;
import com.pelvolin.bean.MapBean;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.util.PropertiesUtil;
import com.pelvolin.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageCounttNet {

	/** 消息中心数字提示 */
	public static MapBean getMessageCount(String link) {
		Map<String, String> map = new HashMap<String, String>();
		Properties p = PropertiesUtil.getInstance().getProperties();
		// String.valueOf on a missing property yields the text "null", so the request still
		// carries signtime when no sign value was stored.
		map.put("signtime", String.valueOf(p.getProperty("sign")));
		MapBean mapBean = NetEngine.doRequestWithCommonParams(link,map);
		try {
			JSONObject detail_result = mapBean.popJson();
			if("1000".equals(mapBean.getCode())){
				JSONObject data_obj = detail_result.optJSONObject("data");
				if(data_obj != null){
					// optString gives "" for a counter the server omitted, so callers get an empty
					// string rather than a missing key once data exists.
					mapBean.put("noreadnum", data_obj.optString("noreadnum"));
					mapBean.put("personalCenterRed", new PersonalCenterRedBean(data_obj.optJSONObject("personal_center")));
					mapBean.put("feedbackUnread", data_obj.optString("feedbackUnread"));
					mapBean.put("nopaynumber", data_obj.optString("nopaynumber"));
					mapBean.put("afterSaleNumber", data_obj.optString("afterSaleNumber"));
					mapBean.put("couponnum", data_obj.optString("couponnum"));
					mapBean.put("transportNumber", data_obj.optString("transportNumber"));
					mapBean.put("orderdelivery", data_obj.optString("orderdelivery"));
					JSONObject activity_Object = data_obj.optJSONObject("activity");
					if(!Utils.isEmpty(activity_Object)){
						// optInt falls back to 0, so a field missing from the activity object
						// reads as 0.
						mapBean.putInt("fred_type", activity_Object.optInt("fred_type"));
						mapBean.putInt("frid", activity_Object.optInt("frid"));
						mapBean.putInt("fred_state", activity_Object.optInt("fred_state"));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mapBean;
	}
	
	/**
	 * 获取消息列表
	 */
	public static MapBean getMessageListData(String uid,int page) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("page", String.valueOf(page));
		MapBean mapBean = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, "Message/getMessages", map);
		
		try {
			JSONObject detail_result = mapBean.popJson();
			if("1000".equals(mapBean.getCode())){
				JSONArray dataArray = detail_result.optJSONArray("data");
				List<JPMessageBean> dataList = new ArrayList<JPMessageBean>();
				if(dataArray != null){
					for (int i = 0; i < dataArray.length(); i++) {
						JPMessageBean bean = new JPMessageBean(dataArray.optJSONObject(i));
						dataList.add(bean);
					}
					// Set only when the array exists: an empty array gives an empty list, but a
					// successful response without a "data" array leaves the key unset.
					mapBean.put("data", dataList);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mapBean;
	}
	
	/**
	 * 删除消息
	 */
	public static MapBean getDelMessage(String uid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		// Callers read the outcome from the code and message NetEngine set on the returned
		// MapBean.
		MapBean mapBean = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, "Message/deleteMessage", map);
		
		try {
			JSONObject detail_result = mapBean.popJson();
			JSONObject data_obj = null;
			if("1000".equals(mapBean.getCode())){
				data_obj = detail_result.optJSONObject("data");
				// copying the returned keys is switched off
				if(0 != 0){
					@SuppressWarnings("rawtypes")
					Iterator iterator = data_obj.keys();
					while(iterator.hasNext()){
						String key = (String)iterator.next();
						String value = data_obj.getString(key);
						mapBean.put(key, value);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mapBean;
	}

}
