/*
 * Gathers app-wide helpers behind one lazily created shared instance, plus a few static methods.
 * They cover display sizes and unit conversion, package and manifest lookups, toasts, and
 * server-adjusted time. They also build request identity, meaning HTTP headers, WebView cookies
 * and a user-agent string, from preference stores and device info. Text helpers build and parse
 * comma-joined transaction strings, convert full-width characters and turn star-and-bar markup
 * into coloured spans. getSpanList must compute span offsets on exactly the string that
 * setTextSpan strips, so both remove the same markers.
 */
package com.pelvolin.im.util;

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
import android.text.Spannable;
import android.text.SpannableString;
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

import com.pelvolin.im.R;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.lib.AppEngine;
import com.pelvolin.util.JPLog;
import com.pelvolin.lib.PelvolinJni;
import com.pelvolin.util.AES256Cipher;
import com.pelvolin.manager.core.PreferencesManager;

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
	 * Created on the first getInstance call and reused afterwards; the helpers keep no other
	 * instance state.
	 */
	static private Utils utils;

	/**
	 * 单例
	 * @return
	 */
	static public Utils getInstance() {
		if (utils == null) {
			utils = new Utils();
		}
		
		return utils;
	}

	public <T>boolean isEmpty(List<T> list){
		return  (list == null || list.isEmpty());
	}
	public boolean isEmptyMap(Map<String , Object> map){
		return  (map == null || map.isEmpty());
	}

	/**
	 * Only null counts as empty here; an object with no keys returns false, unlike the JSONArray
	 * overload, which also checks length.
	 */
	public static boolean isEmpty(JSONObject json){
		return json == null;
	}

    public static boolean isEmpty(JSONArray jsonArray){
        return jsonArray == null || jsonArray.length() == 0;
    }
	/**
	 * 网络是否可用
	 * @param ctx
	 * @return true:可用
	 */
	public boolean isNetWorkAvailable(Context ctx){
		// A null context falls back to the application context, so callers without an Activity can
		// still ask.
		ctx = ctx == null ?AppEngine.getApplication():ctx;
		ConnectivityManager connectivity = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		return info != null && info.isAvailable();
	}

	/**
	 * Sdcard是否存在
	 * @return
	 */
	public boolean hasSDCard(){
		// True only for the MEDIA_MOUNTED state; other storage states return false.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 分辨率宽度
	 * @param ctx
	 * @return
	 */
	public int getWidth(Context ctx) {
	     DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
	     // Returns the shorter screen side whatever the orientation: on a 1920x1080 display it is
	     // 1080 in both portrait and landscape.
	     return (dm.widthPixels > dm.heightPixels) ? dm.heightPixels : dm.widthPixels;
	}

	/**
	 * 分辨率高度
	 * @param ctx
	 * @return
	 */
	public int getHeight(Context ctx){
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		// Returns the longer screen side, the counterpart of getWidth, so the pair does not swap
		// when the device rotates.
		return (dm.widthPixels > dm.heightPixels) ? dm.widthPixels : dm.heightPixels;
	}

	/**
	 * 分辨率（高  x 宽 ）
	 * @param ctx
	 * @return
	 */
	public String getMobileResolution(Context ctx){
		int height = getHeight(ctx);
		int width = getWidth(ctx);
		// Formatted height first, e.g. "1920x1080".
		return height+"x"+width;
	}

	/**
	 * 单位：dip->px
	 * @param ctx
	 * @param dpValue
	 * @return
	 */
	public int dip2px(Context ctx,float dpValue) {
		DisplayMetrics metrics = ctx.getApplicationContext()
				.getResources().getDisplayMetrics();
		// The cast truncates the scaled float toward zero rather than rounding.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dpValue, metrics);
	}

	/**
	 * 单位：px->dip
	 * @param ctx
	 * @param pxValue
	 * @return
	 */
	public int px2dip(Activity ctx, float pxValue){
		DisplayMetrics metrics = new DisplayMetrics();
		(ctx).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Rounds up: at 480 dpi, 300 px gives exactly 100, while 301 px gives 100.33 and then 101.
		return (int)Math.ceil((pxValue * 160)/metrics.densityDpi);
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void setOverScrollMode(AbsListView v ){
		// SDK above 8 means API 9 or later; on older devices the call is skipped and null views
		// are ignored.
		if (android.os.Build.VERSION.SDK_INT > 8 ) {    //API 9
			if(v != null ) {
				v.setOverScrollMode(View.OVER_SCROLL_NEVER);
			}
		}
	}
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void setOverScrollMode(ScrollView v ){
		if (android.os.Build.VERSION.SDK_INT > 8 ) {    //API 9
			if(v != null) {
				v.setOverScrollMode(View.OVER_SCROLL_NEVER);
			}
		}
	}

	/**
	 * 获取系统时间（毫秒，已加上时间差）
	 * @return
	 */
	public String getSystemCurrentTime(Context context){
		return String.valueOf(getSystemCurrTimeTypeLong(context));
	}

	public long getSystemCurrTimeTypeLong(Context context){
		long deltatime = ConfigPrefs.getInstance(context).getDeltatime();
		long uptime = java.lang.System.currentTimeMillis();
		// The stored delta is added to the local clock so the result tracks the clock the delta
		// was measured against.
		return uptime + deltatime;
	}

	// md5
	public  String toMd5(String str){
		String result = null;
		try{
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.reset();
			md.update(str.getBytes());

			result = toHexString(md.digest());
		}catch(Exception e){

		}
		return result;
	}

	private String toHexString(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for(int i = 0 , len = b.length ; i < len ; i++) {
			// Masking with 0xFF turns a negative byte into 0..255, and values below 16 get a
			// leading zero so each byte is two characters: -1 gives "ff", 10 gives "0a".
			int number = b[i] & 0xFF;
			if(number < 16){
				sb.append("0");
			}
			sb.append(Integer.toHexString(number));
		}
		return sb.toString();
	}

	/**
	 * 获取MetaValue渠道号
	 * @return
	 */
	public String getMetaValue(Context context , String metaKey ){
		String apiKey = "0";
		if(context == null || metaKey == null ){
			return "0";
		}
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = null;
			if (ai != null){
				bundle = ai.metaData;
			}
			if (bundle != null) {
				// The meta-data key is read as an int, so a key that is missing or not stored as
				// an int yields 0, which becomes the string "0".
				apiKey = ""+bundle.getInt(metaKey);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(TextUtils.isEmpty(apiKey)){
			apiKey =  "0";
		}
		return  apiKey;
	}

	/**
	 * 获取当前的版本名称
	 * @return
	 */
	public String getVerName(Context context){
		String verName = "";
		try{
			// Any lookup failure leaves the empty string as the result.
			verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		}catch(Exception e){
			e.printStackTrace();
		}
		return verName;
	}

	/**
	 * 获取应用名称
	 * @param context
	 * @return
	 */
	public String getAppName(Context context){
		return context.getResources().getText(R.string.app_name).toString();
	}
	/**
	 * utm渠道号
	 * @return
	 */
	public String getUTM(){
		// Delegates to ChannelUtil with its default id.
		return ChannelUtil.getChannelId(ChannelUtil.DEFULT_ID);
	}

	/**
	 * 短显示 toast
	 *            类型：String
	 */
	public  void showShort(String mString, Context mContext) {
		if(!TextUtils.isEmpty(mString)){
			showCenterToast(mString, null, mContext,Toast.LENGTH_SHORT);
		}
	}

	/**
	 * A zero resource id is skipped; otherwise the string is resolved and goes through the same
	 * empty-text check.
	 */
	public  void showShort(int mResId, Context mContext) {
		if(mResId != 0){
			String text = mContext.getString(mResId);
			showShort(text, mContext);
		}
	}

	/**
	 * Nothing is shown when the first text is empty or the context is null. The second line is
	 * hidden when text02 is null, so passing null gives a single-line toast.
	 */
	public  void showCenterToast(String text01 , String text02, Context activity, int duration) {
		if(!TextUtils.isEmpty(text01)&& activity != null){
			View toastRoot = LayoutInflater.from(activity).inflate(R.layout.jp_toast, null);
			Toast toast = new Toast(activity.getApplicationContext());
			toast.setView(toastRoot);
			TextView mTextView01 = (TextView)toastRoot.findViewById(R.id.jp_toast_text01);
			TextView mTextView02 = (TextView)toastRoot.findViewById(R.id.jp_toast_text02);
			if(text02 != null){
				mTextView02.setVisibility(View.VISIBLE);
				mTextView02.setText(text02);
			}else{
				mTextView02.setVisibility(View.GONE);
			}
			mTextView01.setText(text01);

			toast.setDuration(duration);
			toast.show();
		}
	}

	/**
	 * 获取用户平台
	 */
	public String getAppNameParam(Context mContext){
		String app_name = "zhe";
		// Client value 1 maps to "jiu"; any other value, including unset, maps to "zhe".
		if(ConfigPrefs.getInstance(mContext).getAppClient() == 1 ){
			app_name = "jiu";
		}else{
			app_name = "zhe";
		}
		return  app_name;
	}

	public String getAppPlatFormParam(Context mContext){
		String platform = "Android";
		if(ConfigPrefs.getInstance(mContext).getAppPlatform() == 1){
			platform = "AndroidPad";
		}
		return platform;
	}

	/** 总共有 10份 */
	public static String getAbAttr(String qmsAttr) {
		int qmsAscall = 0;
		if(!TextUtils.isEmpty(qmsAttr)){
			char[] charArray = qmsAttr.toCharArray();
			char qmsAttrChar = charArray[charArray.length-1];
			// Integer.valueOf on a char widens it to its code point rather than parsing a digit.
			qmsAscall = Integer.valueOf(qmsAttrChar);
			JPLog.i("", "AbAttr ["+qmsAttr+"]"+qmsAttrChar+">>"+qmsAscall);

		}
		return String.valueOf(qmsAscall%10);
	}

	public boolean isNull(String text){
		// Also treats the literal text "null" as empty.
		return (TextUtils.isEmpty(text)|| "null".equals(text));
	}

	public String getDeviceToken(Context mContext) {
		String deviceToken = "";
		String app_name = getInstance().getAppNameParam(mContext);
		String imei = DeviceInfoUtil.getInstance().getIMEI(mContext);
		String imsi = DeviceInfoUtil.getInstance().getIMSI(mContext);

		String appticks = ConfigPrefs.getInstance(mContext).getAppTicks();
		// Identifiers are tried in order: IMEI, then IMSI, then app ticks. Empty or "0" values are
		// skipped, and the first usable one is prefixed with the app name, e.g. "zhe_" plus the
		// IMEI. If none is usable, the token is "".
		if (!TextUtils.isEmpty(imei)&&!"0".equals(imei)) {
			deviceToken = app_name + "_" + imei;
		} else if (!TextUtils.isEmpty(imsi)&&!"0".equals(imsi)) {
			deviceToken = app_name + "_" + imsi;
		} else if (!TextUtils.isEmpty(appticks)&&!"0".equals(appticks)) {
			deviceToken = app_name + "_" + appticks;
		}

		return deviceToken;
	}

	/**
	 * 获取MetaValue渠道号
	 * @return
	 */
	public String getMetaStringValue(Context context , String metaKey ){
		String apiKey = null;
		if(context == null || metaKey == null ){
			return null;
		}
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = null;
			if (ai != null){
				bundle = ai.metaData;
			}
			if (bundle != null) {
				apiKey = bundle.getString(metaKey);
			}
		} catch (Exception e) {
		}
		return  apiKey;
	}

	public boolean apkIsInstall(Context mContext, String packageName) {

		PackageInfo packageInfo = null;
		try {
			packageInfo = mContext.getPackageManager().getPackageInfo(packageName, 0);
		} catch (Exception e) {
		}

		// Any lookup failure, such as an unknown package, leaves packageInfo null and gives false.
		return packageInfo != null;
	}

	public Map<String , String> getHttpHeaders(Context mContext, boolean isContainShareSuccess) {
		Map<String, String> map = new HashMap<String, String>();
		// Platform name and OS release are joined without a separator, e.g. "Android" plus "9"
		// gives "Android9".
		map.put("qm-system-ver", Utils.getInstance().getAppPlatFormParam(mContext) + Build.VERSION.RELEASE);
		map.put("qm-app-ver", Utils.getInstance().getAppNameParam(mContext) + Utils.getInstance().getVerName(mContext));
		map.put("isinstalltaobao", Utils.getInstance().apkIsInstall(mContext, "com.taobao.taobao") ? "1" : "0");
		if (isContainShareSuccess) {
			map.put("share-result", "1");
		}

		// Added last, so a common parameter with the same key replaces a header set above.
		map.putAll(NetEngine.getCommonParams());

		return map;
	}

	public void setCookie(CookieManager cookieManager, String url, Context mContext) {
		String domain = "";
		try {
			URL urlhost = new URL(url);
			// If the URL cannot be parsed, domain stays "" and the cookies below are set against
			// that empty value.
			domain = urlhost.getHost();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (cookieManager != null) {
			UserPrefs userPrefs = UserPrefs.getInstance(mContext);
			boolean isLogin = userPrefs.isLogin();
			// Session cookies are written only for a logged-in user with a non-empty uid; the
			// remaining cookies are written for every user.
			if (isLogin && !TextUtils.isEmpty(userPrefs.getS_Uid())) {
				cookieManager.setCookie(domain, "s_uid="+userPrefs.getS_Uid()+";");
				try {
					// The user name is URL-encoded for the cookie value; if encoding throws, the
					// raw name is used instead.
					cookieManager.setCookie(domain, "s_name="+URLEncoder.encode(userPrefs.getUserName(), "utf-8") +";");
				} catch (Exception e) {
					cookieManager.setCookie(domain, "s_name="+userPrefs.getUserName()+";");
				}
				cookieManager.setCookie(domain, "s_sign="+userPrefs.getSign()+";");
			}
			cookieManager.setCookie(domain, "k="+ConfigPrefs.getInstance(mContext).getAppTicks()+";");

			cookieManager.setCookie(domain, "qm_device_id="+DeviceInfoUtil.getInstance().getIMEI(mContext)+";");
			cookieManager.setCookie(domain, "qm_system_ver="+getInstance().getAppPlatFormParam(mContext)+Build.VERSION.RELEASE+";");
			// Uses the application context for the delta-adjusted time, independent of mContext.
			cookieManager.setCookie(domain, "qm_sys_time="+ getInstance().getSystemCurrTimeTypeLong(AppEngine.getApplication())+";");
			cookieManager.setCookie(domain, "qm_device_name="+Build.MODEL+";");
			cookieManager.setCookie(domain, "qm_referer="+UserPrefs.getInstance(mContext).getLoginSource()+";");
			cookieManager.setCookie(domain, "qm_app_ver="+getInstance().getAppNameParam(mContext)+Utils.getInstance().getVerName(mContext)+";");
			cookieManager.setCookie(domain, "qm_goods_utype="+ PreferencesManager.getString("goods_utype", "")+";");
			cookieManager.setCookie(domain, "qm_user_group="+ PreferencesManager.getString("user_group", "")+";");

			String utm = getInstance().getUTM();
			cookieManager.setCookie(domain, "utm="+utm+";");
			cookieManager.setCookie(domain, "app_network="+NetWorkUtil.getNetworkClass(mContext)+";");
			cookieManager.setCookie(domain, "size="+getInstance().getWidth(mContext)+"x"+getInstance().getHeight(mContext)+";");
			// A null context reports the package as not installed instead of querying the package
			// manager.
			int isinstalltaobao = mContext != null ? (getInstance().apkIsInstall(mContext, "com.taobao.taobao") ? 1 : 0) : 0;
			cookieManager.setCookie(domain, "isinstalltaobao="+isinstalltaobao+";");
			int isinstallwx = mContext != null ? (getInstance().apkIsInstall(mContext, "com.tencent.mm") ? 1 : 0) : 0;
			cookieManager.setCookie(domain, "isinstallwx="+isinstallwx+";");
		}
		// Runs even when cookieManager is null.
		CookieSyncManager.getInstance().sync();
		if(cookieManager != null)
			JPLog.i("", "setCookie for "+ domain);
	}
	
	public String getCustomUserAgent(Context mContext) {
		// Six fields joined by ';' in a fixed order: app name, version, device name, platform, OS
		// version and channel id.
		return Utils.getInstance().getAppNameParam(mContext)+";"
				+Utils.getInstance().getVerName(mContext)+";"
				+DeviceInfoUtil.getInstance().getDevicename(mContext)+";"
				+Utils.getInstance().getAppPlatFormParam(mContext)+";"
				+DeviceInfoUtil.getInstance().getOsversion(mContext)+";"
				+ChannelUtil.getChannelId(ChannelUtil.DEFULT_ID);//utm
	}
	
	public boolean getTaobaoCart(Context mContext) {
		int free_cart = ConfigPrefs.getInstance(mContext.getApplicationContext()).getTaobaoCart();
		return free_cart == 1;
	}

	/**
	 * 生成随机串
	 * @param length 随机串长度
	 * @return
	 */
	public String getRandomDigit(int length){
		StringBuilder sbString = new StringBuilder("");
		// Appends one decimal digit per step, so a length of 0 or less gives "".
		for (int i = 0; i < length; i++) { // 获取随机
			int randomNum = 0;
			Random numRandom = new Random();
			// 获得随机数
			randomNum = numRandom.nextInt(10);
			sbString.append(String.valueOf(randomNum));
		}
		return sbString.toString();
	}

	/**
	 * 拼接事务标识：类型,动作,时间戳
	 * @param model
	 * @param token
	 */
	public String buildTransaction(String model , String token){
       // Produces "model,token,millis". getTransactionType and getTransactionAction split on the
       // first and last comma, so the model should not contain commas.
       return model+","+token+","+ System.currentTimeMillis()+"";
	}

	public String getTransactionType(String transaction){
		String transactionType = "-1";
		if(!TextUtils.isEmpty(transaction)) {
			int lastPut = transaction.indexOf(",");
			// Takes the text before the first comma: "chat,send,1700" gives "chat".
			transactionType = transaction.substring(0, lastPut);
		}
		return transactionType;
	}

	public String getTransactionAction(String transaction){
		String transactionType = " ";
		if(!TextUtils.isEmpty(transaction)) {
			int begin = transaction.indexOf(",");
			int end = transaction.lastIndexOf(",");
			// Takes the text between the first and last comma, "send" for "chat,send,1700". A
			// token that contains commas is returned whole, because only the outer commas are
			// used.
			transactionType = transaction.substring(begin + 1, end);
		}
		return transactionType;
	}


	public boolean isOfficialVersion(Context context){
		return ConfigPrefs.getInstance(context).isOfficialVersion();
	}


	public String getToSwitchParams(Context context){
		String type = "0";
		if (ConfigPrefs.getInstance(context).getAppClient()==1) {
			// Only client 1 distinguishes official ("1") from other ("2") builds; every other
			// client gives "0".
			type = isOfficialVersion(context) ? "1" : "2";
		}
		return type;

	}


	@SuppressLint("SimpleDateFormat")
	public String paserTime(long time ){
		// Formats in the Asia/Shanghai zone for this call only; the process default is untouched.
		TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");
		// Uses the 24-hour "HH:mm" pattern, so epoch 0 gives "08:00" in that zone. A new formatter
		// is made for each call.
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		format.setTimeZone(tz);
		return format.format(new Date(time));
	}

	public String toDBC(String input) {
		String output = "";
		if(TextUtils.isEmpty(input)){
			return output;
		}
		char[] c = input.toCharArray();
		for (int i = 0; i< c.length; i++) {
			// Converts full-width characters to half-width. The ideographic space 12288 becomes an
			// ASCII space, and 65281..65374 shift down by 65248, so full-width 'Ａ' (65313) becomes
			// 'A' (65).
			if (c[i] == 12288) {
				c[i] = (char) 32;

			}else if (c[i]>65280&& c[i]<65375) {
				c[i] = (char) (c[i] - 65248);

			}
		}
		output = new String(c);
		return output;
	}

	/**
	 * @category 启动客服电话
	 * @Method_name startServiceOnlinePhone
	 */

	public void startServiceOnlinePhone(Context mContext, String phone) {
		if(TextUtils. isEmpty(phone)){
			phone = "4000000000";
		}
        // For "mailto:" or "geo:" input, only the piece between the first and second ':' is kept,
        // then it is treated as a number.
        if(phone.startsWith("mailto:")|| phone.startsWith("geo:")){
            phone = phone.split(":")[1];
        }
        Uri uri;
        if(phone.startsWith("tel:")){
            uri = Uri. parse(phone);
        }else{
            // A bare number gets the "tel:" scheme; input already starting with "tel:" is parsed
            // as given.
            uri = Uri . parse("tel:" + phone);
        }
		try {

			//跳转到拨号界面
			Intent intent = new Intent(Intent.ACTION_DIAL , uri);
			// NEW_TASK is required when the context is not an Activity; if no dialler exists, the
			// exception is swallowed and nothing happens.
			intent.setFlags(Intent. FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {

		}
	}

	/**
	 * 启动第三方软件
	 * @param packagename
	 */
	public boolean openApp(Context mContext, String packagename){
		PackageInfo pi = null;
		boolean isSuccess = false;
		try {
			pi = mContext.getPackageManager().getPackageInfo(packagename, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// A missing package shows a toast and returns false without trying to launch anything.
		if(pi == null){
			showShort("未检测到应用，请先下载安装", mContext);
		}else{
			Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
			resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			resolveIntent.setPackage(pi.packageName);
			List<ResolveInfo> apps = mContext.getPackageManager().queryIntentActivities(resolveIntent, 0);
			// The first launcher activity the package manager returns for the package is the one
			// started.
			ResolveInfo ri =  apps.isEmpty() ? null : apps.iterator().next();
			if (ri != null ) {
				String className = ri.activityInfo.name;

				System.out.println("className:"+className);
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				ComponentName cn = new ComponentName(packagename, className);
				intent.setComponent(cn);
				mContext.startActivity(intent);
				// True only after startActivity is called for a resolved launcher activity.
				isSuccess = true;
			}
		}

		return isSuccess;
	}


	public String convertHiddenText(String phoneNum){
		// Masks only 11-character input, keeping the first three and last four characters:
		// "12345678901" becomes "123****8901". Other lengths and null are returned unchanged.
		if(phoneNum!=null && phoneNum.toCharArray().length == 11){
			phoneNum = phoneNum.substring(0, 3) + "****" + phoneNum.substring(7);
		}
       return phoneNum;
	}

	public long string2Long(String  times){
         // Empty or unparsable input returns 0.
         Long time = 0l;
		if(!TextUtils.isEmpty(times)){

			try {
				time = Long.parseLong(times);
			}catch (NumberFormatException e){
				e.printStackTrace();
			}
		}
		return time;
	}


	/**
	 * 特殊符号处理
	 * @param context
	 * @param text
	 * @return
	 */
	public SpannableString setTextSpan(Context context , String text ){
		// Spans are computed on the raw text first, then the same "|||" and "*" markers are
		// stripped, so the offsets refer to the stripped string.
		List<SpanBean> sbs =  getSpanList(text);
		String s =  text.replaceAll("\\|\\|\\|", "");
		s = s.replaceAll("\\*", "");
		SpannableString mSpan =  new SpannableString(s);
		if(sbs != null && sbs.size() > 0){
			for(int i =  0  ; i < sbs.size(); i++){
				SpanBean sb = sbs.get(i);
				// timerSpan true uses the app colour for starred segments; the prefix before "|||"
				// is marked false and gets grey.
				if(sb.timerSpan){
					mSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.common_app)),sb.start,sb.end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}else{
					mSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.common_grey_4a)),sb.start,sb.end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		return mSpan;
	}

	public List<SpanBean> getSpanList(String text){
		List<SpanBean> sbs = new ArrayList<SpanBean>();
		SpanBean sb;
		int flag = 0;
		int index = 0;
		int startIndex = -1;
		// The part before the first "|||" becomes a grey span whose end is that prefix's length
		// with stars removed: "x|||a*b*" gives (0,1).
		if(text.contains("|||")){
			int barIndex = text.substring(0, text.indexOf("|||")).replace("*", "").length();
			sb = new SpanBean(0 , barIndex);
			sb.setTimerSpan(false);
			sbs.add(sb);
			text = text.replaceAll("\\|\\|\\|","");
		}
		String txt = text;
		while (txt.contains("*")){
			// Each star is located and then removed, so index is already its position in the
			// star-free text. An opening star marks the first highlighted character, and a closing
			// star marks the exclusive end.
			index = text.indexOf("*" ,index);
			// Even counts are opening stars and odd counts are closing ones. With an odd number of
			// stars, the last opening star gets no span.
			if(flag % 2 == 0 ){
				startIndex = index;
			}else{
				int endIndex = index;
				if(startIndex != -1 && endIndex != -1){
					sb = new SpanBean(startIndex , endIndex);
					sbs.add(sb);
				}
			}
			flag++;
			// Trace for "ab*cd*e": the first star at 2 starts a span and leaves "abcd*e". The next
			// star found from 2 is at 4, giving span (2,4), which is "cd" in "abcde".
			text = text.replaceFirst("\\*","");
			// 只看已删除的 * 之后的剩余部分；* 在末尾时剩余为空
			txt = index < text.length() ? text.substring(index + 1, text.length()) : "";
		}
		return  sbs;
	}


	/**
	 * Inner class, so each instance holds a reference to the enclosing Utils. timerSpan defaults
	 * to true, meaning the app colour.
	 */
	class SpanBean{
		public boolean timerSpan = true;
		public int start;
		public int end;
		SpanBean(int start , int end ){
			this.start = start;
			this.end = end;
		}
		public void  setTimerSpan(boolean timerSpan){
			this.timerSpan = timerSpan;
		}
	}

	/*
	 * length用户要求产生字符串的长度
	 */
	public String getRandomString(int length){
		String str="abcdefghijklmnopqrstuvwxyz0123456789";
		Random random=new Random();
		StringBuffer sb=new StringBuffer();
		for(int i=0;i<length;i++){
			// Draws from 36 lowercase letters and digits, independently for each position.
			int number=random.nextInt(str.length());
			sb.append(str.charAt(number));
		}
		return sb.toString();
	}



	/**
	 * 获取聚品号
	 * @param mContext
	 * @return
     */
	public String getJPID(Context mContext){
		String jpid = ConfigPrefs.getInstance(mContext).getJPID();
		// On first use, the device id is stored as the id, so later calls return the stored value
		// even if the device id changes.
		if(TextUtils.isEmpty(jpid)){
			jpid = DeviceInfoUtil.getInstance().getDeviceId(mContext);
			ConfigPrefs.getInstance(mContext).setJPID(jpid);
		}

		return  jpid;
	}

	/**
	 * 隐藏键盘
	 * @param v
	 */
	public void hideSoftInput(View v){
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the view's application window token, so the view must be attached to a window.
		imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
	}

	public void showOrHideSoft(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Only requests showing the keyboard, with SHOW_FORCED; it never hides it.
		imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);

	}

	public static List<String> getEmojiFile(Context context) {
        List<String> list = new ArrayList<String>();
        InputStream in = null;
        try {
            in = context.getResources().getAssets().open("emoji.txt");
            // Each line of the asset, read as UTF-8, becomes one list entry. On an IO error, the
            // lines read so far are returned and the stream is still closed.
            BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String str = null;
            while ((str = br.readLine()) != null) {
                list.add(str);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

	public String AESDecode(String text){
		String result = "";
		try {
			// The key is the MD5 hex of the value from PelvolinJni.getJpKeySign(). If decoding fails
			// the result is "".
			result = AES256Cipher.AES_Decode(text,getInstance().toMd5(PelvolinJni.getJpKeySign()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
