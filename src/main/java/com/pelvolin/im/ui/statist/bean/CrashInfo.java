/*
 * Holds the values parsed from one crash log and converts them to a JSON object with fixed keys.
 * Unset fields become empty strings, and the device name is looked up when json() is called, not
 * when the crash happened.
 */
package com.pelvolin.im.ui.statist.bean;

import com.pelvolin.im.util.DeviceInfoUtil;
import com.pelvolin.lib.AppEngine;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashInfo implements Serializable {

	private String time = null;
	private String osversion = null;
	private String version = null;
	private String exceptionName = null;
	private String exceptionInfo = null;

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

	/**
	 * The crash_name key is the one readCrashLog checks to decide whether a log is kept.
	 */
	public JSONObject json() throws JSONException {
		JSONObject j = new JSONObject();
		j.put("crash_time", getString(time));
		j.put("crash_version", getString(version));
		j.put("crash_osversion", getString(osversion));
		j.put("crash_name", getString(exceptionName));
		j.put("crash_info", getString(exceptionInfo));
		// The device name comes from the running application at conversion time, so it describes
		// the current device.
		j.put("crash_devicename", DeviceInfoUtil.getInstance().getDevicename(AppEngine.getApplication()));
		return j;
	}

	/**
	 * Maps null to an empty string so every key is present with a string value.
	 */
	public String getString(String str) {
		return str == null ? "" : str;
	}

}
