/*
 * Request helpers for the sign-in activity, the task list and the app wall, all returning the
 * MapBean from NetEngine with parsed values added. Most check for code "1000" before reading
 * "data", but getAddScore and getDownload copy every key of "data" whatever the code says.
 * getJDdata, getTaskTate and the app-wall calls flatten the data object into string pairs.
 * getSignMenuList picks named fields and uses parseSignMenu for the column list. Exceptions are
 * printed and the partly filled MapBean is still returned.
 */
package com.pelvolin.net;

import com.pelvolin.bean.JPRecommendApp;
import com.pelvolin.bean.JPSignColumnBean;
import com.pelvolin.bean.MapBean;
import com.pelvolin.manager.core.PreferencesManager;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.util.JPUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignListNet {

	public static final int PAGENUM = 10;
	
	/**
	 * 签到活动列表页内容获取接口
	 */
	public static MapBean getSignMenuList() {
		
		MapBean mapBean = NetEngine.doRequestWithCommonParams("setting/signinactivity",null);
		try {
			JSONObject detail_result = mapBean.popJson();
			JSONObject data_obj = null;
			JSONObject recommend_obj = null;
			if("1000".equals(mapBean.getCode())){
				data_obj = detail_result.optJSONObject("data");
				if(data_obj != null){
					// parseSignMenu runs first, so the column list is stored even if a later step
					// throws.
					mapBean.put("SignMenuList", parseSignMenu(data_obj));
					recommend_obj = data_obj.optJSONObject("recommend");
					if(recommend_obj != null){
						// Only the first entry of "lucky" and "point" is used; an empty array
						// is skipped.
						JSONArray luckys=recommend_obj.optJSONArray("lucky");
						if(luckys!=null && luckys.length()>0){
							JSONObject object=luckys.getJSONObject(0);
							String[] str=new String[]{object.optString("qimiUrl"),
									object.optString("title"),object.optString("item")};
							// Stored as a three-item array in the order qimiUrl, title, item;
							// optString fills "" for missing fields, so callers index by position.
							mapBean.put("lucky", str);
						}
						JSONArray points=recommend_obj.optJSONArray("point");
						if(points!=null && points.length()>0){
							JSONObject object=points.getJSONObject(0);
							String[] str=new String[]{object.optString("qimiUrl"),
									object.optString("title"),object.optString("item")};
							mapBean.put("point", str);
						}
					}
					String time = data_obj.optString("systime");
					// systime is written to preferences on every successful response with a data
					// object. It is stored as "" when the server omits it, overwriting the
					// previous value.
					PreferencesManager.putString("sign_system_time", time);
					JSONObject datasign = data_obj.optJSONObject("datasign");
					if(datasign != null){
						mapBean.put("sign_point", datasign.optString("sign_point"));
						mapBean.put("points", datasign.optString("points"));
						mapBean.put("sign_days", datasign.optString("sign_days"));
						mapBean.put("has_sign", datasign.optString("has_sign"));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mapBean;
	}
	
	/**
	 * Builds one JPSignColumnBean per entry of the "qiandao" array, in array order. A null object
	 * or a missing array gives an empty list, never null.
	 */
	public static List<JPSignColumnBean> parseSignMenu(JSONObject data_obj) {
		List<JPSignColumnBean> SignColumn = new ArrayList<JPSignColumnBean>();
		if (data_obj != null) {
			JSONArray dataArray = data_obj.optJSONArray("qiandao");
			if (dataArray != null) {
				JSONObject object = null;
				for (int i = 0; i < dataArray.length(); i++) {
					object = dataArray.optJSONObject(i);
					JPSignColumnBean signColumnBean = new JPSignColumnBean(
							object);
					SignColumn.add(signColumnBean);
				}
			}
		}
		return SignColumn;
	}

	public static MapBean getJDdata(){
		MapBean mapBean = NetEngine.doRequestWithCommonParams(JPUrl.Sign, null);
		Map<String,Object> map= new HashMap<String,Object>();
		try {
			JSONObject detail_result = mapBean.popJson();
			if("1000".equals(mapBean.getCode())){
				JSONObject data_obj = detail_result.optJSONObject("data");
				if(data_obj != null){
					// Every value is copied as a string under its own key into a separate map, so
					// callers read the whole object from "data".
					Iterator iterator = data_obj.keys();
					while(iterator.hasNext()){
						String key = (String)iterator.next();
						String value = data_obj.getString(key);
						map.put(key, value);
					}
				}
			}
			// Unlike getTaskTate, "data" is set even when the code is not "1000", and then holds
			// an empty map. An exception while copying skips this put, leaving "data" absent.
			mapBean.put("data", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mapBean;
	}
	/**
	 * 获取每日活动是否领取
	 */
	public static MapBean getTaskTate(){
		MapBean mapBean = NetEngine.doRequestWithCommonParams(JPUrl.Member_Task_List, null);
		Map<String,Object> map= new HashMap<String,Object>();
		try {
			JSONObject detail_result = mapBean.popJson();
			if("1000".equals(mapBean.getCode())){
				JSONObject data_obj = detail_result.optJSONObject("data");
				if(data_obj != null){
					Iterator iterator = data_obj.keys();
					while(iterator.hasNext()){
						String key = (String)iterator.next();
						String value = data_obj.getString(key);
						map.put(key, value);
					}
				}
				// Here "data" is present only on a "1000" response, and it is an empty map when
				// the response had no data object.
				mapBean.put("data", map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mapBean;
	}
	/**
	 * 应用墙数据接口上报
	 */
	public static MapBean getAddScore(String appId,JPRecommendApp app){
		Map<String, String> map = new HashMap<String, String>();
		map.put("appid", appId);
		MapBean mapBean = NetEngine.doRequestWithCommonParams("wall/app/score",map);
		try {
			JSONObject detail_result = mapBean.popJson();
			// No code check here: any "data" object is flattened straight into the MapBean's own
			// keys.
			JSONObject data_obj = detail_result.optJSONObject("data");
			if(data_obj != null){
				Iterator iterator = data_obj.keys();
				while(iterator.hasNext()){
					String key = (String)iterator.next();
					String value = data_obj.getString(key);
					mapBean.put(key, value);
				}
			}
			// The app passed in is stored back so the caller can match the result to its app; this
			// is skipped if copying throws.
			mapBean.put("app", app);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mapBean;
	}
	/**
	 * 应用下载地址拼接接口
	 */
	public static MapBean getDownload(String appId){
		Map<String, String> map = new HashMap<String, String>();
		map.put("appid", appId);
		MapBean mapBean = NetEngine.doRequestWithCommonParams("wall/app/download",map);
		try {
			JSONObject detail_result = mapBean.popJson();
			// Same flattening as getAddScore, also without a code check, and nothing else is
			// added.
			JSONObject data_obj = detail_result.optJSONObject("data");
			if(data_obj != null){
				Iterator iterator = data_obj.keys();
				while(iterator.hasNext()){
					String key = (String)iterator.next();
					String value = data_obj.getString(key);
					mapBean.put(key, value);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mapBean;
	}
	
	public static MapBean getFollowCode(String uid, String url){
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		MapBean mapBean = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, url,map);
		
		try {
			JSONObject detail_result = mapBean.popJson();
			JSONObject data_obj = null;
			if("1000".equals(mapBean.getCode())){
				// getJSONObject throws when "data" is missing, and the catch then returns a
				// MapBean without code and url entries.
				data_obj = detail_result.getJSONObject("data");
				mapBean.putString("code", data_obj.optString("code"));
				mapBean.putString("url", data_obj.optString("url"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mapBean;
	}
}
