/*
 * Holds one slide entry as public string fields filled from a JSON object, each defaulting to an
 * empty string.
 */
package com.pelvolin.ui.goodslist.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class SlideBean implements Serializable {
	
	public SlideBean(){}
	public SlideBean(JSONObject jsonObject) {

		// A null object leaves every field at its empty default; optString also yields an empty
		// string for a missing key and the string form of non-string values, so no field ends up
		// null.
		if (jsonObject != null) {
			activityname = jsonObject.optString("activityname");
			filter_version = jsonObject.optString("filter_version");
			id = jsonObject.optString("id");
			is_cache = jsonObject.optString("is_cache");
			pic = jsonObject.optString("pic");
			server_jsonstr = jsonObject.optString("server_jsonstr");
			size = jsonObject.optString("size");
			type = jsonObject.optString("type");
			url = jsonObject.optString("url");
			user_group_id = jsonObject.optString("user_group_id");
			x_record = jsonObject.optString("x_record");
			jump_url = jsonObject.optString("jump_url");
		}

	}
	   
	public String activityname="";
	public String filter_version="";
	public String id="";
	public String is_cache="";
	public String pic="";
	public String server_jsonstr="";
	public String size="";
	public String type="";
	public String url="";
	public String user_group_id="";
	public String x_record="";
	public String jump_url="";
}
