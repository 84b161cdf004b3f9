/*
 * Fetches start-up configuration from the server on background tasks and applies it to SiteConfig,
 * ConfigPrefs, PushPrefs and CacheManager, then broadcasts refresh intents. Several entry points
 * share the same pipeline: a response is applied only when its code is "1000", setSite stores site
 * and switch values, isDownloadDropdownPic reads what setSite wrote, and saveMenuToSP caches menu
 * lists. The variants differ in extras: patch and plugin updates, banner caching, or a caller
 * callback. Other methods run version checks, phone-info upload, jump logging and local
 * notifications. All static helpers share mContext, and the event-bus path also needs
 * initConfigureEventBus to be called first.
 */
package com.pelvolin.manager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.lib.AppEngine;
import com.pelvolin.bean.ConfigBean;
import com.pelvolin.bean.JPSearchBean;
import com.pelvolin.bean.JumpRule;
import com.pelvolin.bean.MapBean;
import com.pelvolin.bean.NotiListBean;
import com.pelvolin.bean.PicLogo;
import com.pelvolin.bean.PluginBean;
import com.pelvolin.bean.PolicyBean;
import com.pelvolin.bean.QuickEntryBean;
import com.pelvolin.bean.Site;
import com.pelvolin.bean.SiteConfig;
import com.pelvolin.manager.core.CacheManager;
import com.pelvolin.manager.core.CallBack;
import com.pelvolin.lib.Callback;
import com.pelvolin.lib.MyAsyncTask;
import com.pelvolin.net.ConfigureNet;
import com.pelvolin.net.MenuSwitchManager;
import com.pelvolin.push.NotificationManage;
import com.pelvolin.push.PushPrefs;
import com.pelvolin.ui.shoppingcart.manager.ShoppingBagManager;
import com.pelvolin.ui.start.bean.Config;
import com.pelvolin.statist.StatistPrefs;
import com.pelvolin.ui.JPAPP;
import com.pelvolin.ui.login.JPLoginTask;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.DownLoaderDBTask;
import com.pelvolin.util.JPImageUtil;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;
import com.pelvolin.util.notifiation.JpNotifiationManager;
import com.mato.sdk.proxy.Proxy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

/**
 * 懒加载的单列模式
 * 这里单列会在内存中一直存在
 * 这里面的东西最好是生命周期和APP一样长的。
 */
public class ConfigureManager {

    /**
     * Read once when the class is loaded. Every static helper uses it for prefs, broadcasts, Glide
     * loads and the files directory.
     */
    private static Context mContext = AppEngine.getApplication();

    private ConfigureManager(){
    }

    /**
     * The holder defers creating the singleton until getInstance is first called.
     */
    private static class LocalInstance{
        private static final ConfigureManager instance = new ConfigureManager();
    }

    public static ConfigureManager getInstance(){
        return LocalInstance.instance;
    }

    protected static final String TAG = "ConfigureManager";


    /**
     * Must run before any String posted on the configure bus can reach requestSettingStartInfo,
     * because registering is what makes this singleton a subscriber.
     */
    public void initConfigureEventBus(){
        ConfigureEventBusManager.getInstance().register(this);
    }

    @Subscriber
    public void requestSettingStartInfo(String opt){
        JPLog.i(TAG, opt);
        // A new request starts only when MyAsyncTask.isFinish reports the previous task finished,
        // so events that arrive while one is running do not launch duplicates.
        if(MyAsyncTask.isFinish(task)){
            task = new MyAsyncTask<Void, Void, MapBean>(){
                @Override
                protected MapBean doInBackground(Void... nothing) {
                    MapBean bean = ConfigureNet.getSettingStartDataNet("setting/init");
                    // Only a "1000" code causes the response to be applied; any other code returns
                    // the bean unchanged.
                    if ("1000".equals(bean.getCode())) {
                        SiteConfig config = SiteConfig.getInstance();
                        ConfigPrefs prefs = ConfigPrefs.getInstance(mContext);
                        // setSite must run first, since it stores dropdown_pic into SiteConfig and
                        // isDownloadDropdownPic reads it back from there.
                        setSite(bean, config, prefs);
                        isDownloadDropdownPic(config, prefs);
                        saveMenuToSP(bean);
                    }
                    return bean;
                }
            }.doExecute();
        }
    }

