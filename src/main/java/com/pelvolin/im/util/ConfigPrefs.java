/*
 * Stores the app's settings and server-sent switches as typed key-value pairs in one
 * SharedPreferences file. Each getter/setter pair reads and writes one fixed key with its own
 * default. Every setter calls commit(), so the write reaches disk on the calling thread before the
 * setter returns. getInstance() hands out a shared instance built from the first Context it
 * receives. The favorite-notification pair is the exception to fixed keys: the caller passes the
 * key, and the getter picks a per-key default, two of which come from string resources.
 */
package com.pelvolin.im.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.im.R;

/**
 * 配置文件
 */
public class ConfigPrefs{

    /**
     * All values live in the private preferences file "com.pelvolin.im.config". Each key string is
     * the stored name, so renaming one loses values already saved. A key must be read with the
     * type it was written with, or SharedPreferences throws ClassCastException; some switches here
     * are strings and others ints.
     */
    public static String FAVOR_BEFORE_BUTTON = "Favor_before_button";
    /**
     * These four names are public static and non-final. getFavorite_notification() compares
     * against their current values, so reassigning one changes which key gets a resource default.
     */
    public static String FAVOR_BEFORE_CONTENT = "Favor_before_content";
    public static String FAVOR_AFTER_BUTTON = "Favor_after_button";
    public static String FAVOR_AFTER_CONTENT = "Favor_after_content";

	/**
	 * Opened once in the constructor; every accessor reads or edits through it.
	 */
	private SharedPreferences prefs;
	/**
	 * Needed only to load the default tip texts in getFavorite_notification(); the shared instance
	 * keeps whatever Context created it.
	 */
	private Context mContext;
    private static ConfigPrefs instance;
	/**
	 * The constructor is public, so extra instances can be made beside the shared one; within one
	 * process they read the same named file.
	 */
	public ConfigPrefs(Context context) {
		super();
		this.mContext = context;
		prefs = context.getSharedPreferences("com.pelvolin.im.config", Context.MODE_PRIVATE);
		Class<Hack> c = Hack.class;
	}

    /**
     * Builds the instance on the first call and returns that same object afterwards; the Context
     * passed on later calls is ignored.
     */
    public static ConfigPrefs getInstance(Context context){
        if(instance == null){
            instance = new ConfigPrefs(context);
        }
        return instance;
    }

    public int getAppClient(){
        // Stored under the key "app_config"; returns 0 until setAppClient() has run.
        return prefs.getInt("app_config", 0);
    }

    public void setAppClient(int verCode){
        // commit() writes synchronously before returning; every setter in this class follows the
        // same pattern.
        prefs.edit().putInt("app_config", verCode).commit();
    }

    public int getAppPlatform(){
        return prefs.getInt("app_platform", 0);
    }

    public void setAppPlatform(int platform){
        prefs.edit().putInt("app_platform", platform).commit();
    }

    public void setDropdownpic(String dropdownpic) {
        prefs.edit().putString("dropdownpic", dropdownpic).commit();
    }

    public String getDropdownpic() {
        // Defaults to null, not "", so callers must check for null; getAppTicks() and
        // getSiteJson() do the same.
        return prefs.getString("dropdownpic", null);
    }

    public long getDeltatime() {
        return prefs.getLong("deltatime", 0);
    }

    public void setDeltatime(long deltatime) {
        prefs.edit().putLong("deltatime", deltatime).commit();
    }

	public String getJPID() {
		return prefs.getString("jpid", "");
	}

	public void setJPID(String jpid) {
        prefs.edit().putString("jpid", jpid).commit();
    }

	
	public void saveAppTicks(String appH5Ticks) {
		prefs.edit().putString("appticks", appH5Ticks).commit();
	}
	public String getAppTicks() {
		return prefs.getString("appticks",null);
	}

	public void setTaobaoCart(int taobaoCart){
        prefs.edit().putInt("taobaoCart", taobaoCart).commit();
	}

