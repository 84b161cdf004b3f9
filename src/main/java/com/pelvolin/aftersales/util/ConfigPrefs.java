/*
 * Wraps the private SharedPreferences file com.pelvolin.aftersales.config with typed getters and
 * setters. Each getter supplies its own default when a key is absent. getInstance builds one
 * shared instance lazily from the first context it receives. Every setter writes with commit,
 * which saves synchronously before returning and whose boolean result is dropped.
 */
package com.pelvolin.aftersales.util;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigPrefs {

	private SharedPreferences prefs;

	private static ConfigPrefs instance;

	/**
	 * An instance built directly reads and writes the same file as the shared one, because
	 * getSharedPreferences returns one object per file name within a process.
	 */
	public ConfigPrefs(Context context) {

		this.prefs = context.getSharedPreferences("com.pelvolin.aftersales.config", Context.MODE_PRIVATE);
	}
	
	/**
	 * Only the context from the first call is used. Later calls return the same object whatever
	 * context they pass.
	 */
	public static ConfigPrefs getInstance(Context context) {
		if (instance == null)
			instance = new ConfigPrefs(context);
		return instance;
	}

	public void setDropdownpic(String str) {
		prefs.edit().putString("dropdownpic", str).commit();
	}

	public String getDropdownpic() {

		// Returns null when the key was never set, as getAppTicks does. The other string getters
		// fall back to "" or a fixed value.
		return prefs.getString("dropdownpic", null);
	}

	public void setServiceOnlineUrl(String str) {
		this.prefs.edit().putString("ServiceOnlineUrl", str).commit();
	}

	public String getServiceOnlineUrl() {
		return this.prefs.getString("ServiceOnlineUrl", "");
	}

	public void setServiceOnlinePhone(String str) {
		this.prefs.edit().putString("phoneNumber", str).commit();
	}

	public String getServiceOnlinePhone() {
		return this.prefs.getString("phoneNumber", "");
	}

	public void setServiceIpPhone(String str) {
		this.prefs.edit().putString("ipPhone", str).commit();
	}

	public String getServiceIpPhone() {
		// When unset, this returns a qimi link. ControllerUtil.getType parses 44 from it, and
		// ControllerUtil.getContent returns the digits after content=.
		return this.prefs.getString("ipPhone",
				"qimi://pelvolin?type=44&content=4000000000");
	}

	public void setMaa(boolean str) {
		this.prefs.edit().putBoolean("maa", str).commit();
	}

	public boolean getMaa() {
		return this.prefs.getBoolean("maa", false);
	}


	/**
	 * 存储程序ticks，判断是否首次登录及启动app
	 * @param str
	 */
	public void saveAppTicks(String str) {
		prefs.edit().putString("appticks", str).commit();
	}

	/**
	 * 获取 app ticks
	 * @return return app ticks
	 */
	public String getAppTicks() {
		return prefs.getString("appticks", null);
	}

	/**
	 * 获取 app 虚拟主机地址config
	 */
	public int getAppClient() {
		return prefs.getInt("app_config", 0);
	}

	/**
	 * 设置 app 虚拟主机地址config
	 * @param appClient
	 */
	public void setAppClient(int appClient) {
		prefs.edit().putInt("app_config", appClient).commit();
	}

	public String getJPID() {
		return prefs.getString("jpid", "");
	}

	public void setJPID(String jpid) {
		prefs.edit().putString("jpid", jpid).commit();
	}

	/**
	 * 获取当前app平台
	 * @return platform
	 */
	public int getAppPlatform() {
		return prefs.getInt("app_platform", 0);
	}

	/**
	 * 设置当前app平台
	 * @param platform
     */
	public void setAppPlatform(int platform) {
		prefs.edit().putInt("app_platform", platform).commit();
	}

	/**
	 * 获取服务器与本地时间差值(毫秒)
	 * @return deltatime(millisecond)
	 */
	public long getDeltatime() {
		// Returns 0 when no time difference has been stored.
		return prefs.getLong("deltatime", 0);
	}

	/**
	 * 设置服务器与本地时间差距
	 * @param deltatime(millisecond)
     */
	public void setDeltatime(long deltatime) {
		prefs.edit().putLong("deltatime", deltatime).commit();
	}

	public boolean isOfficialVersion()
	{
		return prefs.getBoolean("official_version", false);
	}

	public void setOfficialVersion(boolean official_version)
	{
		prefs.edit().putBoolean("official_version", official_version).commit();
	}

	public String getUtm() {
		// ChannelUtil.DEFULT_ID is read on every call, so assigning that public static field also
		// changes this default.
		return prefs.getString("utm", ChannelUtil.DEFULT_ID);
	}

	public void setUtm(String pid) {
		prefs.edit().putString("utm", pid).commit();
	}

	public String getJpAppVersion() {
		return prefs.getString("jpAppVersion", "");
	}

	public void setJpAppVersion(String jpAppVersion) {
		prefs.edit().putString("jpAppVersion", jpAppVersion).commit();
	}

	public String getJpAppName() {
		return prefs.getString("jpAppName", "");
	}

	public void setJpAppName(String jpAppName) {
		prefs.edit().putString("jpAppName", jpAppName).commit();
	}


	public void setIsMtradeHttps(int ntime) {
		prefs.edit().putInt("is_mtrade_https", ntime).commit();

	}

	public int getIsMtradeHttps() {
		// Defaults to 1. AftersalesConts reads this value once, at class initialization, to choose
		// https for ORDER_SALES_BACK_URL, so a new value takes effect there only in a new process.
		return prefs.getInt("is_mtrade_https",1);
	}


}
