/*
 * Wraps one private SharedPreferences file as typed getter and setter pairs, one key per setting.
 * Each getter reads with a fixed default, and each write goes through apply(), which updates the
 * in-memory values at once and saves to disk in the background. One shared instance comes from
 * getInstance. Two settings hold more than one value: guided screens are kept as one '|'-joined
 * string, and saved account ids as an indexed list (account_size plus account_0, account_1, ...).
 * That list is mirrored in an in-memory list that is loaded once and rewritten whole on every
 * change.
 */
package com.pelvolin.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import java.util.ArrayList;
import java.util.List;

public class JPApiPrefs {
	private SharedPreferences prefs;

	/**
	 * Set by the first getInstance call and then reused; the constructor is public as well, and
	 * any other instance reads the same file but keeps its own account list.
	 */
	private static JPApiPrefs instance;

	public static String POINTSMALL_PREFIX = "pointsMall";
	/**
	 * Null until one of the account methods first runs; from then on this list, not the stored
	 * keys, is what this instance reads, and each save or delete rewrites the keys from it.
	 */
	private List<String> accounts;

	static {
		// Boolean.FALSE unboxes to false, so the print never runs; the block only gives the class
		// a reference to Hack.
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public JPApiPrefs(Context context) {
		// Every key in this class shares the one "com.pelvolin.ui"
		// file, so key names must stay distinct.
		prefs = context.getSharedPreferences("com.pelvolin.ui", Context.MODE_PRIVATE);
	}

	/**
	 * Only the first caller's Context is used; later calls get the same object whatever Context
	 * they pass.
	 */
	public static JPApiPrefs getInstance(Context context) {
		if (instance == null) {
			instance = new JPApiPrefs(context);
		}
		return instance;
	}

	/**
	 * Looks for the name among the '|'-separated entries of guide_activity, ignoring case; a null
	 * or empty name, or nothing stored yet, gives false.
	 */
	public boolean activityIsGuided(String clsName) {
		if (clsName != null && !"".equalsIgnoreCase(clsName)) {
			String activitys = prefs.getString("guide_activity", "");
			// Stored values start with '|', so "|Home|Cart" splits into "", "Home", "Cart"; the
			// leading empty piece never matches because the name was checked to be non-empty.
			String[] array = activitys.split("\\|");
			for (String i : array) {
				if(clsName.equalsIgnoreCase(i)) return true;
			}
		}

		return false;
	}

	/**
	 * Appends without checking for an existing entry, so a repeated call stores the name twice;
	 * lookups still work since any one match returns true.
	 */
	public void setIsGuided(String clsName) {
		if (clsName != null && !"".equals(clsName)) {
			String activitys = prefs.getString("guide_activity", "");

			StringBuilder sb = new StringBuilder(activitys);
			// Each name goes in with a leading '|': starting from "", saving A then B gives
			// "|A|B".
			sb.append("|").append(clsName);
			prefs.edit().putString("guide_activity", sb.toString()).apply();
		}
	}

	/**
	 * Returns 0 until setVerCode has stored a code.
	 */
	public int getPreVerCode() {
		return prefs.getInt("preAppCode", 0);
	}

	public void setVerCode(int verCode) {
		prefs.edit().putInt("preAppCode", verCode).apply();
	}

	/**
	 * 是否首次收藏
	 * 是/否
	 * @return
	 */
	public boolean getIsFirstFavor() {
		// Defaults to true, so it reads as a first favourite until false has been saved.
		return prefs.getBoolean("isFirstFavor", true);
	}

	/**
	 * 是否首次收藏
	 * 是/否
	 */
	public void setIsFirstFavor(boolean isFirstFavor) {
		prefs.edit().putBoolean("isFirstFavor", isFirstFavor).apply();
	}

	/**获取搜索历史*/
	public String getSearchHistory() {
		return prefs.getString("history", "");
	}

	/**删除搜索历史*/
	public void removeSearchHistory() {
		prefs.edit().remove("history").apply();;
	}

	/**保存搜索历史*/
	public void saveSearchHistory(String history) {
		prefs.edit().putString("history", history).apply();;
	}

	/**获取首页明日预告最后一次点击时间*/
	public long getClickTomorrowTime() {
		// 0 means no time has been recorded; the same holds for the other long getters in this
		// class.
		return prefs.getLong("tomoClick", 0);
	}

	/**保存首页明日预告最后一次点击时间*/
	public void setClickTomorrowTime(long time) {
		prefs.edit().putLong("tomoClick", time).apply();
	}

	/**获取记录应用启动次数的时长*/
	public long getStartTime() {
		return prefs.getLong("starttime", 0);
	}

	/**保存记录应用启动次数的时长*/
	public void setStartTime(long time) {
		prefs.edit().putLong("starttime", time).apply();;
	}

	/**应用安装的时间*/
	public long getInstallTime() {
		return prefs.getLong("installtime", 0);
	}

	/**应用安装的时间*/
	public void setInstallTime(long time) {
		prefs.edit().putLong("installtime", time).apply();;
	}

	/**应用首次启动的时间*/
	public void setFirstStartTime(long time) {
		prefs.edit().putLong("firsttime", time).apply();;
	}

	/**应用首次启动的时间*/
	public long getFirstStartTime() {
		return prefs.getLong("firsttime", 0);
	}

	/**记录签到定时优惠提醒*/
	public void setSignNotice(boolean signtime) {
		prefs.edit().putBoolean("sign_notice", signtime).apply();;
	}

	/**记录签到定时优惠提醒*/
	public boolean isSignNotice() {
		return prefs.getBoolean("sign_notice", false);
	}

	/**记录开关提醒*/
	public void setOpenSwitch(boolean signtime) {
		prefs.edit().putBoolean("open_notice", signtime).apply();;
	}

	/**记录开关提醒*/
	public boolean getOpenSwitch() {
		return prefs.getBoolean("open_notice", false);
	}

	/**记录美搭一键分享点击时间*/
	public void setActClickDate(Long date) {
		// date is unboxed for putLong, so null throws NullPointerException; the getter boxes the
		// stored value, 0 if unset.
		prefs.edit().putLong("actClickDate", date).apply();;
	}

	/**返回美搭一键分享点击时间*/
	public Long getActClickDate() {
		return prefs.getLong("actClickDate", 0L);
	}

	/**
	 * 是否显示价格变动的图标
	 * @param isShow 是否显示
	 */
	public void setPriceNoticeVisible(boolean isShow) {
		prefs.edit().putBoolean("price_notice_show", isShow).apply();;
	}

	/**
	 * 是否显示价格变动的图标
	 * @return true 显示 false 不显示
	 */
	public boolean getPriceNoticeVisible() {
		return prefs.getBoolean("price_notice_show", true);
	}

	/**
	 * 存储个人中心的json
	 */
	public void savePersonalJson(String json) {
		prefs.edit().putString("personal_json", json).apply();;
	}

	/**
	 * 返回个人中心的json
	 */
	public String getPersonalJson() {
		// Returns null, not an empty string, until a value is saved; getSignMenuJson and
		// gettbCookie behave the same way.
		return prefs.getString("personal_json", null);
	}

	/**
	 * 存储签到菜单的json
	 */
	public void saveSignMenuJson(String json) {
		prefs.edit().putString("SignMenu", json).apply();;
	}

	/**
	 * 返回签到菜单的json
	 */
	public String getSignMenuJson() {
		return prefs.getString("SignMenu", null);
	}

	/**
	 * 存储淘宝cookie
	 */
	public void savetbCookie(String json) {
		prefs.edit().putString("tbCookie", json).apply();;
	}

	/**
	 * 返回淘宝cookie
	 */
	public String gettbCookie() {
		return prefs.getString("tbCookie", null);
	}

	/**
	 * 记录启动时长
	 */
	public long getWakeUpTime() {
		return prefs.getLong("wakeuptime", 0);
	}

	/**
	 * 记录启动时长
	 */
	public void setWakeUpTime(long wakeuptime) {
		prefs.edit().putLong("wakeuptime", wakeuptime).apply();;
	}

	/**
	 * 每天浏览过优惠券页面次数的日期
	 */
	public void setBrowseTbWebDate(long date) {
		prefs.edit().putLong("browse_tbweb_date", date).apply();;
	}

	/**
	 * 每天浏览过优惠券页面次数的日期
	 */
	public long getBrowseTbWebDate() {
		return prefs.getLong("browse_tbweb_date", 0);
	}

	/**
	 * 每日浏览过优惠券页面次数
	 */
	public void setBrowseTbWebTimes(int times) {
		prefs.edit().putInt("browse_tbweb_times", times).apply();;
	}

	/**
	 * 返回每日浏览过优惠券页面次数
	 */
	public int getBrowseTbWebTimes() {
		return prefs.getInt("browse_tbweb_times", 0);
	}

	/**
	 * 设置版本提示更新状态
	 */
	public void setVersionStatus(int status) {
		prefs.edit().putInt("version_status", status).apply();;
	}

	/**
	 * 返回版本提示更新状态，用来控制低版本提醒
	 */
	public int getVersionStatus() {
		return prefs.getInt("version_status", 0);
	}


	/**
	 * 点击首页送美豆icon的时间点
	 */
	public void setClickTimeWithGiftIcon(long time) {
		prefs.edit().putLong("clicktime_gift", time).apply();;
	}

	public long getClickTimeWithGiftIcon(){
		return prefs.getLong("clicktime_gift", 0);
	}


	/**
	 * 点击立即领美豆的时间点
	 */
	public void setClickTimeWithSignBtn(long time) {
		prefs.edit().putLong("clicktime_sign", time).apply();
	}

	public long getClickTimeWithSignBtn(){
		return prefs.getLong("clicktime_sign", 0);
	}

	/**
	 * 是否显示过新用户气泡提示
	 * */
	public boolean getSignTips(){
		return prefs.getBoolean("sign_tips",false);
	}

	public void setTbIfonLoginTips(boolean tipsShow){
		prefs.edit().putBoolean("tbLoginTips", tipsShow).apply();
	}
	/**
	 * 是否显示过tb登录信息
	 * */
	public boolean getTbIfonLoginTips(){
		// Defaults to true, unlike getSignTips just above, which defaults to false.
		return prefs.getBoolean("tbLoginTips",true);
	}
	/**
	 * 是否显示过新用户气泡提示
	 * */
	public void setSignTips(boolean signTips){
		prefs.edit().putBoolean("sign_tips", signTips).apply();
	}

	/**
	 * 是否已经选择频道
	 * */
	public void setSexSelect(boolean select){
		prefs.edit().putBoolean("setting_sex", select).apply();
	}
	
	public boolean getSexSelect(){
		return prefs.getBoolean("setting_sex", false);
	}

	public void resetData(){
		// Clears only the guided-screen list, so activityIsGuided returns false for every name
		// afterwards; all other keys are kept.
		prefs.edit().remove("guide_activity").apply();
	}


	//头部切换账号相关
	//保存多个账号
	public void saveAccount(String uid){
		// Ignores null or empty ids. Otherwise moves the id to the end of the list, so the last
		// entry is the most recently saved, and rewrites the count and every slot in one edit.
		if(TextUtils.isEmpty(uid)){
			return;
		} else {
			if(accounts == null){
				accounts = getAccounts();
			}
			if(accounts.contains(uid)){
				// Example: with [a, b] stored, saving a removes it and re-adds it, leaving [b, a],
				// account_size 2, account_0 = b and account_1 = a.
				accounts.remove(uid);
			}
			accounts.add(uid);
			int num = accounts.size();
			Editor edit = prefs.edit();
			edit.putInt("account_size", num);
			for(int i = 0; i < num; i++){
				edit.putString("account_" + i, accounts.get(i));
			}
			edit.apply();
		}

	}
	//获取保存的多个账号
	public List<String> getAccounts(){
		// Loads from storage only on the first call; later calls return the cached list itself, so
		// changes a caller makes to it change what the save and delete methods write.
		if (accounts == null){
			accounts= new ArrayList<String>();
			int num = prefs.getInt("account_size", 0);
			for (int i = 0; i < num; i++){
				// A slot missing under the stored count reads as "".
				accounts.add(prefs.getString("account_" + i, ""));
			}
		}
		return accounts;
	}
	public void deleteAccount(String uid){
		if(TextUtils.isEmpty(uid)){
			return;
		} else {
			if(accounts == null){
				accounts = getAccounts();
			}
			if(accounts.contains(uid)){
				// An id that is not saved leaves storage untouched. After a removal the count
				// drops by one and the slots are rewritten from 0; the old last slot stays on disk
				// but is no longer read, since reads stop at account_size.
				accounts.remove(uid);
				int num = accounts.size();
				Editor edit = prefs.edit();
				edit.putInt("account_size", num);
				for(int i = 0; i < num; i++){
					edit.putString("account_" + i, accounts.get(i));
				}
				edit.apply();
			}
		}
	}
	
	public void setIsShowGuideArrow(boolean isShow){
		Editor editor = prefs.edit();
		editor.putBoolean("guide_arrow", isShow);
		editor.apply();
	}
	public boolean getIsShowGuideArrow(){
		return prefs.getBoolean("guide_arrow", false);
	}
	/**
	 * 设置默认钱包说明是否显示
	 */
	public void setIsShowPurseIntroduce(boolean isShow){
		Editor editor = prefs.edit();
		editor.putBoolean("IsShowPurseIntroduce", isShow);
		editor.apply();
	}
	public boolean getIsShowPurseIntroduce(){
		return prefs.getBoolean("IsShowPurseIntroduce", true);
	}
	
	/**
	 * 设置订单页是否显示sale图标
	 */
	public void setIsShowOrderSaleTips(boolean isShow){
		Editor editor = prefs.edit();
		editor.putBoolean("isShowOrderSaleTips", isShow);
		editor.apply();
	}
	
	public boolean getIsShowOrderSaleTips(){
		return prefs.getBoolean("isShowOrderSaleTips", true);
	}
	
	/**
	 * 设置消息中心未读消息
	 * */
	public void setRemindNum(int num){
		prefs.edit().putInt("remindNum", num).apply();
	}
	
	/**
	 * 获取消息中心未读消息
	 * */
	public int getRemindNum(){
		return prefs.getInt("remindNum", 0);
	}

	/**
	 * 设置首页消息提醒首页文案时间
	 * */
	public void setHomePageNotifyAlertTime(long time){
		prefs.edit().putLong("homepage_notify_alert_time", time).apply();
	}

	/**
	 * 获取首页消息提醒首页文案时间
	 * */
	public Long getHomePageNotifyAlertTime(){
		return prefs.getLong("homepage_notify_alert_time",0);
	}

	/**
	 * 设置消息提醒收藏 取消收藏 文案时间
	 * */
	public void setFavNotifyAlertTime(long time){
		prefs.edit().putLong("fav_notify_alert_time", time).apply();
	}

	/**
	 * 获取消息提醒收藏 取消收藏 文案时间
	 * */
	public Long getFavNotifyAlertTime(){
		return prefs.getLong("fav_notify_alert_time",0);
	}
	
	/**
	 * 应用打开次数监控
	 */
	public void setActiveTimes(){
		// Reads the current count and stores count + 1, so 3 becomes 4; getActiiveTimes and this
		// write use the same key.
		int times = getActiiveTimes();
		prefs.edit().putInt("app_active_time",times + 1).apply();
	}
	/**
	 * 首次打开监控
	 */
	public void setFirshOpen(boolean open){
		prefs.edit().putBoolean("app_first_open",open).apply();
	}
	/**
	 * 是否首次打开
	 */
	public boolean getFirstOpen(){
		return prefs.getBoolean("app_first_open",true);
	}
	
	/**
	 * 获取打开次数
	 */
	public int getActiiveTimes(){
		return prefs.getInt("app_active_time",0);
	}

	/**
	 * 设置点击「降价提醒」次数
	 * */
	public void setGoodsRemindNum(int num){
		prefs.edit().putInt("goods_remindNum", num).apply();
	}

	/**
	 * 获取点击「降价提醒」次数
	 * */
	public int getGoodsRemindNum(){
		return prefs.getInt("goods_remindNum", 0);
	}

	/**
	 * 切换账号标记: set when a different user logged in.
	 */
	public void setSwitchAccountSign(boolean sign) {
		prefs.edit().putBoolean("switch_account_sign", sign).apply();
	}

	public boolean getSwitchAccountSign() {
		return prefs.getBoolean("switch_account_sign", false);
	}
}
