/*
 * Static request helpers for the chat server: each builds a parameter map, sends it through
 * NetEngine with the common parameters, and returns the resulting MapBean. When the response code
 * equals 1000, fields from its data element are copied into that same MapBean as extra keys.
 * Otherwise, or if parsing throws, the MapBean is returned without them. getIMLoginInfo also
 * stores the token and connectServer in PreferencesManager.
 */
package com.pelvolin.im.net;

import android.content.Context;

import com.pelvolin.im.IMAppEngine;
import com.pelvolin.bean.MapBean;
import com.pelvolin.manager.core.PreferencesManager;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.im.util.DeviceInfoUtil;
import com.pelvolin.util.JPLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginNet {

	private static String SERVER_RUL = "https://im.example/";
	/**
	 * Taken once when the class is first loaded, not on each call.
	 */
	private static Context mContext = IMAppEngine.getApplication();

	public static MapBean getIMLoginInfo() {
		String url = SERVER_RUL + "chat/chatBox";
		Map<String, String> keyValues = new HashMap<String, String>();
		// The device identifier from DeviceInfoUtil is sent as jpDid.
		String uid = DeviceInfoUtil.getInstance().getIMEI(mContext);
		keyValues.put("pType", "5");
		keyValues.put("jpDid", uid);
		MapBean mapBack = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.GET, url, keyValues);
		try {
			JSONObject json = mapBack.popJson();
			String code = mapBack.getCode();
			if ("1000".equals(code)) {
				// org.json getJSONObject throws rather than returning null when data is absent or
				// not an object; the catch then returns mapBack without the added keys.
				JSONObject jData = json.getJSONObject("data");
				if (jData != null) {
					// optString gives an empty string for a missing key, so the token may be
					// stored as empty.
					mapBack.put("token", jData.optString("token"));
					mapBack.put("connectServer", jData.optString("connectServer"));
					// The same values are kept in preferences, so they outlive the returned
					// MapBean.
					PreferencesManager.putString("connectServer", jData.optString("connectServer"));
					PreferencesManager.putString("token", jData.optString("token"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mapBack;
	}

	public static MapBean uploadPicture(String imPic){
		String url = SERVER_RUL + "ueconfig/init";
		Map<String, String> keyValues = new HashMap<String, String>();
		keyValues.put("action", "appupload");
		keyValues.put("impic", imPic);
		MapBean mapBack = NetEngine.doRequestWithCommonParams(url, keyValues);
		try {
			JSONObject json = mapBack.popJson();
			String code = mapBack.getCode();
			if ("1000".equals(code)) {
				JSONObject jData = json.getJSONObject("data");
				if (jData != null) {
					mapBack.put("url", jData.optString("url"));
					mapBack.put("title", jData.optString("title"));
					mapBack.put("original", jData.optString("original"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mapBack;
	}

	/**
	 * Sends no parameters of its own, only the common ones NetEngine adds.
	 */
	public static MapBean getAnnouncement(){
		String url = SERVER_RUL + "chat/getAnnouncement";
		Map<String, String> keyValues = new HashMap<String, String>();
		MapBean mapBack = NetEngine.doRequestWithCommonParams(url, keyValues);
		try {
			JSONObject json = mapBack.popJson();
			String code = mapBack.getCode();
			if ("1000".equals(code)) {
				JSONObject jData = json.getJSONObject("data");
				if (jData != null) {
					mapBack.put("announcement", jData.optString("announcement"));
					mapBack.put("enableAnnouncement", jData.optString("enableAnnouncement"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mapBack;
	}

	public static MapBean getUserInfo(String mUid) {
		String url = SERVER_RUL + "chat/uprofile";
		Map<String, String> keyValues = new HashMap<String, String>();
		keyValues.put("action", "profile");
		keyValues.put("param", "1");
		keyValues.put("value", mUid);
		MapBean mapBack = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.GET, url, keyValues);
		try {
			JSONObject json = mapBack.popJson();
			String code = mapBack.getCode();
			if ("1000".equals(code)) {
				// Each array element overwrites the same u_ keys, so with two profiles the second
				// one's uid, name and avatar are what remain.
				JSONArray jData = json.getJSONArray("data");
				if (jData != null && jData.length() > 0) {
					for(int i =0 ; i< jData.length(); i++){
						JSONObject json_i = jData.getJSONObject(i);

						mapBack.put("u_uid", json_i.optString("u_uid"));//自己的uid
						mapBack.put("u_username", json_i.optString("u_username"));//自己的昵称
						mapBack.put("u_avatar", json_i.optString("u_avatar"));//自己的头像
						JPLog.d("LoginNet",json_i.optString("u_avatar") + "--uid->"+json_i.optString("u_uid"));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mapBack;
	}
    // 聊天评价
	public static MapBean getSatifyComment(String session_id , String value ,JSONArray reason) {
		String url = SERVER_RUL + "chat/evaluate";
		Map<String, String> keyValues = new HashMap<String, String>();
		keyValues.put("session_id", session_id);
		keyValues.put("degree", value);
		// A null reason throws NullPointerException here, before the try, so it reaches the
		// caller.
		keyValues.put("reason", reason.toString());
		MapBean mapBack = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, url, keyValues);
		try {
			// Unlike the other methods, no keys are added here; the caller reads the outcome from
			// the MapBean itself.
			mapBack.popJson();
			"1000".equals(mapBack.getCode());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mapBack;
	}

}