	public int getTaobaoCart(){
        // Defaults to -1, so a caller can tell "never set" apart from a stored 0; the order-list
        // getter below also uses -1.
        return prefs.getInt("taobaoCart",-1);
	}

	public void setTaobaoOrderlist(int taobaoOrderlist){
        prefs.edit().putInt("taobaoOrderlist", taobaoOrderlist).commit();
	}

	public int getTaobaoOrderlist(){
        return prefs.getInt("taobaoOrderlist",-1);
	}


	public String getDynamicCookie(String str) {
		return prefs.getString("dynamicCookie","");
	}
	
	public void setDynamicCookie(String dynamicCookie) {
        prefs.edit().putString("dynamicCookie", dynamicCookie).commit();
    }

	public int getShopCarNum(){
		return prefs.getInt("shopcarNum", 0);
	}
	
	public void setShopCarNum(int shopcarNum){
        prefs.edit().putInt("shopcarNum", shopcarNum).commit();
    }

    public Long getSystemTime(){
        // getLong's primitive result is autoboxed into a Long, so the return is never null and is
        // 0 when unset; getStopTime() works the same way.
        return prefs.getLong("systemTime", 0);
    }

	public void setSystemTime(long systemTime){
        prefs.edit().putLong("systemTime", systemTime).commit();
    }

	public void setStopTime(long stopTime){
        prefs.edit().putLong("stopTime", stopTime).commit();
    }

    public Long getStopTime() {
        return prefs.getLong("stopTime",0);
    }

    //游客下单
    public void setGuestSwitch(String guestSwitch){
        prefs.edit().putString("guestSwitch", guestSwitch).commit();
    }

    public String getGuestSwitch(){

        // This switch is a String, not an int like most switches here; unset returns "0", and the
        // remobile switch below follows the same form.
        return prefs.getString("guestSwitch","0");
    }

    public void setRemobileSwitch(String remobile_switch){
    	prefs.edit().putString("remobile_switch", remobile_switch).commit();
    }
    
    public String getRemobileSwitch(){
    	return prefs.getString("remobile_switch", "0");
    }

    /**
     * 保存在线客服url
     */
    public void setServiceOnlineUrl(String url){
        prefs.edit().putString("OnlineUrl", url).commit();
    }

    public String getServiceOnlineUrl(){
        return prefs.getString("OnlineUrl", "");
    }

    /**
     * 客服电话
     */
    public void setServiceOnlinePhone(String phoneNumber){
        prefs.edit().putString("phoneNumber", phoneNumber).commit();
    }

    public String getServiceOnlinePhone(){
        return prefs.getString("phoneNumber", "");
    }
    
    /**
     * ipphone的标识
     * @param ipPhone
     */
    public void setServiceIpPhone(String ipPhone){
    	prefs.edit().putString("ipPhone", ipPhone).commit();
    }
    
    public String getServiceIpPhone(){
    	// When unset, returns a fixed URI-style default instead of an empty string.
    	return prefs.getString("ipPhone", "qimi://shop?type=44&content=4000000000");
    }

    /**
     * 保存缓存时间
     * @param time
     */
    public void saveSiteTime(long time){
        prefs.edit().putLong("site_save_time", time).commit();
    }

    public long getSiteTime(){
        // Returns 0 until saveSiteTime() runs. It is kept apart from getSiteJson(), so the two are
        // written by separate calls and can be out of step.
        return prefs.getLong("site_save_time",0);
    }

    public void saveSiteJson(String site_json){
        prefs.edit().putString("site_json", site_json).commit();
    }

    public String getSiteJson(){
        return prefs.getString("site_json",null);
    }


    /**
     * 是否开启评论
     *
     */
    public void saveCommentSwitch(int comment_switch){
        prefs.edit().putInt("comment_switch", comment_switch).commit();
    }

    public int getCommentSwitch(){
        return prefs.getInt("comment_switch",0);
    }

