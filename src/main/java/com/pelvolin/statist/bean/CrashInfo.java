/*
 * Collects one crash's details through setters and turns them into a JSON object for reporting.
 * json() writes each field under a crash_ key and adds the device name, which is looked up when
 * json() runs and not when the fields were set.
 */
package com.pelvolin.statist.bean;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.util.DeviceInfoUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashInfo implements Serializable {
	
	private String exceptionInfo;
	
	private String time;
	
	private String version;
	
	private String exceptionName;
	
	private String osversion;
	
	public void setTime(String time) {
		this.time = time;
	}

	public void setVersion(String version) {
		this.version = version;
	}
	
	public void setOsversion(String osversion) {
		this.osversion = osversion;
	}

	public void setExceptionName(String exceptionName) {
		this.exceptionName = exceptionName;
	}

	public void setExceptionInfo(String exceptionInfo) {
		this.exceptionInfo = exceptionInfo;
	}


	public JSONObject json() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("crash_time",getString(time));
		json.put("crash_version",getString(version));
		json.put("crash_osversion",getString(osversion));
		json.put("crash_name",getString(exceptionName));
		json.put("crash_info",getString(exceptionInfo));
		
		json.put("crash_devicename",DeviceInfoUtil.getInstance().getDevicename(AppEngine.getApplication()));
		
		return json;
	}

	/**
	 * Null becomes an empty string, so every crash_ key is present in the JSON even when its
	 * setter was never called; other values pass through unchanged.
	 */
	public String getString(String str) {
		return str == null ? "" : str;
	}

}
