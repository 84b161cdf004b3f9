/*
 * Persists small app settings, counters, per-key history strings and a list of remembered
 * accounts, as static accessors over one SharedPreferences instance fetched when the class loads.
 * Most members are get/set pairs whose getter returns a default when the key is absent, so callers
 * cannot tell "never written" from "written as the default". The account list is kept twice: in a
 * lazily built static List, and on disk as "account_size" plus "account_0".."account_{n-1}". Each
 * add, and each remove that finds the account, rewrites the indexed entries from the in-memory
 * list.
 */
package com.base.ib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.pelvolin.lib.AppEngine;
import com.base.ib.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * All keys share the private preferences file "com.pelvolin.ui". Writes use apply(), which saves to
 * disk in the background, while reads in this process see the new value at once.
 */
public class AppPreferences {
	/**
	 * Initialized while the class loads, so AppEngine.getApplication() must already return the
	 * application the first time any member here is touched.
	 */
	static private SharedPreferences prefs = AppEngine.getApplication().getSharedPreferences("com.pelvolin.ui", Context.MODE_PRIVATE);

	static public int getPreAppCode(){
		return prefs.getInt("preAppCode", 0);
	}

	static public void setPreAppCode(int preAppCoded) {
		prefs.edit().putInt("preAppCode", preAppCoded).apply();
	}
	
	/**
	 * Moves a legacy unscoped "history" value to oldKey + "_history" and deletes the original in
	 * the same edit; an empty or missing value is left alone, so a second call does nothing. E.g.
	 * migrateHistory("search") copies "history" to "search_history".
	 */
	static public void migrateHistory(String oldKey) {
		String history = prefs.getString("history", "");
		if (!TextUtils.isEmpty(history))
			prefs.edit().putString(oldKey + "_history", history).remove("history").apply();
	}
	
	/**
	 * Reads the value stored by migrateHistory or setHistory under oldKey + "_history", or "" when
	 * absent.
	 */
	static public String getHistory(String oldKey) {
		return prefs.getString(oldKey + "_history", "");
	}
	
	static public void clearHistory(String oldKey) {
		prefs.edit().remove(oldKey + "_history").apply();
	}

	static public void setHistory(String oldKey, String history) {
		prefs.edit().putString(oldKey + "_history", history).apply();
	}

	static public long getStartTime() {
		return prefs.getLong("starttime", 0);
	}

	static public void setStartTime(long startTime) {
		prefs.edit().putLong("starttime", startTime).apply();
	}

	static public long getInstallTime() {
		return prefs.getLong("installtime", 0);
	}

	static public void setInstallTime(long installTime) {
		prefs.edit().putLong("installtime", installTime).apply();
	}

	static public void setSignNotice(boolean isNotice){
		prefs.edit().putBoolean("sign_notice", isNotice).apply();
	}

	static public boolean isSignNotice(){
		return prefs.getBoolean("sign_notice", false);
	}

	static public void setOpenNotice(boolean isNotice){
		prefs.edit().putBoolean("open_notice", isNotice).apply();
	}

	static public boolean isOpenNotice(){
		return prefs.getBoolean("open_notice", false);
	}

	static public void setSignTips(boolean isTips){
		prefs.edit().putBoolean("sign_tips", isTips).apply();
	}

	static public void setSettingSex(boolean isSet){
		prefs.edit().putBoolean("setting_sex", isSet).apply();
	}

	/**
	 * When AppConfig.skipSexSetting is set, this reports false whatever setSettingSex stored.
	 */
	static public boolean isSettingSex(){
		return AppConfig.skipSexSetting ? false : prefs.getBoolean("setting_sex", false);
	}

	/**
	 * Two separate edits, each applied on its own. Once "isShowShoppingCartVipCard" is removed,
	 * isShoppingCartVipCardShown falls back to its default of true; "guide_activity" has no
	 * accessor in this class.
	 */
	static public void clearGuideFlags() {
		prefs.edit().remove("guide_activity").apply();
		prefs.edit().remove("isShowShoppingCartVipCard").apply();
	}

	/**
	 * Cached account list, oldest first; null until getAccountList, addAccount or removeAccount
	 * first loads it from preferences.
	 */
	private static List<String> accountList;

	/**
	 * Appends the account, moving an existing entry to the end instead of duplicating it. E.g. [a,
	 * b, c] then addAccount("a") gives [b, c, a] and rewrites account_0..account_2. Null or empty
	 * input is ignored.
	 */
	static public void addAccount(String account) {
		if (TextUtils.isEmpty(account))
			return;

		// getAccountList fills accountList itself, so this assignment stores the same reference.
		if (accountList == null)
			accountList = getAccountList();

		if (accountList.contains(account))
			accountList.remove(account);

		accountList.add(account);
		int accountSize = accountList.size();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("account_size", accountSize);
		// Adding never shrinks the list, so rewriting indexes 0..size-1 covers every stored entry.
		for (int i = 0; i < accountSize; i++) {
			editor.putString("account_" + i, accountList.get(i));
		}
		editor.apply();
	}