    /**
     * 保存左侧菜单背景图的地址
     * @param menu_left_bgurl
     */
    public void saveMenuLeftBgurl(String menu_left_bgurl){
        prefs.edit().putString("bgpic_url", menu_left_bgurl).commit();
    }
    public String getMenuLeftBgurl() {
        return prefs.getString("bgpic_url","");
    }

    /**
     * 是否显示左侧菜单背景图
     *
     * @param bgpic_switch
     */
    public void saveBgpicSwitch(int bgpic_switch) {
        prefs.edit().putInt("bgpic_switch", bgpic_switch).commit();
    }

    public int getBgpicSwitch() {
        return prefs.getInt("bgpic_switch",0);
    }

    /**
     * 是否弹加购物车引导
     */
    public void setAddCartGuidSwitch(boolean add_cart_guid_switch) {
        prefs.edit().putBoolean("add_cart_guid_switch", add_cart_guid_switch).commit();
    }

    public boolean getAddCartGuidSwitch() {
        return prefs.getBoolean("add_cart_guid_switch", false);
    }

    public void setMaa(boolean maa) {
        prefs.edit().putBoolean("maa", maa).commit();
    }

    public boolean getMaa() {
        return prefs.getBoolean("maa", false);
    }
    
    //是否拷贝本地数据库
   public boolean getIsCopyAddressDb(){
        // This copy flag and the IsCopySuccess flag below are separate keys, each false until set.
        return prefs.getBoolean("isCopyAddressDb", false);
   }  
   
   public void setIsCopyAddressDb(boolean isCopy){
        prefs.edit().putBoolean("isCopyAddressDb", isCopy).commit();
   }

   public void saveThreeSettings(String three_settings){
       prefs.edit().putString("three_settings",three_settings).commit();
   }

   public String getThreeSettings(){
       return prefs.getString("three_settings","");
   }
   
   /**
    * 是否要切换
    * 
    * @param to_switch
    */
	public void setToSwitch(boolean to_switch){
		prefs.edit().putBoolean("to_switch", to_switch).commit();
	}
	
	public boolean isToSwitch(){
		// Returns false until set; setOfficialVersion() below writes its own key even though its
		// parameter is also named to_switch.
		return prefs.getBoolean("to_switch", false);
	}

	public void setOfficialVersion(boolean to_switch) {
		prefs.edit().putBoolean("official_version", to_switch).commit();
	}
	
	public boolean isOfficialVersion(){
		return prefs.getBoolean("official_version", false);
	}

	/**
	 * 切换的文字内容
	 */
	public void setToSwitchContent(String to_switch_content) {
		prefs.edit().putString("to_switch_content", to_switch_content).commit();
	}
	
	public String getToSwitchContent() {
		return prefs.getString("to_switch_content", "");
	}
	
	public void setToSwitchRuleId(String ruleId) {
		prefs.edit().putString("to_switch_ruleId", ruleId).commit();
	}
	
	public String getToSwitchRuleId() {
		// The rule ID is kept as text and defaults to "0" rather than "".
		return prefs.getString("to_switch_ruleId", "0");
	}

	public void setApp_guid_toswitch(int app_guid_toswitch) {
		// Paired with getApp_guid_toswitch() further down, which returns 0 when unset.
		prefs.edit().putInt("app_guid_toswitch", app_guid_toswitch).commit();
	}

	public void saveFavorite_notification(String Index,String noti){
		// Any string becomes a key here, but the getter only reads back the four FAVOR_ constants;
		// a value saved under any other key reads back as "" through the getter, whatever was
		// stored.
		prefs.edit().putString(Index, noti).commit();
	}
	public String getFavorite_notification(String Index){
        // Example: with nothing stored, FAVOR_BEFORE_CONTENT returns the tip_collect resource text
        // and FAVOR_BEFORE_BUTTON returns ""; a stored value is returned instead of these
        // defaults.
        if(FAVOR_BEFORE_BUTTON.equals(Index)){
            return prefs.getString(Index, "");
        }
        else if (FAVOR_BEFORE_CONTENT.equals(Index)) {
            // Loads the resource string on every call, even when a value is stored, because Java
            // evaluates the default argument before getString runs.
            return prefs.getString(Index, mContext.getResources().getString(R.string.tip_collect));
        }
        else if (FAVOR_AFTER_BUTTON.equals(Index)) {
            return prefs.getString(Index, "");
        }
        else if (FAVOR_AFTER_CONTENT.equals(Index)) {
            return prefs.getString(Index, mContext.getResources().getString(R.string.tip_collected));
        }
        // Keys other than the four constants return "" without reading prefs.
        return "";
	}
	
