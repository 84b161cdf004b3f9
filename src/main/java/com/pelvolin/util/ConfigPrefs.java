/*
 * Keeps app configuration in one private SharedPreferences file as typed getter and setter pairs,
 * each tied to a fixed key and to a default that is returned when nothing was saved. getInstance
 * creates one shared object on first use, which holds the application Context and the preferences
 * handle. Setters on this file write through edit().apply(), which updates the in-memory values at
 * once and saves to disk in the background, so a getter called right after already sees the new
 * value. setUrlList alone writes through PreferencesManager instead, and getFavorite_notification
 * falls back to string resources for two keys.
 */
package com.pelvolin.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.manager.core.PreferencesManager;
import com.pelvolin.ui.R;

import java.util.HashSet;
import java.util.Set;

/**
 * 信息配置
 */
public class ConfigPrefs {

    /**
     * Set by the first getInstance call and returned by every later one; the Context given on
     * those later calls is not used.
     */
    private static ConfigPrefs instance;
    /**
     * Opened once in the constructor on the file "com.pelvolin.lib.config" with MODE_PRIVATE, so
     * only the calling app can read it.
     */
    private SharedPreferences prefs;
    /**
     * Used only by getFavorite_notification to load default text from string resources.
     */
    private Context mContext;

    static {
        // The print never runs, because Boolean.FALSE unboxes to false; the block only gives the
        // class a reference to Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public ConfigPrefs(Context context) {
        // Keeping the application context instead of the caller's means the long-lived shared
        // object does not hold an Activity or other short-lived component. The preferences are
        // opened from the caller's context, but getSharedPreferences returns the same object for a
        // given name across the process, so a ConfigPrefs built directly with new shares its
        // values with the one from getInstance.
        mContext = context.getApplicationContext();
        prefs = context.getSharedPreferences("com.pelvolin.lib.config",
                Context.MODE_PRIVATE);
    }

