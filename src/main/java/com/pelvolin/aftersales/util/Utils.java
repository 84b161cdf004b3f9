/*
 * Gathers the app's shared helpers behind one lazily created instance, plus a few static ones:
 * emptiness checks, screen and unit sizing, toasts, hashing and AES wrapping, device and app
 * identity, dialing and launching other apps, and coloured text spans. Most identity values are
 * read from ConfigPrefs, UserPrefs and DeviceInfoUtil, then reused by getHttpHeaders, setCookie
 * and getCustomUserAgent to describe the client on each request or WebView page. Those three call
 * getInstance() internally, so they return the same values whichever instance they are called on.
 * setTextSpan depends on getSpanList computing offsets against the text with its markers already
 * removed.
 */
package com.pelvolin.aftersales.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.AbsListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvolin.aftersales.R;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.lib.AppEngine;
import com.pelvolin.util.JPLog;
import com.pelvolin.lib.PelvolinJni;
import com.pelvolin.manager.core.PreferencesManager;
import com.pelvolin.util.AES256Cipher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class Utils {
	/**
	 * Holds the shared instance; it is created on the first getInstance() call and returned by
	 * every later call.
	 */
	private static Utils utils;

	public static Utils getInstance() {
		if (utils == null) {
			utils = new Utils();
		}
		return utils;
	}
	/**
	 * Treats null and an empty list alike, so callers can skip a separate null check.
	 */
	public  <T> boolean isEmpty(List<T> list) {
		if (list == null || list != null && list.isEmpty()) {
			return true;
		}
		return false;
	}
	public  boolean isEmptyMap(Map<String, Object> map) {
		if (map == null || map != null && map.isEmpty()) {
			return true;
		}
		return false;
	}
	/**
	 * Only null counts as empty here; a JSONObject with no keys returns false, unlike the
	 * JSONArray overload, which also checks length.
	 */
	public static boolean isEmpty(JSONObject jsonObject) {
		if (jsonObject == null) {
			return true;
		}
		return false;
	}
	public static boolean isEmpty(JSONArray jsonArray) {
		if (jsonArray == null || jsonArray.length() == 0) {
			return true;
		}
		return false;
	}


	/**
	 * 网络可用状态接口
	 */
	public boolean isNetWorkAvailable(Context mContext) {
		// Falls back to the application context when none is passed, so a null argument still
		// works.
		Context context = mContext == null ? AppEngine.getApplication()
				: mContext;
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
		// Requires an active network that also reports itself available; with no active network
		// the result is false.
		return networkInfo != null && networkInfo.isAvailable();
	}

	/**
	 * 判断手机是否够存储卡
	 *
	 * @return
	 */
	public boolean hasSDCard() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/** 获取窗口宽度 */
	public int getWidth(Context mContext) {
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		// Returns the shorter screen side whatever the orientation, so a 1920x1080 landscape
		// display still gives 1080.
		return dm.widthPixels > dm.heightPixels ? dm.heightPixels
				: dm.widthPixels;
	}

	/** 获取窗口高度 */
	public int getHeight(Context mContext) {
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		// Returns the longer screen side, the counterpart of getWidth, so the pair does not swap
		// when the device rotates.
		return dm.widthPixels > dm.heightPixels ? dm.widthPixels
				: dm.heightPixels;
	}

	public String getMobileResolution(Context mContext) {
		int height = getHeight(mContext);
		int width = getWidth(mContext);
		String templateStr = "%sx%s";
		// Puts height first, so a 1080x1920 screen gives "1920x1080"; setCookie's size cookie uses
		// the opposite order.
		return String.format(templateStr, height, width);
	}

	/** 将dip或dp值转换为px值，保证尺寸大小不变 */
	public int dip2px(Context mContext, float dpValue) {
		DisplayMetrics displayMetrics = mContext.getApplicationContext()
				.getResources().getDisplayMetrics();
		// The cast truncates, so 10.5dp at density 3.0 becomes 31px, not 31.5.
		return (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dpValue, displayMetrics);
	}

	/** 将px值转换为dip或dp值，保证尺寸大小不变 */
	public int px2dip(Activity mContext, float pxValue) {
		DisplayMetrics dm = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Divides by the density in dpi against the 160dpi baseline and rounds up, so 300px at
		// 480dpi gives 100 and 301px gives 101.
		return (int) Math.ceil(pxValue * 160 / dm.densityDpi);
	}

	@TargetApi(9)
	public void setOverScrollMode(AbsListView view) {
		// SDK 9 is the first level with setOverScrollMode, so older devices skip the call instead
		// of failing.
		if (Build.VERSION.SDK_INT > 8) {
			if (view != null) {
				view.setOverScrollMode(AbsListView.OVER_SCROLL_NEVER);
			}
		}
	}

	@TargetApi(9)
	public void setOverScrollMode(ScrollView view) {
		// Uses the AbsListView constant, which is the same value that View defines for ScrollView.
		if (Build.VERSION.SDK_INT > 8) {
			if (view != null) {
				view.setOverScrollMode(AbsListView.OVER_SCROLL_NEVER);
			}
		}
	}

	public String getSystemCurrentTime(Context mContext) {
		return String.valueOf(getSystemCurrTimeTypeLong(mContext));
	}

	public long getSystemCurrTimeTypeLong(Context mContext) {
		long deltatime = ConfigPrefs.getInstance(mContext).getDeltatime();
		// Adds an offset kept in ConfigPrefs to the device clock; this adjusted time is what
		// setCookie sends as qm_sys_time.
		return System.currentTimeMillis() + deltatime ;
	}

	public String toMd5(String message) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.reset();
			// getBytes() uses the platform default charset, so non-ASCII input hashes the bytes of
			// that encoding.
			md5.update(message.getBytes());
			byte[] result = md5.digest();
			return toHexString(result);
		} catch (Exception e) {
		}

		// Any failure, including a null message, gives null rather than a hash.
		return null;
	}

	private String toHexString(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte byte0 : b) {
			int value = byte0 & 0xFF;
			// Pads single-digit values so every byte becomes exactly two characters: byte 5 gives
			// "05" and byte -1 (255 after masking) gives "ff", making an MD5 digest 32 characters
			// long.
			if (value < 0x10) {
				sb.append("0");
			}
			sb.append(Integer.toHexString(value));
		}
		return sb.toString();
	}

	public String getVerName(Context mContext) {
		return ConfigPrefs.getInstance(mContext).getJpAppVersion();
	}

	public String getUTM(Context mContext){
		return ConfigPrefs.getInstance(mContext).getUtm();
	}


	public void showShort(String message, Context mContext) {
		if (TextUtils.isEmpty(message) || mContext == null)
			return;
			// Delegates to showCenterToast with no sub-message, which hides the second text line.
			showCenterToast(message, null, mContext, Toast.LENGTH_SHORT);
	}

	public void showShort(int message, Context mContext) {
		// Resource id 0 is never a valid resource, so it is taken to mean "no message".
		if (message == 0)
			return;
		showShort(mContext.getString(message), mContext);
	}

	public void showCenterToast(String message, String subMessage, Context context, int duration) {
		if (TextUtils.isEmpty(message) || context == null)
			return;
		// Inflates the custom toast layout with no parent; the two TextViews are looked up by id
		// inside it.
		View toastRoot = LayoutInflater.from(context).inflate(R.layout.aftersales_toast, null);
		// The Toast is built on the application context so it does not hold the calling activity.
		Toast toast = new Toast(context.getApplicationContext());
		toast.setView(toastRoot);
		TextView tv1 = (TextView) toastRoot.findViewById(R.id.jp_toast_text01);
		TextView tv2 = (TextView) toastRoot.findViewById(R.id.jp_toast_text02);
		// The second line is shown only when subMessage is non-null; otherwise it is GONE so it
		// takes no space.
		if (subMessage != null) {
			tv2.setVisibility(View.VISIBLE);
			tv2.setText(subMessage);
		} else {
			tv2.setVisibility(View.GONE);
		}
		tv1.setText(message);
		toast.setDuration(duration);
		toast.show();
	}

	public String getAppNameParam(Context context) {
		return ConfigPrefs.getInstance(context).getJpAppName();
	}

	public String getAppPlatFormParam(Context context) {
		String platform = "Android";
		// A stored platform value of 1 marks a tablet build; every other value reports "Android".
		if(ConfigPrefs.getInstance(context).getAppPlatform() == 1){
			platform = "AndroidPad";
		}
		return platform;
	}

	public static String getAbAttr(String abParam){
		// Null or empty input gives "0"; otherwise only the last character of the string is used.
		int abNum = 0;
		if(!TextUtils.isEmpty(abParam)){
			char[] chars = abParam.toCharArray();
			char abChar = chars[chars.length-1];
			abNum = Integer.valueOf(abChar);
			JPLog.i("", "AbAttr ["+abParam+"]"+abChar+">>"+abNum);
		}
		return String.valueOf(abNum%10);
	}
	public boolean isNull(String value){
		// Also treats the literal text "null" as missing, as when a null value has been turned
		// into a string.
		return TextUtils.isEmpty(value) || "null".equals(value) ;
	}

	public String getDeviceToken(Context mContext) {
		String uuID = "";
		String app_name = Utils.getInstance().getAppNameParam(mContext);
		String imei = DeviceInfoUtil.getInstance().getIMEI(mContext);
		String imsi = DeviceInfoUtil.getInstance().getIMSI(mContext);
		String appticks = ConfigPrefs.getInstance(mContext).getAppTicks();
		// Builds the token from the first usable identifier in a fixed order: IMEI, then IMSI,
		// then the stored app ticks; empty or "0" counts as unusable. With none usable, "" is
		// returned.
		if (!TextUtils.isEmpty(imei) && !"0".equals(imei)) {
			uuID = app_name + "_" + imei;
        } else if (!TextUtils.isEmpty(imsi) && !"0".equals(imsi)) {
			uuID = app_name + "_" + imsi;
		} else if (!TextUtils.isEmpty(appticks) && !"0".equals(appticks)) {
			uuID = app_name + "_" + appticks;
		}
		return uuID;
	}

	public String getMetaStringValue(Context context, String name) {
		String value = null;
		if ((context != null) && (name != null)) {
			try {
				PackageManager packageManager = context.getPackageManager();
				ApplicationInfo applicationInfo = packageManager
						.getApplicationInfo(context.getPackageName(),
								PackageManager.GET_META_DATA);
				// Any lookup failure or a missing key gives null, so callers must handle null.
				Bundle metaData = applicationInfo == null ? null
						: applicationInfo.metaData;
				value = metaData == null ? null : metaData.getString(name);
			} catch (Exception e) {
			}
		}
		return value;
	}
	public boolean apkIsInstall(Context context , String packageName){
		PackageInfo packageInfo = null;
		try{
			// getPackageInfo throws when the package is absent; the exception is swallowed and the
			// null result means false.
			packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
		}catch (Exception e) {
		}
		if(packageInfo == null){
			return false;
		}else{
			return true;
		}
	}

	/**
	 * Marks a character range for setTextSpan; timerSpan true selects the common_app colour and
	 * false the grey colour.
	 */
	class SpanBean {
		public int start;
		public int end;
		public boolean timerSpan = true;

		public void setTimerSpan(boolean timerSpan) {
			this.timerSpan = timerSpan;
		}

		/**
		 * start and end are offsets into the text after all "*" and "|||" markers have been
		 * removed.
		 */
		SpanBean(int start, int end) {
			super();
			this.start = start;
			this.end = end;
		}
	}

	public Map<String, String> getHttpHeaders(Context context,boolean isShareSuccess) {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("qm-system-ver",
				Utils.getInstance().getAppPlatFormParam(context) + Build.VERSION.RELEASE);
		headers.put("qm-app-ver",
				Utils.getInstance().getAppNameParam(context) + Utils.getInstance().getVerName(context));
		// Reports whether the Taobao package is installed on the device as "1" or "0".
		headers.put("isinstalltaobao",Utils.getInstance().apkIsInstall(context, "com.taobao.taobao") ? "1": "0");
		if(isShareSuccess){
			headers.put("share-result", "1");
		}
		// Common network parameters are added last, so any key they share with the headers above
		// replaces those values.
		headers.putAll(NetEngine.getCommonParams());
		return headers;
	}

	public void setCookie(CookieManager cookieManager,String url,Context context){
		String cookieDomain = "";
		try {
			// A malformed URL leaves the domain as "", and the cookies below are then set against
			// that empty domain.
			URL domain = new URL(url);
			cookieDomain = domain.getHost();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if(cookieManager!=null){
			UserPrefs userPrefs = UserPrefs.getInstance(context);
			boolean isLogin = userPrefs.isLogin();
			String sUid = userPrefs.getS_Uid();
			// Session cookies are written only for a logged-in user with a non-empty s_uid; the
			// device and app cookies below are written in every case.
			if(isLogin && !TextUtils.isEmpty(sUid)){

				cookieManager.setCookie(cookieDomain, "s_uid="+sUid+";");
				try {
					// The user name is URL-encoded as UTF-8; if encoding throws, the raw name is
					// written instead.
					cookieManager.setCookie(cookieDomain, "s_name="+ URLEncoder.encode(userPrefs.getUserName(), "utf-8") +";");
				} catch (Exception e) {
					cookieManager.setCookie(cookieDomain, "s_name="+ userPrefs.getUserName() +";");
				}
				cookieManager.setCookie(cookieDomain, "s_sign="+userPrefs.getSign()+";");
			}
			cookieManager.setCookie(cookieDomain, "k="+ ConfigPrefs.getInstance(context).getAppTicks() +";");
			cookieManager.setCookie(cookieDomain, "qm_device_id="+ DeviceInfoUtil.getInstance().getIMEI(context) +";");
			cookieManager.setCookie(cookieDomain, "qm_system_ver="+getInstance().getAppPlatFormParam(context) + Build.VERSION.RELEASE+";");
			cookieManager.setCookie(cookieDomain, "qm_sys_time="+ getInstance().getSystemCurrTimeTypeLong(AppEngine.getApplication())+";");
			cookieManager.setCookie(cookieDomain, "qm_device_name="+ Build.MODEL +";");
			cookieManager.setCookie(cookieDomain, "qm_referer="+ UserPrefs.getInstance(context).getLoginSource() +";");
			cookieManager.setCookie(cookieDomain, "qm_app_ver="+ getInstance().getAppNameParam(context) + getInstance().getVerName(context)+";");
			cookieManager.setCookie(cookieDomain, "qm_goods_utype="+ PreferencesManager.getString("goods_utype", "")+";");
		cookieManager.setCookie(cookieDomain, "qm_user_group=" + PreferencesManager.getString("user_group", "")+ ";");
		String utm = getInstance().getUTM(context);
		cookieManager.setCookie(cookieDomain, "utm=" + utm + ";");
		cookieManager.setCookie(cookieDomain , "app_network="+NetWorkUtil.getNetworkClass(context)+";");
		// Sent as width x height, shorter side first, so a 1080x1920 screen gives "1080x1920".
		cookieManager.setCookie(cookieDomain, "size=" + getInstance().getWidth(context) + "x"	+ getInstance().getHeight(context) + ";");
		cookieManager.setCookie(cookieDomain , "isinstalltaobao=" + ((context == null) ? 0: (getInstance().apkIsInstall(context, "com.taobao.taobao") ? 1: 0)) + ";");
		cookieManager.setCookie(cookieDomain , "isinstallwx=" + ((context == null) ? 0: (getInstance().apkIsInstall(context, "com.tencent.mm") ? 1: 0)) + ";");
		}
		// Sync runs even when cookieManager is null, pushing any pending cookie changes to
		// storage.
		CookieSyncManager.getInstance().sync();
		if(cookieManager!=null){
			JPLog.i("", "setCookie = "+cookieManager.getCookie(cookieDomain));
		}
	}

	public String getCustomUserAgent(Context context) {
		StringBuilder userAgent = new StringBuilder();
		// Joins six fields with ";", ending with the channel id, which has no trailing separator.
		userAgent.append(getInstance().getAppNameParam(context)).append(";");
		userAgent.append(getInstance().getVerName(context)).append(";");
		userAgent.append(DeviceInfoUtil.getInstance().getDevicename(context)).append(";");
		userAgent.append(getInstance().getAppPlatFormParam(context)).append(";");
		userAgent.append(DeviceInfoUtil.getInstance().getOsversion(context)).append(";");
		userAgent.append(ChannelUtil.getChannelId(ChannelUtil.DEFULT_ID));
		return userAgent.toString();
	}

	public String getRandomDigit(int num) {
		StringBuilder sbString = new StringBuilder("");
		for (int i = 0; i < num; i++) {
			// Each digit is drawn from 0 to 9; a num of 0 or less gives "".
			int rndNum = new Random().nextInt(10);
			sbString.append(String.valueOf(rndNum));
		}
		return sbString.toString();
	}
	/**
	 * 构建转场标识字符串，格式为 "type,key,时间戳"
	 * @param type
	 * @param key
	 * @return
	 */
	public String buildTransaction(String type, String key) {
		// The timestamp is appended last, so getTransactionType and getTransactionAction read the
		// parts from the outer commas.
		return type + "," + key + "," + System.currentTimeMillis();
	}

	public String getTransactionType(String value) {
		int i;
		if (!TextUtils.isEmpty(value)) {
			i = value.indexOf(",");
			// Takes the text before the first comma, so "share,a,123" gives "share".
			return value.substring(0, i);
		}
		return "-1";
	}

	public String getTransactionAction(String value) {
		if (!TextUtils.isEmpty(value)) {
			int i0 = value.indexOf(",");
			int i1 = value.lastIndexOf(",");
			// Takes everything between the first and last comma, so a key that contains commas
			// survives whole: "share,a,b,123" gives "a,b".
			return value.substring(i0 + 1, i1);
		}
		return " ";
	}

	public boolean isOfficialVersion(Context mContext) {
		return ConfigPrefs.getInstance(mContext).isOfficialVersion();
	}
	public String getToSwitchParams(Context mContext) {
		// Client 1 gives "1" for an official build and "2" otherwise; every other client value
		// gives "0".
		return ConfigPrefs.getInstance(mContext).getAppClient()==1?(isOfficialVersion(mContext)?"1":"2"):"0";
	}

	@SuppressLint("SimpleDateFormat")
	public String paserTime(long time) {
		// Formats in the Asia/Shanghai zone for this call only; the process default is untouched.
		TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");
		// A 24-hour pattern, so a time of 0 ms shows as "08:00" in the Asia/Shanghai zone set
		// below.
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		format.setTimeZone(tz);
		return format.format(new Date(time));
	}

	public String toDBC(String input) {
		if (TextUtils.isEmpty(input)) {
			return "";
		}
		char c[] = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// 12288 is the ideographic space (U+3000), which becomes an ordinary space.
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			// Full-width ASCII forms 65281 to 65374 are moved down by 65248 to their half-width
			// forms, so 'Ａ' (65313) becomes 'A' (65).
			if (c[i] > 65280 && c[i] < 65375) {
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}
	public void startServiceOnlinePhone(Context context,String phone) {
		if (TextUtils.isEmpty(phone)) {
			// An empty number falls back to this fixed service number.
			phone = "4000000000";
		}
		if(phone.startsWith("mailto:") || phone.startsWith("geo:")) {
			// For "mailto:" or "geo:" input, only the text between the first and second colon is
			// kept as the number.
			String[] paramsPhone = phone.split(":");
			phone = paramsPhone[1];
		}
		Intent intent = null;
		Uri data;
		if(phone.startsWith("tel:")){
			data = Uri.parse(phone);
		} else {
			// Adds the "tel:" scheme when missing, so "123" and "tel:123" give the same Uri.
			data = Uri.parse("tel:"+phone);
		}
		
		try {
			// ACTION_DIAL opens the dialer with the number filled in and does not place the call.
			intent = new Intent(Intent.ACTION_DIAL, data);
			// NEW_TASK allows starting the activity from a non-activity context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
		}
	}

	/**
	 * 根据包名打开应用
	 * @param packageName
	 */
	public boolean openApp(Context mContext, String packageName) {
		boolean result = false;
		// 检验是否安装了应用
		PackageInfo pinfo = null;
		try {
			// A missing package throws NameNotFoundException, leaving pinfo null, which leads to
			// the "not installed" toast.
			pinfo = mContext.getPackageManager().getPackageInfo(packageName,0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (pinfo == null) {
			showShort("未检测到应用，请先下载安装", mContext);
		} else {
			Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
			resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			// 指定包名
			resolveIntent.setPackage(pinfo.packageName);
			// Finds the launcher activities declared by that package and uses the first one
			// returned.
			List<ResolveInfo> apps = mContext.getPackageManager()
					.queryIntentActivities(resolveIntent, 0);
			ResolveInfo ri = apps.isEmpty() ? null : apps.iterator().next();
			if (ri != null) {
				// 获取Activity
				String className = ri.activityInfo.name;
				System.out.println("className:" + className);
				// 打开应用
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				ComponentName cn = new ComponentName(packageName, className);
				intent.setComponent(cn);
				mContext.startActivity(intent);
				// true only once an activity has been started; a package with no launcher activity
				// returns false with no toast.
				result = true;
			}
		}
		return result;
	}

	/** 将手机号中间四位以*代替 */
	public String convertHiddenText(String numberPhone) {
		// Masks only 11-character numbers, so "13812345678" becomes "138****5678"; null or any
		// other length is returned unchanged.
		if (numberPhone != null && numberPhone.toCharArray().length == 11) {
			return numberPhone.substring(0, 3) + "****" + numberPhone.substring(7);
		}
		return numberPhone;
	}

	public long string2Long(String str) {
		Long value = 0l;
		if (!TextUtils.isEmpty(str)) {
			try {
				value = Long.parseLong(str);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		// Empty or unparsable input gives 0, so 0 cannot be told apart from a parsed "0".
		return value;
	}

// 这里使用了自定义的String格式，用*来分割显示
// 例如:me卖出的宝贝已有买家申请了交易纠纷，请在*31d 10h 11m 10s*回应买家。
	public SpannableString setTextSpan(Context context ,String content) {
		List<Utils.SpanBean> sbs = getSpanList(content);
		// Removes the same markers that getSpanList removes, so the span offsets match this
		// string.
		String str = content.replaceAll("\\|\\|\\|", "").replaceAll("\\*", "");
		SpannableString mSpan = new SpannableString(str);
		if (sbs != null && sbs.size() > 0) {
			for (int i = 0; i < sbs.size(); i++) {
				SpanBean sb = sbs.get(i);
				if (sb.timerSpan) {
					mSpan.setSpan(new ForegroundColorSpan(context.getResources()
									    .getColor(R.color.common_app)), sb.start, sb.end,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {
					mSpan.setSpan(new ForegroundColorSpan(context.getResources()
									    .getColor(R.color.common_grey_4a)), sb.start, sb.end,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		return mSpan;
	}

	/**
	 * Example: "x|||a*bc*d" first gives a grey span 0 to 1 over "x", then a timer span 1 to 3 over
	 * "bc" in the stripped text "xabcd".
	 */
	public List<Utils.SpanBean> getSpanList(String text) {
		String txt = text;
		List<Utils.SpanBean> sbs = new ArrayList<Utils.SpanBean>();
		// The grey span runs from 0 to where "|||" stood in the stripped text.
		if (text.contains("|||")) {
			// Asterisks before "|||" are removed before measuring, so the grey length counts only
			// visible characters.
			int index = text.substring(0, text.indexOf("|||")).replace("*", "").length();
			SpanBean sb = new SpanBean(0, index);
			sb.setTimerSpan(false);
			sbs.add(sb);
			text = txt.replaceAll("\\|\\|\\|", "");
		}
		int flag = 0;
		int start = -1;
		int end = -1;
		int index = 0;
		// 只在当前*之后还有*时继续查找
		for (txt = text; txt.contains("*"); txt = text.substring(Math.min(index + 1, text.length()))) {
			index = text.indexOf("*", index);
			// Even-numbered markers open a span and odd ones close it, pairing the asterisks in
			// order.
			if (flag % 2 == 0) {
				start = index;
			} else {
				end = index;
				if (start != -1 && end != -1) {
					SpanBean sb = new SpanBean(start, end);
					sbs.add(sb);
				}
			}
			flag++;
			text = text.replaceFirst("\\*", "");
		}

		return sbs;
	}

	/**
	 * 获取一个指定长度的随机字符串
	 *
	 * @param length
	 *            字符串的长度
	 * @return
	 */
	public String getRandomString(int length) {
		String base = "abcdefghijklmnopqrstuvwxyz0123456789";
		Random random = new Random();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < length; i++) {
			// Draws each character from 36 symbols: lowercase letters and digits.
			int number = random.nextInt(base.length());
			sb.append(base.charAt(number));
		}
		return sb.toString();
	}

	public String getJPID(Context context) {
		String jpid = ConfigPrefs.getInstance(context).getJPID();
		// Computed once from the device id and cached in ConfigPrefs; later calls return the
		// stored value.
		if (TextUtils.isEmpty(jpid)) {
			jpid = DeviceInfoUtil.getInstance().getDeviceId(context);
			ConfigPrefs.getInstance(context).setJPID(jpid);
		}
		return jpid;
	}
	/**
	 * 隐藏键盘
	 * @param v
	 */
	public void hideSoftInput(View v){
		InputMethodManager imm=(InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the view's window token, so any view in that window can close the keyboard.
		imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),0);
	}

	/**
	 * 显示键盘
	 * @param v
	 */
	public void showOrHideSoft(View v){
		InputMethodManager imm=(InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED requests the keyboard explicitly, as opposed to an implicit request.
		imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
	}


	/**
	 * 获得表情内容list
	 */
	public static List<String> getEmojiFile(Context context) {
		List<String> list = new ArrayList<String>();
		InputStream in = null;
		BufferedReader br = null;
		try {
			in = context.getResources().getAssets().open("emoji.txt");
			br = new BufferedReader(new InputStreamReader(in,
					"UTF-8"));
			String str;
			// Each line of the UTF-8 asset emoji.txt becomes one list entry.
			while ((str = br.readLine()) != null) {
				list.add(str);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// Closing the reader also closes the stream under it, so the stream is closed
				// directly only when the reader was never built.
				if (br != null) {
					br.close();
				} else if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// On a read error the lines read so far are returned rather than an empty list.
		return list;
	}

	/**
	 * 加密
	 * @param src
	 * @return
	 */
	public String AESEncode(String src){
		String rtn = "";
		try {
			// The key is the 32-character hex MD5 of the native key sign; any failure is logged
			// and "" is returned.
			rtn = AES256Cipher.AES_Encode(src, getInstance().toMd5(PelvolinJni.getJpKeySign()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rtn;
	}

	/**
	 * 解密
	 * @param src
	 * @return
	 */
	public String AESDecode(String src){
		String rtn = "";
		try {
			// Uses the same MD5-derived key as AESEncode so that encoded values decode; failure
			// returns "".
			rtn = AES256Cipher.AES_Decode(src, getInstance().toMd5(PelvolinJni.getJpKeySign()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rtn;
	}
}