    /**
     * Holds the last event-driven request so the isFinish check above can see whether it is still
     * running.
     */
    AsyncTask<Void, Void, MapBean> task;
    /** 请求启动配置信息使用的类*/
    public static AsyncTask<Void, Void, MapBean> requestSettingStartMgr(final String opt) {
        // This is the fullest variant. It also applies patch and plugin settings and caches the
        // "data" list, and it passes no callback; the result only feeds showBanner.
        return new MyAsyncTask<Void, Void, MapBean>(){
            @Override
            protected MapBean doInBackground(Void... nothing) {
                MapBean bean = ConfigureNet.getSettingStartDataNet(opt);
                if ("1000".equals(bean.getCode())) {

                    //处理patch
                    handlePatchConfig(bean);

                    // If the response carries no "plugins" list, the plugin update is skipped.
                    List<PluginBean> plugins = (List<PluginBean>)bean.getOfType("plugins");

                    if( plugins != null ){
                        PluginInstaller.getInstance().updatePlugin(plugins);
                    }

                    SiteConfig config = SiteConfig.getInstance();
                    ConfigPrefs prefs = ConfigPrefs.getInstance(mContext);
                    setSite(bean, config, prefs);
                    //设置最新的配置信息
                    isDownloadDropdownPic(config, prefs);
                    saveMenuToSP(bean);
                    List<ConfigBean> fullList = (List<ConfigBean>) bean.get("data");
                    // The same "data" list is read again in onPostExecute from the returned bean.
                    CacheManager.save("Setting_Start_fullList", fullList);
                }
                JPLog.i(TAG, "send  requestSettingStartMgr no callback");
                return bean;
            }

            @Override
            protected void onPostExecute(MapBean result) {
                // This runs after doInBackground for every code. Banner loading depends only on
                // whether the "data" list is non-empty, not on the code.
                showBanner(result);
            }
        }.doExecute();
    }

    private static void handlePatchConfig(MapBean bean){
        // Patching is enabled only when PATCH_ENABLE is exactly 1; any other value passes false,
        // together with whatever version and url came back.
        boolean enable = 1 == bean.getInt("PATCH_ENABLE");
        String version = bean.getString("PATCH_VERSION");
        String url = bean.getString("PATCH_URL");
        NuwaManager.getInstance().updatePatch(enable, version, url);
    }

    public static AsyncTask<Void, Void, MapBean> requestSettingStartMgr(final String opt, final CallBack<MapBean> mCallBack) {
        // Uses the same site, dropdown and menu steps as above, but skips patch, plugins, the
        // "data" cache and banners. The result goes to mCallBack through MyAsyncTask.
        return new MyAsyncTask<Void, Void, MapBean>(mCallBack){
            @Override
            protected MapBean doInBackground(Void... nothing) {
                MapBean bean = ConfigureNet.getSettingStartDataNet(opt);
                if ("1000".equals(bean.getCode())) {
                    SiteConfig config = SiteConfig.getInstance();
                    ConfigPrefs prefs = ConfigPrefs.getInstance(mContext);
                    setSite(bean, config, prefs);
                    isDownloadDropdownPic(config, prefs);
                    saveMenuToSP(bean);
                }
                JPLog.i(TAG, "send  requestSettingStartMgr have callback");
                return bean;
            }
        }.doExecute();
    }

    /** 首页刷新时重新请求启动配置（菜单、站点）*/
    public static MyAsyncTask<Void, Void, MapBean> getSettingLeaf(Callback<MapBean> callBack) {
        // This is a lighter refresh: it applies the site and menu settings but does not touch the
        // dropdown picture.
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {
            @Override
            protected MapBean doInBackground(Void... nothing) {
                MapBean bean = ConfigureNet.getSettingStartDataNet("setting/init");
                if ("1000".equals(bean.getCode())) {
                    setSite(bean, SiteConfig.getInstance(), ConfigPrefs.getInstance(mContext));
                    saveMenuToSP(bean);
                }
                return bean;
            }
        }.execute();
    }