    /**
     * Builds the shared object from the first caller's context; if that first context is null, the
     * constructor fails at getApplicationContext with a NullPointerException and instance stays
     * null.
     */
    public static ConfigPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigPrefs(context);
        }
        return instance;
    }

    /**
     * 获取app在服务端的渠道 对应mapi_other_config的 “客户端”字段
     */
    public int getAppClient() {
        // Returns 0 until setAppClient stores a value; getAppPlatform below follows the same rule
        // under its own key.
        return prefs.getInt("app_config", 0);
    }

    public void setAppClient(int app_config) {
        prefs.edit().putInt("app_config", app_config).apply();
    }

    /**
     * 对应mapi_other_config的 “平台方”字段
     */
    public int getAppPlatform() {
        return prefs.getInt("app_platform", 0);
    }

    public void setAppPlatform(int appPlatform) {
        prefs.edit().putInt("app_platform", appPlatform).apply();
    }

    public void setDropdownpic(String appverison) {
        prefs.edit().putString("dropdownpic", appverison).apply();
    }

    public String getDropdownpic() {
        // Returns null, not an empty string, when nothing was saved; getAppTicks and getSiteJson
        // behave the same way, while the other string getters here return a non-null default.
        return prefs.getString("dropdownpic", null);
    }

    public long getDeltatime() {
        return prefs.getLong("deltatime", 0);
    }

    public void setDeltatime(long deltatime) {
        prefs.edit().putLong("deltatime", deltatime).apply();
    }

    public String getJPID() {
        return prefs.getString("jpid", "");
    }

    public void setJPID(String jpid) {
        prefs.edit().putString("jpid", jpid).apply();
    }

    public void saveAppTicks(String appTicks) {
        prefs.edit().putString("appticks", appTicks).apply();
    }

    public String getAppTicks() {
        return prefs.getString("appticks", null);
    }

    public void setTaobaoCart(int taobaocart) {
        prefs.edit().putInt("taobaoCart", taobaocart).apply();
    }

    public int getTaobaoCart() {
        // Returns -1 when never set, which stays distinct from a stored 0; getTaobaoOrderlist uses
        // the same -1 default.
        return prefs.getInt("taobaoCart", -1);
    }

    public void setTaobaoOrderlist(int taobaoorderlist) {
        prefs.edit().putInt("taobaoOrderlist", taobaoorderlist).apply();
    }

    public int getTaobaoOrderlist() {
        return prefs.getInt("taobaoOrderlist", -1);
    }

    public String getDynamicCookie(String url) {
        // The url argument takes no part in the lookup: every call returns the one value saved by
        // setDynamicCookie, or "" if there is none.
        return prefs.getString("dynamicCookie", "");
    }

    public void setDynamicCookie(String dynamicCookie) {
        prefs.edit().putString("dynamicCookie", dynamicCookie).apply();
    }

    public int getShopCarNum() {
        return prefs.getInt("shopcarNum", 0);
    }

    public void setShopCarNum(int num) {
        prefs.edit().putInt("shopcarNum", num).apply();
    }

    public Long getSystemTime() {
        // getLong yields a primitive that is autoboxed into Long, so the result is never null and
        // is 0 when unset; getStopTime works the same way.
        return prefs.getLong("systemTime", 0);
    }

    public void setSystemTime(long systemTime) {
        prefs.edit().putLong("systemTime", systemTime).apply();
    }

    public void setStopTime(long stopTime) {
        prefs.edit().putLong("stopTime", stopTime).apply();
    }

    public Long getStopTime() {
        return prefs.getLong("stopTime", 0);
    }

    public void setIs_randomkeyboard(String is_randomkeyboard) {
        prefs.edit().putString("is_randomkeyboard", is_randomkeyboard).apply();
    }

    public String getIs_randomkeyboard() {
        // The switch is kept as a String and reads as "0" until it is set; setRemobileSwitch and
        // getRemobileSwitch follow the same pattern.
        return prefs.getString("is_randomkeyboard", "0");
    }

    public void setRemobileSwitch(String remobileSwitch) {
        prefs.edit().putString("remobile_switch", remobileSwitch).apply();
    }

    public String getRemobileSwitch() {
        return prefs.getString("remobile_switch", "0");
    }

    public void setServiceOnlineUrl(String ServiceOnlineUrl) {
        prefs.edit().putString("ServiceOnlineUrl", ServiceOnlineUrl).apply();
    }

    public String getServiceOnlineUrl() {
        return prefs.getString("ServiceOnlineUrl", "");
    }

    public void setServiceOnlinePhone(String setphone) {
        prefs.edit().putString("phoneNumber", setphone).apply();
    }

    public String getServiceOnlinePhone() {
        return prefs.getString("phoneNumber", "");
    }

    public void setServiceIpPhone(String setphone) {
        prefs.edit().putString("ipPhone", setphone).apply();
    }

    public String getServiceIpPhone() {
        // Unlike the other two service getters, this one falls back to a built-in link string
        // instead of "" when no value was saved.
        return prefs.getString("ipPhone", "qimi://pelvolin?type=44&content=4000090909");
    }

    public void saveSiteTime(long val) {
        prefs.edit().putLong("site_save_time", val).apply();
    }

    public long getSiteTime() {
        // Returns 0 when unset. The time and the JSON from saveSiteJson are written by separate
        // apply calls, so nothing here ties a stored time to a particular stored JSON.
        return prefs.getLong("site_save_time", 0);
    }

    public void saveSiteJson(String data) {
        prefs.edit().putString("site_json", data).apply();
    }

    public String getSiteJson() {
        return prefs.getString("site_json", null);
    }

    public void saveCommentSwitch(int data) {
        prefs.edit().putInt("comment_switch", data).apply();
    }

    public int getCommentSwitch() {
        return prefs.getInt("comment_switch",0);
    }

    public void setAddCartGuidSwitch(boolean add_cart_guid_switch) {
        prefs.edit().putBoolean("add_cart_guid_switch", add_cart_guid_switch).apply();
    }

    public boolean getAddCartGuidSwitch() {
        return prefs.getBoolean("add_cart_guid_switch", false);
    }

    public void setMaaOrHttpDns(int data) {
        prefs.edit().putInt("maaorhttpdns", data).apply();
    }

    public int getMaaOrHttpDns() {
        return prefs.getInt("maaorhttpdns",0);
    }

    public void setWebviewProxy(int maaorhttpdns) {
        prefs.edit().putInt("webviewproxy", maaorhttpdns).apply();
    }

    public int getWebviewProxy() {
        return prefs.getInt("webviewproxy",0);
    }

    public boolean getIsCopyAddressDb() {
        // Read under the key "isCopyAddressDb"; getIsCopySuccessDb uses the distinct key
        // "IsCopySuccess", and both default to false.
        return prefs.getBoolean("isCopyAddressDb",false);
    }

    public void setIsCopyAddressDb(boolean data) {
        prefs.edit().putBoolean("isCopyAddressDb",data).apply();
    }

    public void saveThreeSettings(String data) {
        prefs.edit().putString("three_settings",data).apply();
    }

    public String getThreeSettings() {
        return prefs.getString("three_settings","");
    }

    public void setToSwitch(boolean to_switch) {
        prefs.edit().putBoolean("to_switch", to_switch).apply();
    }

    public boolean isToSwitch() {
        return prefs.getBoolean("to_switch", false);
    }

    /**
     * Keys shared by saveFavorite_notification and getFavorite_notification. They are public but
     * not final, so reassigning one changes which stored key the getter matches and which default
     * it chooses.
     */
    public static String FAVOR_BEFORE_BUTTON = "Favor_before_button";
    public static String FAVOR_BEFORE_CONTENT = "Favor_before_content";
    public static String FAVOR_AFTER_BUTTON = "Favor_after_button";
    public static String FAVOR_AFTER_CONTENT = "Favor_after_content";

    public void setOfficialVersion(boolean official_version) {
        prefs.edit().putBoolean("official_version", official_version).apply();
    }

    public boolean isOfficialVersion() {
        return prefs.getBoolean("official_version", false);
    }

    public void setApp_guid_toswitch(int app_guid_toswitch) {
        prefs.edit().putInt("app_guid_toswitch", app_guid_toswitch).apply();
    }

    /**
     * Accepts any key, not only the four FAVOR_* names; a value saved under any other key is
     * stored, but getFavorite_notification still returns "" for that key.
     */
    public void saveFavorite_notification(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * Matches the key against the four FAVOR_* constants in turn and picks a default for each: the
     * two button keys fall back to "", and the two content keys fall back to the tip_collect or
     * tip_collected resource string. Example: with nothing saved, FAVOR_AFTER_CONTENT returns the
     * tip_collected text, and an unrecognized key returns "". The resource string is built as the
     * getString argument, so for a content key it is loaded on every call, even when a saved value
     * exists.
     */
    public String getFavorite_notification(String key) {
        if (FAVOR_BEFORE_BUTTON.equals(key)) {
            return prefs.getString(key, "");
        }
        if (FAVOR_BEFORE_CONTENT.equals(key)) {
            return prefs.getString(key, mContext.getResources().getString(R.string.tip_collect));
        }
        if (FAVOR_AFTER_BUTTON.equals(key)) {
            return prefs.getString(key, "");
        }
        if (FAVOR_AFTER_CONTENT.equals(key)) {
            return prefs.getString(key, mContext.getResources().getString(R.string.tip_collected));
        }
        return "";
    }

    public int getApp_guid_toswitch() {
        return prefs.getInt("app_guid_toswitch", 0);
    }

    public void setEnableProtobuf(boolean enable_protobuf) {
        prefs.edit().putBoolean("enable_protobuf", enable_protobuf).apply();
    }

    public boolean getEnableProtobuf() {
        return prefs.getBoolean("enable_protobuf", false);
    }

    public void setSaleEnable(boolean enable_sale) {
        prefs.edit().putBoolean("enable_sale", enable_sale).apply();
    }

    public boolean getEnableSale() {
        return prefs.getBoolean("enable_sale", false);
    }


    public void setIsCopySuccessDb(boolean data) {
        prefs.edit().putBoolean("IsCopySuccess",data ).apply();
    }

    public boolean getIsCopySuccessDb() {
        return prefs.getBoolean("IsCopySuccess",false);
    }

    public int getDbVersion() {
        // Returns 2014103101 until setDbVersion stores another number; the key is the plain name
        // "version".
        return prefs.getInt("version", 2014103101);
    }

    public void setDbVersion(int version) {
        prefs.edit().putInt("version" , version).apply();
    }

    /**
     * 我的页签中常用功能位置
     * @param position
     */
    public void setHomePersonalcenter(int position){
        prefs.edit().putInt("homePersonalcenter", position).apply();
    }
    /**
     * 我的页签中常用功能位置
     * @param position
     */
    public void setFavorite(int position){
        prefs.edit().putInt("favorite", position).apply();
    }
    /**
     * 我的页签中常用功能位置
     * @param position
     */
    public void setCart(int position){
        prefs.edit().putInt("cart", position).apply();
    }

    /**
     * 获取我的页签中常用功能位置
     */
    public int getHomePersonalcenter(){
        // Until the setters above run, getHomePersonalcenter and getFavorite both return 1 and
        // getCart returns 2, so two of the three positions start out equal.
        return prefs.getInt("homePersonalcenter",1);
    }

    public int getFavorite(){
        return prefs.getInt("favorite",1);
    }

    public int getCart(){
        return prefs.getInt("cart",2);
    }

    public void setSignin(int value) {
        prefs.edit().putInt("signin", value).apply();
    }

    public int getSignin() {
        return prefs.getInt("signin", 1);
    }

    public String getUid() {
        return prefs.getString("uid", "");
    }

    public void setUid(String uid) {
        prefs.edit().putString("uid", uid).apply();
    }

    public void setUtypeSwitch(int value) {
        prefs.edit().putInt("is_get_utype", value).apply();
    }

    public int getUtypeSwitch() {
        return prefs.getInt("is_get_utype", 1);
    }

    public void setRedpointSwitch(int value) {
        prefs.edit().putInt("request_redpoint", value).apply();
    }

    public int getRedpointSwitch() {
        return prefs.getInt("request_redpoint", 0);
    }

    public void setPersonalConfig(int value) {
        prefs.edit().putInt("personalConfig", value).apply();
    }

    public int getPersonalConfig() {
        return prefs.getInt("personalConfig", 1);
    }

    public void setIsApiHttps(int value) {
        prefs.edit().putInt("is_api_https", value).apply();
    }

    /**
     * Each of the four https switches (api, mapi, muser, mtrade) reads as 1, not 0, when the value
     * was never stored.
     */
    public int getIsApiHttps() {
        return prefs.getInt("is_api_https", 1);
    }

    public void setIsMapiHttps(int value) {
        prefs.edit().putInt("is_mapi_https", value).apply();
    }

    public int getIsMapiHttps() {
        return prefs.getInt("is_mapi_https", 1);
    }

    public void setIsMuserHttps(int value) {
        prefs.edit().putInt("is_muser_https", value).apply();
    }

    public int getIsMuserHttps() {
        return prefs.getInt("is_muser_https", 1);
    }

    public void setIsMtradeHttps(int value) {
        prefs.edit().putInt("is_mtrade_https", value).apply();
    }

    public int getIsMtradeHttps() {
        return prefs.getInt("is_mtrade_https", 1);
    }

    public int getIsUploadLog() {
        // The upload-log and show switches read 0 when unset, and getUploadLogUrl returns "" in
        // the same case.
        return prefs.getInt("is_upload_log", 0);
    }
    public void setIsUploadLog(int value) {
        prefs.edit().putInt("is_upload_log", value).apply();
    }

    public int getIsShowSwitch() {
        return prefs.getInt("is_show_switch", 0);
    }
    public void setIsShowSwitch(int value) {
        prefs.edit().putInt("is_show_switch", value).apply();
    }

    public String getUploadLogUrl() {
        return prefs.getString("upload_log_url", "");
    }
    public void setUploadLogUrl(String url) {
        prefs.edit().putString("upload_log_url", url).apply();
    }

    public void setUtmQuickLogin(int value) {
        prefs.edit().putInt("is_quicklogin", value).apply();
    }

    public int getUtmQuickLogin() {
        return prefs.getInt("is_quicklogin", 0);
    }

    //是否有首页tab角标
    public final static int FLAG_HAS_HOME_CORNER = 1;
    public final static int FLAG_NO_HOME_CORNER = 0;

    public String getHomeCornerLogo() {
        return prefs.getString("home_corner_logo", "");
    }

    public void setHomeCornerLogo(String home_corner_logo) {
        prefs.edit().putString("home_corner_logo", home_corner_logo).apply();
    }

    public String getHomeCornerJumpUrl() {
        return prefs.getString("home_corner_link", "");
    }

    public void setHomeCornerJumpUrl(String home_corner_link) {
        prefs.edit().putString("home_corner_link", home_corner_link).apply();
    }

    public int getHasHomeCornerIcon() {
        // Defaults to FLAG_NO_HOME_CORNER (0). setHasHomeCornerIcon stores any int, so a value
        // other than the two FLAG constants can be saved and is returned as it was stored.
        return prefs.getInt("has_home_corner_icon", FLAG_NO_HOME_CORNER);
    }

    public void setHasHomeCornerIcon(int hasIcon) {
        prefs.edit().putInt("has_home_corner_icon", hasIcon).apply();
    }

    public int getOrderToPayTipTime() {
        // When unset, the default is 1000 * 60 * 15 = 900000, computed in int arithmetic well
        // below Integer.MAX_VALUE, so it does not overflow.
        return prefs.getInt("orderToPayTipTime", 1000 * 60 * 15);
    }

    public void setOrderToPayTipTime(int orderToPayTipTime) {
        prefs.edit().putInt("orderToPayTipTime", orderToPayTipTime).apply();
    }

    /**
     * 根据aliasName获取根据服务端或者新浪微博等平台
     */
    public String getSharePlatforms() {
        return prefs.getString("sharePlatforms", "");
    }

    /**
     * 设置分享的平台名字
     *
     * @param sharePlatform
     */
    public void setSharePlatforms(String sharePlatform) {
        prefs.edit().putString("sharePlatforms", sharePlatform).apply();
    }

    public void setXiaomi_Switch(String xiaomi_login_switch) {
        prefs.edit().putString("xiaomi_login_switch", xiaomi_login_switch).apply();
    }

    public String getXiaomiLoginSwitch() {
        // Like is_randomkeyboard, both login switches are strings that read as "0" until they are
        // set.
        return prefs.getString("xiaomi_login_switch", "0");
    }

    public void setHuawei_Switch(String huawei_login_switch) {
        prefs.edit().putString("huawei_login_switch", huawei_login_switch).apply();
    }

    public String getHuaweiLoginSwitch() {
        return prefs.getString("huawei_login_switch", "0");
    }

    public Long getCloseNotificationDate() {
        return prefs.getLong("close_notification_date", 0L);
    }

    /**
     * putLong takes a primitive long, so passing null here throws a NullPointerException when the
     * Long is unboxed; the getter above returns 0 when nothing was saved.
     */
    public void setCloseNotificationDate(Long date) {
        prefs.edit().putLong("close_notification_date", date).apply();
    }

    public void setIndexSwitch(int index_switch) {
        prefs.edit().putInt("index_switch", index_switch).apply();
    }

    public int getIndexSwitch() {
        return prefs.getInt("index_switch", 0);
    }

    public void setIndexDays(int index_days) {
        prefs.edit().putInt("index_days", index_days).apply();
    }

    public int getIndexDays() {
        // Returns 10 when unset; getFavDays below defaults to 5 in the same way.
        return prefs.getInt("index_days", 10);
    }

    public void setFavSwitch(int fav_switch) {
        prefs.edit().putInt("fav_switch", fav_switch).apply();
    }

    public int getFavSwitch() {
        return prefs.getInt("fav_switch", 0);
    }

    public void setFavDays(int fav_days) {
        prefs.edit().putInt("fav_days", fav_days).apply();
    }

    public int getFavDays() {
        return prefs.getInt("fav_days", 5);
    }

    /**
     * Copies the array into a HashSet before saving, so duplicates collapse and the order is lost;
     * a null array writes nothing and the earlier set stays. Example: {"a", "b", "a"} is stored as
     * the two strings a and b.
     */
    public void setIndexMsg(String[] index_msg) {
        if (index_msg != null) {
            Set<String> set = new HashSet<String>();
            for(int index=0;index<index_msg.length;index++){
                set.add(index_msg[index]);
            }
            prefs.edit().putStringSet("index_msg", set).apply();
        }
    }

    /**
     * Builds a new array from the stored set, or an empty array when nothing was saved; the
     * element order follows the set's iteration, not the order given to setIndexMsg.
     */
    public String[] getIndexMsg() {
        Set<String> set = prefs.getStringSet("index_msg", new HashSet<String>());
        return set.toArray(new String[set.size()]);
    }

    /**
     * Same rules as setIndexMsg under the "fav_msg" key: duplicates collapse, order is lost and a
     * null array is ignored.
     */
    public void setFavMsg(String[] fav_msg) {
        if (fav_msg != null) {
            Set<String> set = new HashSet<String>();
            for(int index=0;index<fav_msg.length;index++){
                set.add(fav_msg[index]);
            }
            prefs.edit().putStringSet("fav_msg", set).apply();
        }
    }

    /**
     * Mirror of getIndexMsg for "fav_msg", returning an empty array when nothing is stored.
     */
    public String[] getFavMsg() {
        Set<String> set = prefs.getStringSet("fav_msg", new HashSet<String>());
        return set.toArray(new String[set.size()]);
    }

    public void setCurrentTime(long currentTime) {
        prefs.edit().putLong("system_notice_current_time", currentTime).apply();
    }

    /**
     * The server's url list (JSON object); ApiUrlUtils reads it as the preference "setting_url_list".
     */
    public void setUrlList(String urlList) {
        // Unlike every other setter here, this one writes through PreferencesManager, not prefs.
        PreferencesManager.putString("setting_url_list", urlList);
    }

    public void setLeftPersonalCenter(int value) {
        prefs.edit().putInt("leftPersonalCenter", value).apply();
    }

    public int getLeftPersonalCenter() {
        return prefs.getInt("leftPersonalCenter", 1);
    }

    public void setAboutPelvolin(int value) {
        prefs.edit().putInt("aboutPelvolin", value).apply();
    }

    public int getAboutPelvolin() {
        return prefs.getInt("aboutPelvolin", 1);
    }

    public void setMall(int value) {
        prefs.edit().putInt("mall", value).apply();
    }

    public int getMall() {
        return prefs.getInt("mall", 1);
    }

    public void setGuestSwitch(String guestSwitch) {
        prefs.edit().putString("guestSwitch", guestSwitch).apply();
    }

    public String getGuestSwitch() {
        return prefs.getString("guestSwitch", "");
    }

    public void setMaa(boolean maa) {
        prefs.edit().putBoolean("maa", maa).apply();
    }

    public boolean getMaa() {
        return prefs.getBoolean("maa", false);
    }

    public void saveMenuLeftBgurl(String menu_left_bgurl) {
        prefs.edit().putString("bgpic_url", menu_left_bgurl).apply();
    }

    public String getMenuLeftBgurl() {
        return prefs.getString("bgpic_url", "");
    }

    public void saveBgpicSwitch(int bgpic_switch) {
        prefs.edit().putInt("bgpic_switch", bgpic_switch).apply();
    }

    public int getBgpicSwitch() {
        return prefs.getInt("bgpic_switch", 0);
    }

    public void setToSwitchContent(String to_switch_content) {
        prefs.edit().putString("to_switch_content", to_switch_content).apply();
    }

    public void setShowCouponsSwitch(int coupons) {
        prefs.edit().putInt("show_coupons", coupons).apply();
    }

    public int getShowCouponsSwitch() {
        return prefs.getInt("show_coupons", 0);
    }

    public void setFred_type(int fred_type) {
        prefs.edit().putInt("fred_type", fred_type).apply();
    }

    public int getFred_type() {
        return prefs.getInt("fred_type", 0);
    }

    public int getFrid() {
        return prefs.getInt("frid", 0);
    }

    public void setFrid(int frid) {
        prefs.edit().putInt("frid", frid).apply();
    }

    public void setFred_state(int fred_state) {
        prefs.edit().putInt("fred_state", fred_state).apply();
    }

    public int getFred_state() {
        return prefs.getInt("fred_state", 0);
    }

    /** Whether the left menu's item has been opened since its NEW mark appeared. */
    public boolean getItemNewHasClick(String item) {
        // Each item has its own key, made by adding the item name to a fixed prefix; for item
        // "mall" the key is "item_new_click_mall". An item that was never marked reads false, and
        // a null item becomes the key "item_new_click_null" through string concatenation.
        return prefs.getBoolean("item_new_click_" + item, false);
    }

    /**
     * Writes under the same per-item key that getItemNewHasClick reads, so true and false toggle
     * that one entry.
     */
    public void setItemNewHasClick(String item, boolean clicked) {
        prefs.edit().putBoolean("item_new_click_" + item, clicked).apply();
    }
}