	public int getApp_guid_toswitch() {
		return prefs.getInt("app_guid_toswitch", 0);
	}

    public void setUrlList(String urlList) {
        prefs.edit().putString("url_list", urlList).commit();
    }

    public String getUrlList() {
        // The default is the text "{}", an empty JSON object, rather than "" or null.
        return prefs.getString("url_list", "{}");
    }

    public void setEnableProtobuf(boolean enable) {
        prefs.edit().putBoolean("enable_protobuf", enable).commit();
    }

    public boolean getEnableProtobuf() {
        // Boolean feature switches like this one default to false when unset.
        return prefs.getBoolean("enable_protobuf", false);
    }

    public void setSaleEnable(boolean enable) {
        prefs.edit().putBoolean("enable_sale", enable).commit();
    }

    public boolean getEnableSale() {
        return prefs.getBoolean("enable_sale", false);
    }
    public void setIsCopySuccessDb(boolean IsCopySuccess){
        prefs.edit().putBoolean("IsCopySuccess", IsCopySuccess).commit();
    }

    public boolean getIsCopySuccessDb(){
        return prefs.getBoolean("IsCopySuccess",false);
    }

    public int getDbVersion(){
        // Returns a fixed nonzero int when unset; once setDbVersion() stores a value, that value
        // replaces it.
        return prefs.getInt("version",2014103101);
    }

    public void setDbVersion(int version){
        prefs.edit().putInt("version", version).commit();
    }
    public void setLeftPersonalCenter(int optInt) {
        prefs.edit().putInt("leftPersonalCenter", optInt).commit();
    }

    public void setAboutPelvolin(int optInt) {
        prefs.edit().putInt("aboutPelvolin", optInt).commit();

    }

    public void setMall(int optInt) {
        prefs.edit().putInt("mall", optInt).commit();
    }

    public int getLeftPersonalCenter() {
        // These menu switches default to 1 when unset, unlike most ints here, which default to 0.
        return prefs.getInt("leftPersonalCenter", 1);
    }

    public int getAboutPelvolin() {
        return prefs.getInt("aboutPelvolin", 1);
    }

    public int getMall() {
        return prefs.getInt("mall", 1);
    }

    public void setHomePersonalcenter(int optInt) {
        prefs.edit().putInt("homePersonalcenter", optInt).commit();
    }

    public void setFavorite(int optInt) {
        prefs.edit().putInt("favorite", optInt).commit();
    }

    public void setCart(int optInt) {
        prefs.edit().putInt("cart", optInt).commit();
    }


    public int getHomePersonalcenter() {
        return prefs.getInt("homePersonalcenter", 1);
    }

    public int getFavorite() {
        return prefs.getInt("favorite", 1);
    }

    public int getCart() {
        // Defaults to 2, not 1 like the neighbouring menu switches.
        return prefs.getInt("cart", 2);
    }

    public void setSignin(int optInt) {
        prefs.edit().putInt("signin", optInt).commit();
    }

    public int getSignin() {
        return prefs.getInt("signin", 1);
    }



    public void setFred_type(int fred_type) {
        prefs.edit().putInt("fred_type", fred_type).commit();
    }


    public int getFred_type() {
        return prefs.getInt("fred_type", 0);
    }

    public void setFrid(int fridType) {
        prefs.edit().putInt("frid", fridType).commit();
    }

    public int getFrid() {
        return prefs.getInt("frid", 0);
    }
    public void setFred_state(int fred_state) {
        prefs.edit().putInt("fred_state", fred_state).commit();
    }