	/**
	 * Returns the live cached list, not a copy, so callers that modify it change what later
	 * add/remove calls write back. Index entries missing on disk are read as "".
	 */
	static public List<String> getAccountList() {
		if (accountList == null) {
			accountList = new ArrayList<String>();
			int size = prefs.getInt("account_size", 0);
			for (int i = 0; i < size; i++) {
				accountList.add(prefs.getString("account_" + i, ""));
			}
		}
		return accountList;
	}

	/**
	 * Rewrites only indexes 0..size-1 after removal, so the former last slot stays on disk but is
	 * not read because account_size drops by one. E.g. [a, b, c] remove "b": account_size=2,
	 * account_0=a, account_1=c, account_2 still holds c.
	 */
	static public void removeAccount(String account) {
		if (TextUtils.isEmpty(account))
			return;

		if (accountList == null)
			accountList = getAccountList();

		if (accountList.contains(account)) {
			accountList.remove(account);
			int accountSize = accountList.size();

			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("account_size", accountSize);
			for (int i = 0; i < accountSize; i++) {
				editor.putString("account_" + i, accountList.get(i));
			}
			editor.apply();
		}
	}
	
	static public void setGuideArrow(boolean isShow) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("guide_arrow", isShow);
		editor.apply();
	}
	
	static public boolean isActivateUserCoin() {
		return prefs.getBoolean("activate_usercoin", false);
	}
	
	public static void setActivateUserCoin(boolean isActivated) {
		prefs.edit().putBoolean("activate_usercoin", isActivated).apply();
	}
	
	static public boolean isGuideArrow() {
		return prefs.getBoolean("guide_arrow", false);
	}
	
	static public void setPurseIntroduceShown(boolean isShow) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("IsShowPurseIntroduce", isShow);
		editor.apply();
	}
	
	static public boolean isPurseIntroduceShown() {
		// Defaults to true when never written, unlike the false defaults of most flags here; the
		// order-sale tips and shopping-cart VIP card flags do the same.
		return prefs.getBoolean("IsShowPurseIntroduce", true);
	}
	
	static public void setOrderSaleTipsShown(boolean isShow) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("isShowOrderSaleTips", isShow);
		editor.apply();
	}
	
	static public boolean isOrderSaleTipsShown() {
		return prefs.getBoolean("isShowOrderSaleTips", true);
	}
	
	static public void setShoppingCartVipCardShown(boolean value) {
		prefs.edit().putBoolean("isShowShoppingCartVipCard", value).apply();
	}
	
	static public boolean isShoppingCartVipCardShown() {
		return prefs.getBoolean("isShowShoppingCartVipCard", true);
	}

	static public void setRemindNum(int value) {
		prefs.edit().putInt("remindNum", value).apply();
	}

	static public int getRemindNum() {
		return prefs.getInt("remindNum", 0);
	}

	static public void setHomepageNotifyAlertTime(long time) {
		prefs.edit().putLong("homepage_notify_alert_time", time).apply();
	}
	
	/**
	 * The primitive long is boxed into a Long; a value that was never set comes back as 0.
	 */
	static public Long getHomepageNotifyAlertTime() {
		return prefs.getLong("homepage_notify_alert_time", 0);
	}
	
	static public void setFavNotifyAlertTime(long time) {
		prefs.edit().putLong("fav_notify_alert_time", time).apply();
	}
	
	static public Long getFavNotifyAlertTime() {
		return prefs.getLong("fav_notify_alert_time", 0);
	}
	
	/**
	 * Read-then-write counter. Because apply() makes the new value visible to reads in this
	 * process at once, back-to-back calls each add one.
	 */
	static public void incrementAppActiveTime(){
		int time=  getAppActiveTime()+1;
		prefs.edit().putInt("app_active_time",time).apply();
	}
	
	static public int getAppActiveTime(){
		return prefs.getInt("app_active_time",0);
	}
	
	static public void setAppFirstOpen(boolean flag){
		prefs.edit().putBoolean("app_first_open",flag).apply();
	}
	
	static public boolean isAppFirstOpen(){
		// Defaults to true, so a fresh install reads as a first open until setAppFirstOpen(false)
		// is stored.
		return prefs.getBoolean("app_first_open",true);
	}

	static public void setGoodsRemindNum(int value) {
		prefs.edit().putInt("goods_remindNum", value).apply();
	}

	static public int getGoodsRemindNum() {
		return prefs.getInt("goods_remindNum", 0);
	}

}