    /** 检查APP版本使用的类*/
    public static AsyncTask<Void, Void, MapBean> requestVersionCheck(final CallBack<MapBean> mCallBack, final boolean isToast) {
        return new MyAsyncTask<Void, Void, MapBean>(mCallBack){
            @Override
            protected MapBean doInBackground(Void... params) {
                // Sends the version name, platform, app name and UTM value that Utils reports for
                // this install.
                MapBean bean = ConfigureNet.getVersionCheck(Utils.getInstance().getVerName(mContext), Utils.getInstance().getAppPlatFormParam(mContext), Utils.getInstance().getAppNameParam(mContext), Utils.getInstance().getUTM());
                // Puts isToast into the result bean under "toast", so whoever reads the result can
                // tell how the check was requested.
                bean.put("toast", isToast);
                return bean;
            }
        }.doExecute();
    }

    /**
     *判断是否下载折叠的图片
     */
    private static void isDownloadDropdownPic(SiteConfig config, ConfigPrefs prefs) {
        String dropdown_pic = config.getDropdown_pic();
        // The value is stored even when empty, so an empty value from the server overwrites the
        // previous one. Only a non-empty URL triggers an image load.
        prefs.setDropdownpic(dropdown_pic);
        if (!TextUtils.isEmpty(dropdown_pic)) {
            GlideImageManager.getInstance().loadImageAsBitmap(mContext, dropdown_pic, null);//获取拉下折叠的图片, 并缓存
        }
    }

    private static void saveMenuToSP(MapBean bean) {
        // The three lists are saved as returned, including null when a key is absent.
        CacheManager.save("Setting_Start_tabList", bean.get("tabList"));
        CacheManager.save("Setting_Start_menuList", bean.get("menuList"));
        CacheManager.save("Setting_Start_pointsMallList", bean.get("pointsMallList"));
        String url_list = bean.getString("url_list");
        // An empty url_list leaves the previously stored list in place.
        if (!TextUtils.isEmpty(url_list)) {
            ConfigPrefs.getInstance(mContext).setUrlList(url_list);
        }

        // 检测菜单版本
        String appMenuVersion = bean.getString("appMenuVersion");
        // 菜单版本号不同则刷新首页
        if (MenuSwitchManager.getInstance().checkVersionForLocal(appMenuVersion, true)) {
            // Receivers registered for this action rebuild the main page. The broadcast is sent
            // only when checkVersionForLocal reports a different menu version.
            Intent intent = new Intent("android.intent.action.refresh_main");
            mContext.sendBroadcast(intent);
            JPLog.i("requestSettingStartMgr", "菜单版本更新，刷新首页");
        } else {
            JPLog.i("requestSettingStartMgr", "菜单版本无更新");
        }
        JPLog.i("requestSettingStartMgr", "菜单获取成功, 存入本地"+appMenuVersion);
    }