    public int getFred_state(){
        return prefs.getInt("fred_state",0);
    }

    public String getUid(){
        // Returns "" rather than null when no uid is stored.
        return prefs.getString("uid","");
    }
    public void setUid(String uid){
        prefs.edit().putString("uid", uid).commit();
    }
    
    /**
     * 设置新标签的显示和隐藏
     * @param item
     * @param isShow
     */
    public void setItemNewHasClick(String item,boolean isShow){
    	// The key is item plus "_new": item "cart" is stored as "cart_new". The flag is written
    	// exactly as passed.
    	prefs.edit().putBoolean(item+"_new", isShow).commit();
    }

    /**
     * 得到新标签的显示和隐藏
     * @param item
     * @return
     */
    public boolean getItemNewHasClick(String item){
        // Unset items read false; the item name must match the one used when saving, including
        // case.
        return prefs.getBoolean(item+"_new",false);
    }

    /**
     * 是否获取utype
     * 
     * @param is_get_utype
     */
	public void setUtypeSwitch(int is_get_utype) {
		prefs.edit().putInt("is_get_utype", is_get_utype).commit();
	}

	public int getUtypeSwitch() {
		// Defaults to 1 rather than 0 when unset.
		return prefs.getInt("is_get_utype", 1);
	}
    /**
     * 是否显示获取coupons
     *
     * @param coupons
     */
    public void setShowCouponsSwitch(int coupons) {
        prefs.edit().putInt("show_coupons", coupons).commit();
    }

    public int getShowCouponsSwitch() {
        return prefs.getInt("show_coupons", 0);
    }

    /**
     * 是否向服务器请求小红点
     *
     * @param request_redpoint
     */
    public void setRedpointSwitch(int request_redpoint) {
        prefs.edit().putInt("request_redpoint", request_redpoint).commit();
    }

    public int getRedpointSwitch() {
        return prefs.getInt("request_redpoint", 0);
    }

    public void setPersonalConfig(int optInt) {
        prefs.edit().putInt("personalConfig", optInt).commit();
    }

    public int getPersonalConfig() {

        return prefs.getInt("personalConfig", 1);
    }

	public void setIsMuserHttps(int is_muser_https) {
		prefs.edit().putInt("is_muser_https", is_muser_https).commit();
	}

	public int getIsMuserHttps() {
		// Both HTTPS switches default to 1 when unset.
		return prefs.getInt("is_muser_https", 1);
	}

	public void setIsMtradeHttps(int is_mtrade_https) {
		prefs.edit().putInt("is_mtrade_https", is_mtrade_https).commit();
	}

	public int getIsMtradeHttps() {
		return prefs.getInt("is_mtrade_https", 1);
	}
	public void setUtmQuickLogin(int utmQuickLogin) {
		// Stored under "is_quicklogin", a key that differs from the method name.
		prefs.edit().putInt("is_quicklogin", utmQuickLogin).commit();
	}
	
	public int getUtmQuickLogin() {
		return prefs.getInt("is_quicklogin", 0);
	}

    public void setAppPackage(String packageName) {
        prefs.edit().putString("packageName", packageName).commit();
    }

    public String getAppPackage() {
        // When unset, returns a fixed package-name string rather than "".
        return prefs.getString("packageName", "com.pelvolin.ui");
    }

    public void setIsShowPhone(boolean isShowPhone) {
        prefs.edit().putBoolean("isShowPhone", isShowPhone).commit();
    }

    public boolean isShowPhone() {
        return prefs.getBoolean("isShowPhone", false);
    }

    public void setAppUtm(String utm) {
        prefs.edit().putString("utm", utm).commit();
    }

    public String getAppUtm() {
        // The UTM value defaults to "0" as text.
        return prefs.getString("utm", "0");
    }

	public void setAppVersion(String strVersion) {
		prefs.edit().putString("appVersion", strVersion).commit();
	}

	public String getAppVersion() {
		// Returns an empty string until setAppVersion() stores a value.
		return prefs.getString("appVersion", "");
	}
}
