/*
 * Holds one push notification read from a JSON object, with a getter and setter per field. Helpers
 * turn the hex colour strings into Android colour ints. Keys missing from the JSON come back from
 * optString as an empty string and from optInt or optLong as 0.
 */
package com.pelvolin.push;

import com.pelvolin.util.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class HttpPushMessage implements Serializable{

	private static final long serialVersionUID = 1L;
	private String push_id;
	private String group_id;
	private String app_name;
	private String title;
	private String title_color;
	private String content;
	private String content_color;
	private String bg_pic;
	private String bg_color;
	private int msg_type;
	private String custom_property;
	private long showTime;
	private long expiredTime;
	private int cssType;
	private String icon;
	private int sound;

	public HttpPushMessage(JSONObject json) {
		// When Utils.isEmpty reports the object empty, every field keeps its default: null for
		// strings and 0 for numbers.
		if (Utils.isEmpty(json)) {
			return;
		}
		this.push_id = json.optString("push_id");
		this.group_id = json.optString("group_id");
		this.app_name = json.optString("app_name");
		this.content = json.optString("content");
		this.content_color = json.optString("content_color");
		this.title = json.optString("title");
		this.title_color = json.optString("title_color");
		this.bg_pic = json.optString("bg_pic");
		this.bg_color = json.optString("bg_color");
		this.msg_type = json.optInt("msg_type");
		this.cssType = json.optInt("cssType");
		this.icon = json.optString("icon");
		this.showTime = json.optLong("showTime");
		this.expiredTime = json.optLong("expiredTime");
		this.custom_property = json.optString("custom_property");
		this.sound = json.optInt("sound");
	}
	
	public String getPush_id() {
		return push_id;
	}
	public void setPush_id(String push_id) {
		this.push_id = push_id;
	}
	public String getGroup_id() {
		return group_id;
	}
	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}
	public String getApp_name() {
		return app_name;
	}
	public void setApp_name(String app_name) {
		this.app_name = app_name;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getContent_color() {
		return content_color;
	}
	public void setContent_color(String content_color) {
		this.content_color = content_color;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitle_color() {
		return title_color;
	}
	public void setTitle_color(String title_color) {
		this.title_color = title_color;
	}
	// Turns a "#RRGGBB" string into an opaque ARGB int; 0 if it can't be parsed.
	public int getIntContent_color(){
		try {
			// Example: "#FF0000" parses to 0xFF0000; minus 0x1000000 gives -65536, which is the
			// int 0xFFFF0000, opaque red. An empty or null value, or eight hex digits such as
			// "#80FF0000" (beyond int range), throws and yields 0.
			return Integer.parseInt(content_color.replace("#", ""),16) - 0x1000000;
		} catch (Exception e) {
			return 0;
		}
	}
	/**
	 * Same conversion as getIntContent_color, applied to title_color.
	 */
	public int getIntTitle_color(){
		try {
			return Integer.parseInt(title_color.replace("#", ""),16) - 0x1000000;
		} catch (Exception e) {
			return 0;
		}
	}
	public String getBg_pic() {
		return bg_pic;
	}
	public void setBg_pic(String bg_pic) {
		this.bg_pic = bg_pic;
	}
	public String getBg_color() {
		return bg_color;
	}
	public void setBg_color(String bg_color) {
		this.bg_color = bg_color;
	}
	/**
	 * Same conversion for bg_color. The fallback 0 read as ARGB is fully transparent.
	 */
	public int getIntBg_color(){
		try {
			return Integer.parseInt(bg_color.replace("#", ""),16) - 0x1000000;
		} catch (Exception e) {
			return 0;
		}
	}
	public int getMsg_type() {
		return msg_type;
	}
	public void setMsg_type(int msg_type) {
		this.msg_type = msg_type;
	}
	public int getCssType() {
		return cssType;
	}
	public void setCssType(int cssType) {
		this.cssType = cssType;
	}
	public String getCustom_property() {
		return custom_property;
	}
	public void setCustom_property(String custom_property) {
		this.custom_property = custom_property;
	}
	public long getExpiredTime() {
		return expiredTime;
	}
	public void setExpiredTime(long expiredTime) {
		this.expiredTime = expiredTime;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public long getShowTime() {
		return showTime;
	}
	public void setShowTime(long showTime) {
		this.showTime = showTime;
	}
	public int getSound() {
		return sound;
	}
	public void setSound(int sound) {
		this.sound = sound;
	}
	
}