    /**
     * 设置Banner
     */
    private static void showBanner(MapBean bean) {
        // 取出banner图片并缓存到本地
        List<ConfigBean> fullList = (List<ConfigBean>) bean.get("data");
        // Each non-empty entry in the "data" list starts its own bitmap load; the file is written
        // only when Glide delivers the bitmap.
        if (!Utils.getInstance().isEmpty(fullList)) {
            for(int i=0; i<fullList.size(); i++) {
                // Declared final so the anonymous target can use the same URL both as the file key
                // and in the log.
                final String pic = fullList.get(i).getPic();
                GlideImageManager.getInstance().loadImageAsBitmap(AppEngine.getApplication(), pic, new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // 缓存当前图片
                        JPImageUtil.saveBitToSd(resource,pic);
                        JPLog.i("requestSettingStartMgr", "banner 图片地址==="+pic);
                    }
                });
            }
        }
    }

    /** 发送手机信息相关参数以及相关配置信息相关的方法*/
    public static AsyncTask<Void, Void, MapBean> sendPhoneInfoMgr(final String opt, final String apps) {
        return new MyAsyncTask<Void, Void, MapBean>(){
            @Override
            protected MapBean doInBackground(Void... params) {
                JPLog.i(TAG, "manager send sendPhoneInfoMgr");
                MapBean bean = ConfigureNet.sendPhoneInfoNet(opt, apps);
                if (bean.isCodeSuccess()) {
                    // Ticks are saved only when the call succeeds and the value is non-empty;
                    // otherwise the stored ticks stay as they were.
                    String ticks = (String) bean.get("ticks");
                    if (!TextUtils.isEmpty(ticks)) {
                        JPLog.i(TAG, "save ticks successed!：ticks ==" + ticks);
                        ConfigPrefs.getInstance(mContext).saveAppTicks(ticks);
                    }
                }
                // Push setup runs whatever the response was, including failed calls.
                NotificationManage.initPush(mContext, true);
                return bean;
            }
        }.doExecute();
    }


    /** 地址跳转时上传点击地址的方法*/
    public static AsyncTask<Void, Void, MapBean> addJumpInfo(final String goods_id, final CallBack<MapBean> mCallBack) {
        return new MyAsyncTask<Void, Void, MapBean>(mCallBack){
            @Override
            protected MapBean doInBackground(Void... nothing) {
                // Every jump goes to the fixed "mask/app/jump" path with only the goods id.
                return ConfigureNet.addJumpInfo("mask/app/jump", goods_id);
            }
        }.doExecute();
    }


    /** 本地通知相关方法*/
    public static AsyncTask<Void, Void, MapBean> requestLocalNotiMgr(final String opt) {
        return new MyAsyncTask<Void, Void, MapBean>(){
            @Override
            protected MapBean doInBackground(Void... nothing) {
                JPLog.i(TAG, "manager send RequestLocalNotiNet");
                MapBean bean = ConfigureNet.requestLocalNotiNet(opt);
                if (bean.isCodeSuccess()) {
                    List<NotiListBean> notiList = (List<NotiListBean>) bean.get("notificationlist");
                    if(!Utils.getInstance().isEmpty(notiList)) {
                        // Each entry gets one notification, tagged with "TYPE_START" plus its
                        // datetime. The datetime is multiplied by 1000 to get milliseconds:
                        // datetime 1500 gives tag "TYPE_START1500" and time 1500000. The long
                        // literal keeps the multiplication from overflowing int.
                        for (int i=0; i<notiList.size(); i++) {
                            JpNotifiationManager.createEndTimeNotifiation(JpNotifiationManager.getStartNotifiation(notiList.get(i).content),
                                    "TYPE_START" + notiList.get(i).datetime,JpNotifiationManager.getStartNotifiationTime(notiList.get(i).datetime*1000L));
                        }
                    }
                }
                return bean;
            }
        }.doExecute();
    }

    private static void setSite(MapBean bean, SiteConfig config, ConfigPrefs prefs) {
        // 站点参数设置  db文件版本号以及下载地址
        int version = bean.getInt("version", 2014103101);
        if (version > prefs.getDbVersion()) {
            String down_url = bean.getString("downloadurl");
            DownLoaderDBTask downLoaderDBTask = new DownLoaderDBTask(down_url,mContext.getFilesDir().getAbsolutePath()+"/",mContext);
            downLoaderDBTask.execute();
        }
        // The stored version moves forward only while prefs report a successful db copy. Without
        // that, the stored version stays old, and the next response with the same version triggers
        // the download again.
        if (prefs.getIsCopySuccessDb()) {
            prefs.setDbVersion(version);//更新dbVersion
        }
        JPLog.i("requestSettingStartMgr", "begin about site参数设置  version===" + version);
        // 设置个性化里面的左边的三个zone
        MapBean leftmenufooterBean = (MapBean) bean.get("leftmenufooterBean");
        // The three left-menu values, each defaulting to 1, are written only when the refresh flag
        // is set; otherwise the stored values stay.
        if(bean.getBoolean("leftmenufootBeanIsRefresh")) {
            prefs.setLeftPersonalCenter(leftmenufooterBean.getInt("personalcenter", 1));
            prefs.setAboutPelvolin(leftmenufooterBean.getInt("aboutjuanpi", 1));
            prefs.setMall(leftmenufooterBean.getInt("mall", 1));
        }
        MapBean homelnkBean = (MapBean) bean.get("homelnkBean");
        // cartType is read before the refresh check because the quick-entry bean and the guest
        // check below need it even when homelnkIsRefresh is false.
        int cartType = homelnkBean.getInt("cart", 2);
        if (bean.getBoolean("homelnkIsRefresh")) {
            prefs.setHomePersonalcenter(homelnkBean.getInt("personalcenter", 1));
            prefs.setFavorite(homelnkBean.getInt("favorite", 1));
            prefs.setCart(cartType);
        }
        // 设置签到模式
        prefs.setSignin(bean.getInt("signin", 1));

        // The two values, each defaulting to -1, change only when the refresh flag is set.
        if (bean.getBoolean("baichuanIsRefresh")) {
            // 百川购物车与订单列表设置
            prefs.setTaobaoCart(bean.getInt("taobao_cart", -1));
            prefs.setTaobaoOrderlist(bean.getInt("taobao_orderlist", -1));
        }

        // 淘宝网址
        MapBean taobaoBean = (MapBean) bean.get("taobaoBean");
        // This site entry is built from its own sub-bean: jump block, a JumpRule of status and
        // scheme, app schemes, scripts, titleHide (default "1"), h5Pay, and the tip's show flag
        // and text.
        int jumpBlock = taobaoBean.getInt("jumpBlock");
        // 淘宝网站的跳转规则
        String taoBaoHeader = taobaoBean.getString("scheme");
        int status = taobaoBean.getInt("status");
        JumpRule taobaoJumpRule = new JumpRule(status, taoBaoHeader);
        List<String> taobaosite = (List<String>) taobaoBean.get("appSchemes");
        String taobaoscripts = taobaoBean.getString("scripts");
        String taobaotitleHide = taobaoBean.getString("titleHide", "1");
        int h5Pay = taobaoBean.getInt("h5Pay");

        int show = taobaoBean.getInt("taobaotipshow");
        String showCon = taobaoBean.getString("taobaotip");
        Site taobaoSite = new Site(jumpBlock, taobaoJumpRule, taobaosite, taobaoscripts, taobaotitleHide, show, showCon,h5Pay);
        config.setTaobaoSite(taobaoSite);

        MapBean tmallBean = (MapBean) bean.get("tmallBean");
        // The second site entry is built exactly like the first, but reads its own tip keys,
        // "tmalltipshow" and "tmalltip".
        int jumpBlock2 = tmallBean.getInt("jumpBlock");
        JumpRule tmallJumpRule = new JumpRule(tmallBean.getInt("status"), tmallBean.getString("scheme"));
        List<String> tmallsite = (List<String>) tmallBean.get("appSchemes");
        String tmallscripts = tmallBean.getString("scripts");
        String tmalltitleHide = tmallBean.getString("titleHide", "1");

        int h5Pay2 = tmallBean.getInt("h5Pay");


        int tmallshow = tmallBean.getInt("tmalltipshow");
        String tmallshowCon = tmallBean.getString("tmalltip");
        Site tmallSite = new Site(jumpBlock2, tmallJumpRule, tmallsite, tmallscripts, tmalltitleHide, tmallshow, tmallshowCon,h5Pay2);
        config.setTmallSite(tmallSite);

        // 设置用户政策
        PolicyBean policy = (PolicyBean) bean.get("policy");
        StatistPrefs.getInstance(mContext).setPolicy(policy);

        // 设置下拉图片的url
        config.setDropdown_pic(bean.getString("dropdown_pic"));
        config.setTaoBaoUrl(bean.getString("androidUrl"));

        MapBean homeTitleBean = (MapBean) bean.get("homeTitleBean");
        // Both PicLogo values are set on SiteConfig and also cached, so they remain readable
        // through CacheManager.
        PicLogo hometitle = new PicLogo(homeTitleBean.getInt("type"), homeTitleBean.getString("title"), homeTitleBean.getString("link"), homeTitleBean.getString("logo"), homeTitleBean.getInt("id"));
        config.setHomeTitle(hometitle);
        CacheManager.save("hometitle", hometitle);

        MapBean homePicBean = (MapBean) bean.get("homePicBean");
        PicLogo homepic = new PicLogo(homePicBean.getInt("type"), homePicBean.getString("title"), homePicBean.getString("link"), homePicBean.getString("logo"), homePicBean.getInt("id"));
        config.setHomePic(homepic);
        CacheManager.save("homepic", homepic);

        //设置服务器时间
        Long serverTime = bean.getLong("servertime");
        // Zero is treated as "no server time". Otherwise the stored offset is server minus local:
        // server 1000500 and local 1000000 stores 500 ms.
        if (serverTime != 0) {
            if (JPLog.isLogable) {
                JPLog.i("favor", "ConfigureManager存入Deltatime = " + (serverTime - System.currentTimeMillis()) + "毫秒");
            }
            prefs.setDeltatime(serverTime - System.currentTimeMillis());
        }
        String dynamicCookie = bean.getString("dynamicCookie");
        if (!TextUtils.isEmpty(dynamicCookie)) {
            prefs.setDynamicCookie(dynamicCookie);
        }

        // expiretime defaults to -1 when absent. The quick entry combines it with the cart type,
        // cart count and the system and stop times.
        int expireTime = bean.getInt("expiretime", -1);
        int cart_num = bean.getInt("shopcarNum");
        long system_time = bean.getLong("systemTime");
        long stop_time = bean.getLong("stopTime");
        QuickEntryBean quickEntrybean = new QuickEntryBean(cartType, expireTime, cart_num, system_time, stop_time);
        config.setQuickEntry(quickEntrybean);

        JPLog.i("requestSettingStartMgr", "发送广播");
        // Sent after the quick entry is set on SiteConfig, so shopping receivers that react to it
        // read the new values.
        Intent intent = new Intent("android.intent.action.shopping.refresh_action");
        mContext.sendBroadcast(intent);

        // remobile开关
        String hybrid = bean.getString("remobileSwitch", "0");
        prefs.setRemobileSwitch(hybrid);

        // 游客下单开关
        String guestSwitch = bean.getString("guestSwitch", "0");
        prefs.setGuestSwitch(guestSwitch);
        // User config is fetched for a guest only when no one is logged in, guestSwitch is "1" and
        // the cart type is 2.
        if( !JPAPP.isLogin && "1".equals(guestSwitch) && cartType == 2)
        {
            JPLoginTask.getInstance().getUserConfig(AppEngine.getApplication());
        }
        // 加入购物车引导开关
        String add_cart_guid_switch = bean.getString("add_cart_guid_switch");
        prefs.setAddCartGuidSwitch("1".equals(add_cart_guid_switch));
        // maa加速代理开关
        String maa = bean.getString("maa");
        // Only "1" turns the switch on. The proxy is started only when it is on; this method never
        // stops it.
        boolean isMaa = "1".equals(maa);;
        prefs.setMaa(isMaa);
        if (isMaa) {
            Proxy.start(mContext);
        }

        // push
        PushPrefs.getInstance(mContext).setPushSwitch(bean.getInt("pushSwitch"));
        PushPrefs.getInstance(mContext).setPullTime(bean.getLong("pullTime"));
        PushPrefs.getInstance(mContext).setPushRegisterRate(bean.getLong("pushRegisterRate"));
        PushPrefs.getInstance(mContext).setPushConnectionTimeout(bean.getInt("pushConnectionTimeout"));
        PushPrefs.getInstance(mContext).setPushTokenType(bean.getInt("pushTokenType"));

        // 在线客服 url
        String url = bean.getString("url");
        String phone = bean.getString("phone");
        // ipPhone 统计存入SharedPreference文件
        String ipPhone = bean.getString("ipPhone");
        // Each contact field is written only when non-empty, so a blank value keeps the earlier
        // one.
        if (!TextUtils.isEmpty(url)) {
            prefs.setServiceOnlineUrl(url);
        }
        if (!TextUtils.isEmpty(phone)) {
            prefs.setServiceOnlinePhone(phone);
        }
        if (!TextUtils.isEmpty(ipPhone)) {
            prefs.setServiceIpPhone(ipPhone);
        }
        int comment_switch = bean.getInt("comment_switch");
        prefs.saveCommentSwitch(comment_switch);
        // 设置个人中心左部分
        String menu_left_bgurl = bean.getString("menu_left_bgurl");
        int bgpic_switch = bean.getInt("bgpic_switch");
        // The background URL and switch are saved only when bgpicsIsRefresh is set, even though
        // both are read first.
        if(bean.getBoolean("bgpicsIsRefresh")) {
            prefs.saveMenuLeftBgurl(menu_left_bgurl);
            prefs.saveBgpicSwitch(bgpic_switch);
        }
        // 设置开关内容
        String open_tag_content = bean.getString("open_tag_content");
        if(!TextUtils.isEmpty(open_tag_content)) {
            prefs.setToSwitchContent(open_tag_content);
        }
        prefs.setApp_guid_toswitch(bean.getInt("app_guid_toswitch"));
        // 是否启用Protobuf
        int enableProtobuf = bean.getInt("enableProtobuf");
        // Only 1 counts as enabled; 0, a missing value or any other number stores false.
        prefs.setEnableProtobuf(enableProtobuf == 1 ? true : false);
        // 砍价活动开关
        int is_bargain_act = bean.getInt("is_bargain_act");
        prefs.setSaleEnable(is_bargain_act == 1 ? true : false);
        // 是否展示优惠券标签
        int show_coupons = bean.getInt("show_coupons");
        prefs.setShowCouponsSwitch(show_coupons);



        int request_redpoint = bean.getInt("request_redpoint");
        prefs.setRedpointSwitch(request_redpoint);

        // 个性化开关
        int personalConfig = bean.getInt("is_personalconfig");
        prefs.setPersonalConfig(personalConfig);
        // 登陆获取用户方式的开关
        int is_get_utype = bean.getInt("is_get_utype");
        prefs.setUtypeSwitch(is_get_utype);

        // 关于Https的开关
        int is_muser_https = bean.getInt("is_muser_https");
        prefs.setIsMuserHttps(is_muser_https);

        // 自动化Utm登陆开关
        int is_quicklogin = bean.getInt("is_quicklogin");
        prefs.setUtmQuickLogin(is_quicklogin);

        String before_but = bean.getString("before_but");
        String before_content = bean.getString("before_content");
        // Each of the four favorite-notification texts is saved only when non-empty, under its own
        // ConfigPrefs key.
        if(!TextUtils.isEmpty(before_but)) {
            prefs.saveFavorite_notification(ConfigPrefs.FAVOR_BEFORE_BUTTON,before_but);
        }
        if(!TextUtils.isEmpty(before_content)) {
            prefs.saveFavorite_notification(ConfigPrefs.FAVOR_BEFORE_CONTENT,before_content);
        }
        String after_but = bean.getString("after_but");
        String after_content = bean.getString("after_content");
        if(!TextUtils.isEmpty(after_but)) {
            prefs.saveFavorite_notification(ConfigPrefs.FAVOR_AFTER_BUTTON,after_but);
        }
        if(!TextUtils.isEmpty(after_content)) {
            prefs.saveFavorite_notification(ConfigPrefs.FAVOR_AFTER_CONTENT,after_content);
        }

        // 站点参数更新成功以后保存站点请求成功的时间
        prefs.saveSiteTime(System.currentTimeMillis());
        // 保存站点请求的json数据
        prefs.saveSiteJson(bean.getString("json"));
        //设置toast提示
        JSONObject cartToast = (JSONObject) bean.getOfType("cartToast");
        // An absent cartToast clears the cart toast by passing null; otherwise the JSON object is
        // wrapped in Config.CartToast.
        ShoppingBagManager.getInstance().setCartToast(cartToast == null ? null : new Config.CartToast(cartToast));

        //搜索框设置
        ArrayList<JPSearchBean> sBeanList = new ArrayList<JPSearchBean>();
        String json = bean.getString("searchUrlLocation", "");
        // An empty value saves nothing and keeps the earlier cache. On a JSONException the list
        // parsed so far is saved: if the third of three entries is malformed, the first two are
        // cached.
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray searchArray = new JSONArray(json);
                if (!Utils.isEmpty(searchArray)) {
                    for(int i=0; i<searchArray.length(); i++) {
                        JPSearchBean mSearch = new JPSearchBean(searchArray.getJSONObject(i));
                        sBeanList.add(mSearch);
                    }
                }
                CacheManager.save("searchUrlLocation", sBeanList);
            } catch (JSONException e) {
                CacheManager.save("searchUrlLocation", sBeanList);
            }
        }
    }
}
