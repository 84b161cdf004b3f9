/*
 * Static request helpers that call server endpoints through NetEngine with common parameters and
 * unpack the JSON replies into the MapBean they return. Each parsing method sends its request
 * first, pops the JSON, and reads "data" only when the code equals "1000". Parse failures are
 * caught, so the MapBean still comes back holding whatever keys were added before the failure.
 * getSettingStartDataNet is the largest path: it sends app and device parameters, keeps the raw
 * JSON, and parses ads, menus and URLs itself. It hands the nested "config" object to
 * parseSiteDate, which flattens many switches into the same MapBean and writes a few values to
 * PreferencesManager.
 */
package com.pelvolin.net;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.bean.ConfigBean;
import com.pelvolin.bean.MapBean;
import com.pelvolin.bean.MenuBean;
import com.pelvolin.bean.NotiListBean;
import com.pelvolin.bean.PluginBean;
import com.pelvolin.bean.PolicyBean;
import com.pelvolin.manager.H5ResourceManager;
import com.pelvolin.manager.core.PreferencesManager;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.Utils;
import com.pelvolin.view.customMagicView.MagicViewPersenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigureNet {

    /**
     * Read once, when the class is initialised. The application object must therefore exist before
     * any method here first runs.
     */
    private static Context mContext = AppEngine.getApplication();

    public ConfigureNet() {
        Class<Hack> c = Hack.class;
    }

    /**
     * 判段版本信息是否正确
     */
	public static MapBean getVersionCheck(String mVersioncode,String mPlatform,String mAppname,String mUtm){
        Map<String, String> params = new HashMap<String, String>();
        params.put("version", mVersioncode);
        params.put("platform", mPlatform);
        params.put("appname", mAppname);
        params.put("utm", mUtm);

        MapBean result = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.GET,"setting/version/check", params);
        // Filled only when the code is "1000" and "data" is present. It is put under "data" even
        // when empty, unless popJson throws first, so on other codes callers find an empty map
        // rather than no key.
        Map<String, Object> dataMap = new HashMap<String, Object>();

        try{
            JSONObject responseOBJ = result.popJson();

            if ("1000".equals(result.getCode())) {

                JSONObject dataOBJ = responseOBJ.optJSONObject("data");
                if (dataOBJ != null) {

                    int status = dataOBJ.optInt("status");
                    dataMap.put("status", status);

                    // Update details are read only when status is 1. For example, {"status":0}
                    // yields a dataMap holding just status=0.
                    if (status == 1) {

                        JSONObject infoOBJ = dataOBJ.optJSONObject("info");
                        if (infoOBJ != null) {
                            String version = infoOBJ.optString("version");
                            String log = infoOBJ.optString("log");
                            String link = infoOBJ.optString("link");
                            // optInt gives 0 and optString gives "" for absent fields, so a
                            // partial "info" object still fills every key.
                            int update = infoOBJ.optInt("update");
                            int force = infoOBJ.optInt("force");
                            String title = infoOBJ.optString("title");
                            String leftBut = infoOBJ.optString("left_button");
                            String rightBut = infoOBJ.optString("right_button");

                            dataMap.put("version", version);
                            dataMap.put("log", log);
                            dataMap.put("link", link);
                            dataMap.put("update", update);
                            dataMap.put("force", force);
                            dataMap.put("title", title);
                            dataMap.put("left_button", leftBut);
                            dataMap.put("right_button", rightBut);
                        }
                    }

                }
            }

            result.put("data", dataMap);

        }catch (Exception e){
            e.printStackTrace();
        }

        return result;
	}

    /**
     * 发送本地消息的网络请求
     */
    public static MapBean requestLocalNotiNet(String urlLink) {

        // Uses the overload without an explicit HTTP method and sends no extra parameters.
        MapBean result = NetEngine.doRequestWithCommonParams(urlLink, null);
        try {
            JSONObject responseOBJ = result.popJson();

            if ("1000".equals(result.getCode())) {
                // getJSONObject throws when "data" is missing. The catch then skips adding
                // "notificationlist".
                JSONObject dataOBJ = responseOBJ.getJSONObject("data");

                JSONArray notiList = dataOBJ.optJSONArray("notificationlist");
                List<NotiListBean> list = new ArrayList<NotiListBean>();
                if (notiList != null) {
                    for(int i=0;i<notiList.length();i++){
                        // A non-object element is passed to NotiListBean as null rather than
                        // skipped.
                        JSONObject item = notiList.optJSONObject(i);
                        NotiListBean itemBean = new NotiListBean(item);
                        list.add(itemBean);
                    }
                }

                // An empty list is stored when "notificationlist" is missing, so on a "1000" reply
                // this key is present.
                result.put("notificationlist", list);
            }
            // Logged whatever the code, so failures also leave a trace.
            JPLog.i("ConfigureNet","RequestLocalNotiNet result" + result.getCode());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 发送设备信息的网络请求
     */

    public static MapBean sendPhoneInfoNet(String urlLink, String apps) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("apps", apps);

        MapBean result = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.GET, urlLink, params);

        try {
            JSONObject responseOBJ = result.popJson();

            if ("1000".equals(result.getCode())) {

                JSONObject dataOBJ = responseOBJ.getJSONObject("data");
                // getString throws when "ticks" is absent. The exception skips this put and the
                // log lines, and the MapBean is returned without "ticks".
                result.put("ticks", dataOBJ.getString("ticks"));
                JPLog.i("ConfigureNet","sendPhoneInfoNet ticks== " + dataOBJ.getString("ticks"));

            }

            JPLog.i("ConfigureNet","sendPhoneInfoNet result" + result.getCode());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 添加跳转信息
     */
    public static MapBean addJumpInfo(String urlLink, String goodsID){
        Map<String, String> params = new HashMap<String, String>();
        params.put("goods_id", goodsID);
        // The reply is returned unparsed, and there is no try block, so anything NetEngine returns
        // or throws reaches the caller directly.
        return NetEngine.doRequestWithCommonParams(urlLink, params);
    }

    /**
     * 获取关于启动页的信息
     */
    public static MapBean getSettingStartDataNet(String apiSettingStart){

        Map<String, String> params = new HashMap<String, String>();
        // These parameters come from the stored "goods_utype" preference (empty when unset) and
        // from Utils helpers given the static application context.
        params.put("to_switch",Utils.getInstance().getToSwitchParams(mContext));
        params.put("goods_utype", PreferencesManager.getString("goods_utype",""));
        params.put("utm",Utils.getInstance().getUTM());
        params.put("app_version", Utils.getInstance().getVerName(mContext));
        params.put("app_name", Utils.getInstance().getAppNameParam(mContext));
        params.put("platform", Utils.getInstance().getAppPlatFormParam(mContext));

        MapBean result = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.GET, apiSettingStart, params);

        try {
            JSONObject resultObj = result.popJson();

            if ("1000".equals(result.getCode())) {
                // The raw reply is saved before any other parsing, so "json" survives even if a
                // later step throws. It is also what the log at the end prints.
                result.putString("json",resultObj.toString());

                JSONObject dataObj = resultObj.optJSONObject("data");
                if(!Utils.isEmpty(dataObj)) {
                    JSONArray datas = dataObj.optJSONArray("full_ads");
                    // Stays null when "full_ads" is missing or empty, so "data" then holds null,
                    // unlike the menu lists below, which are stored as empty lists.
                    List<ConfigBean> dataList = null;

                    if (datas != null && datas.length() != 0) {
                        dataList = new ArrayList<ConfigBean>();
                        for (int i = 0; i < datas.length(); i++) {
                            dataList.add(new ConfigBean(datas.optJSONObject(i)));
                        }
                    }
                    result.put("data", dataList);

                    // Runs before url_list, app_menu, size and max_animate are read. A
                    // JSONException thrown inside it skips all of those, and the result keeps only
                    // the keys put so far.
                    parseSiteDate(result,dataObj);

                    /**
                     * 域名
                     */
                    JSONObject url_list = dataObj.optJSONObject("url_list");
                    if (!Utils.isEmpty(url_list)) {
                        result.putString("url_list", url_list.toString());
                    }

                    JSONObject app_menu = dataObj.optJSONObject("app_menu");
                    if (!Utils.isEmpty(app_menu)) {
                        // appMenuVersion and the three lists are stored only when "app_menu" is
                        // non-empty. Otherwise none of these keys appear.
                        result.put("appMenuVersion", app_menu.optString("version"));

                        JSONArray tabArray = app_menu.optJSONArray("tab");
                        List<MenuBean> tabList = new ArrayList<MenuBean>();
                        if (!Utils.isEmpty(tabArray)) {

                            JSONObject tempTab = null;
                            for (int i = 0; i < tabArray.length(); i++) {
                                tempTab = tabArray.optJSONObject(i);
                                // A non-object element reaches MenuBean as null. The tab, menu and
                                // pointsMall loops all do this.
                                tabList.add(new MenuBean(tempTab));
                            }
                        }
                        result.put("tabList", tabList);

                        JSONArray menuArray = app_menu.optJSONArray("menu");
                        List<MenuBean> menuList = new ArrayList<MenuBean>();
                        if (!Utils.isEmpty(menuArray)) {

                            JSONObject tempMenu = null;
                            for (int i = 0; i < menuArray.length(); i++) {
                                tempMenu = menuArray.optJSONObject(i);
                                menuList.add(new MenuBean(tempMenu));
                            }
                        }
                        result.put("menuList", menuList);


                        JSONArray pointsMallArray = app_menu.optJSONArray("pointsMall");
                        List<MenuBean> pointsMallList = new ArrayList<MenuBean>();
                        if (!Utils.isEmpty(pointsMallArray)) {
                            for (int i = 0; i < pointsMallArray.length(); i++) {
                                pointsMallList.add(new MenuBean(pointsMallArray.optJSONObject(i)));
                            }
                        }
                        result.put("pointsMallList", pointsMallList);
                    }

                    // isNull is true both for an absent key and for JSON null, so the stored
                    // "jpSize" preference is overwritten only when the server actually sends a
                    // size.
                    if(!dataObj.isNull("size")){
                        PreferencesManager.putString("jpSize", dataObj.optString("size"));
                    }

                    /**
                     * 动画
                     */
                    JSONObject max_animate = dataObj.optJSONObject("max_animate");
                    // Called even when "max_animate" is absent, in which case null is passed.
                    MagicViewPersenter.getInstance().putData(max_animate);
                }
            }
        }catch (Exception e){
            // Any exception here ends parsing. The result is still returned with the keys set up
            // to that point.
            JPLog.i("entry_s"," getSettingStart 异常");
            e.printStackTrace();
        }
        JPLog.i("ConfigureNet", "resutl str====" + result.getString("json"));

        return result;
    }

    /**
     * Copies fields of dataObj's "config" object into result under flat keys, building
     * sub-MapBeans for grouped sections, and also reads "is_request_config" and
     * "favorite_notification" from dataObj itself. It may throw JSONException from getString on
     * "appSchemes" entries, which aborts the remaining sections.
     */
    private static void parseSiteDate(MapBean result, JSONObject dataObj) throws JSONException{
        JSONObject dataObject = dataObj.optJSONObject("config");
        // Without a usable "config" object nothing below runs, not even the blocks that read
        // dataObj, so none of these keys are added.
        if (!Utils.isEmpty(dataObject)) {
            /**
             * JSPatch
             */
            JSONObject android_patch = dataObject.optJSONObject("js_android_patch");
            if(!Utils.isEmpty(android_patch)) {
                // The three PATCH_* keys exist only when "js_android_patch" is present. optInt
                // yields 0 when "enabled_jspatch" is absent.
                result.putInt("PATCH_ENABLE",android_patch.optInt("enabled_jspatch"));
                result.putString("PATCH_VERSION",android_patch.optString("jspatch_version"));
                result.putString("PATCH_URL",android_patch.optString("jspatch_url"));
            }
            /**
             * 插件
             */
            JSONArray plugins = dataObject.optJSONArray("android_plugins");
            if(plugins != null){
                List<PluginBean> pluginsList = new ArrayList<PluginBean>();
                JSONObject plugin;
                for(int i=0;i < plugins.length();i++){
                    plugin = plugins.optJSONObject(i);
                    // Unlike the menu loops, non-object entries are dropped here. For example,
                    // [{…}, 5, {…}] yields two PluginBeans.
                    if(plugin != null){
                        pluginsList.add(new PluginBean(plugin));
                    }
                }
                result.put("plugins",pluginsList);
            }
            /**
             * 本地H5
             */
            H5ResourceManager.downloadH5Resource(dataObject.optJSONArray("localH5Detail"));

            /**
             * 版本更新地址
             */
            JSONObject addr = dataObject.optJSONObject("addr");
            if(!Utils.isEmpty(addr)) {
                // Falls back to the fixed default shown when "version" is missing inside "addr".
                result.putInt("version", addr.optInt("version", 2014103101));
                result.putString("downloadurl", addr.optString("downloadurl"));
            }

            /**
             * 左侧菜单 底部开关
             */
            JSONObject leftmenufooter = dataObject.optJSONObject("leftmenufooter");
            // The bean is always stored, empty when the section is absent. The
            // leftmenufootBeanIsRefresh flag, set only when it is present, lets readers tell a
            // fresh value from a missing one. Missing inner fields default to 1.
            MapBean leftmenufooterBean = new MapBean();
            if(!Utils.isEmpty(leftmenufooter)) {
                result.putBoolean("leftmenufootBeanIsRefresh", true);
                leftmenufooterBean.putInt("personalcenter", leftmenufooter.optInt("personalcenter", 1));
                leftmenufooterBean.putInt("aboutjuanpi", leftmenufooter.optInt("aboutjuanpi", 1));
                leftmenufooterBean.putInt("mall", leftmenufooter.optInt("mall", 1));
            }
            result.put("leftmenufooterBean", leftmenufooterBean);

            /**
             * 首页入口开关
             */
            JSONObject homelnk = dataObject.optJSONObject("homelnk");
            MapBean homelnkBean = new MapBean();
            if(!Utils.isEmpty(homelnk)) {
                result.putBoolean("homelnkIsRefresh", true);
                // cart defaults to 2 while the other two entries default to 1.
                homelnkBean.putInt("cart", homelnk.optInt("cart", 2));
                homelnkBean.putInt("personalcenter", homelnk.optInt("personalcenter", 1));
                homelnkBean.putInt("favorite", homelnk.optInt("favorite", 1));
            }
            result.put("homelnkBean", homelnkBean);

            /**
             * 签到
             */
            result.putInt("signin", dataObject.optInt("signin", 1));

            /**
             * 百川 开关
             */
            JSONObject baichuan = dataObject.optJSONObject("baichuan");
            if(!Utils.isEmpty(baichuan)) {
                result.putBoolean("baichuanIsRefresh", true);
                // The -1 defaults separate a missing field from an explicit 0.
                result.putInt("taobao_cart", baichuan.optInt("taobao_cart", -1));
                result.putInt("taobao_orderlist", baichuan.optInt("taobao_orderlist", -1));
            }

            /**
             * 处理淘宝跳转
             */
            JSONObject taobao = dataObject.optJSONObject("taobao");
            // Always stored, empty without a "taobao" section. Inside it, "status" and "scheme"
            // appear only with "howToJump", and "titleHide" appears only with "webview",
            // defaulting to "1" when its title is missing.
            MapBean taobaoBean = new MapBean();
            if(!Utils.isEmpty(taobao)) {
                taobaoBean.putInt("jumpBlock", taobao.optInt("jumpBlock"));

                JSONObject jumpObject = taobao.optJSONObject("howToJump");
                if(!Utils.isEmpty(jumpObject)){
                    taobaoBean.putInt("status", jumpObject.optInt("status"));
                    taobaoBean.putString("scheme",jumpObject.optString("scheme"));
                }
                JSONArray appSchemesArray = taobao.optJSONArray("appSchemes");
                List<String> appSchemes = new ArrayList<String>();
                if(!Utils.isEmpty(appSchemesArray)){
                    for(int j=0;j<appSchemesArray.length();j++){
                        appSchemes.add(appSchemesArray.getString(j));
                    }
                }
                // Stored even when empty, so any non-empty section always carries an appSchemes
                // list.
                taobaoBean.put("appSchemes",appSchemes);
                taobaoBean.putString("scripts", taobao.optString("scripts"));
                taobaoBean.putString("taobaotip",taobao.optString("taobaotip"));
                JSONObject titleObject = taobao.optJSONObject("webview");
                if(!Utils.isEmpty(titleObject)){
                    taobaoBean.putString("titleHide",titleObject.optString("title","1"));
                }
                taobaoBean.putInt("h5Pay", taobao.optInt("h5Pay"));
                taobaoBean.putInt("taobaotipshow", taobao.optInt("taobaotipshow"));
            }
            result.put("taobaoBean", taobaoBean);

            /**
             * 处理天猫跳转
             */
            JSONObject tmall = dataObject.optJSONObject("tmall");
            // Built the same way as taobaoBean but with "tmalltipshow" and "tmalltip" in place of
            // the taobao tip keys.
            MapBean tmallBean = new MapBean();
            if(!Utils.isEmpty(tmall)) {
                tmallBean.putInt("jumpBlock", tmall.optInt("jumpBlock"));

                JSONObject jumpObject = tmall.optJSONObject("howToJump");
                if(!Utils.isEmpty(jumpObject)){
                    tmallBean.putInt("status", jumpObject.optInt("status"));
                    tmallBean.putString("scheme",jumpObject.optString("scheme"));
                }
                JSONArray appSchemesArray = tmall.optJSONArray("appSchemes");
                List<String> appSchemes = new ArrayList<String>();
                if(!Utils.isEmpty(appSchemesArray)){
                    for(int j=0;j<appSchemesArray.length();j++){
                        appSchemes.add(appSchemesArray.getString(j));
                    }
                }
                tmallBean.put("appSchemes",appSchemes);
                tmallBean.putString("scripts",tmall.optString("scripts"));

                JSONObject titleObject = tmall.optJSONObject("webview");
                if(!Utils.isEmpty(titleObject)){
                    tmallBean.putString("titleHide",titleObject.optString("title","1"));
                }

                tmallBean.putInt("h5Pay", tmall.optInt("h5Pay"));
                tmallBean.putInt("tmalltipshow", tmall.optInt("tmalltipshow"));
                tmallBean.putString("tmalltip", tmall.optString("tmalltip"));
            }
            result.put("tmallBean", tmallBean);

            /**
             * 政策url等
             */
            PolicyBean policy = new PolicyBean(dataObject.optJSONObject("policy"));
            result.put("policy",policy);

            /**
             * 下拉刷新图片
             */
            JSONObject dropdown = dataObject.optJSONObject("dropdown");
            if(!Utils.isEmpty(dropdown)) {
                // Only set when "dropdown" exists. An existing section without "pic" stores "".
                result.putString("dropdown_pic", dropdown.optString("pic"));
            }

            /**
             * 淘宝 Android 下载地址
             */
            JSONObject download = dataObject.optJSONObject("download");
            if(!Utils.isEmpty(download)){
                JSONObject taobaoObject = download.optJSONObject("taobao");
                if(!Utils.isEmpty(taobaoObject)){
                    // The Android download URL is taken from the nested "download" then "taobao"
                    // objects. It is stored only when both exist.
                    result.putString("androidUrl",taobaoObject.optString("android"));
                }
            }

            /**
             * 首页标题
             */
            JSONObject homeTitle = dataObject.optJSONObject("homeTitle");
            // Always stored, empty when "homeTitle" is absent. Missing fields inside it read as ""
            // or 0.
            MapBean homeTitleBean = new MapBean();
            if(!Utils.isEmpty(homeTitle)){
                homeTitleBean.putString("title",homeTitle.optString("title"));
                homeTitleBean.putString("link",homeTitle.optString("link"));
                homeTitleBean.putString("logo",homeTitle.optString("logo"));
                homeTitleBean.putInt("type", homeTitle.optInt("type"));
                homeTitleBean.putInt("id", homeTitle.optInt("id"));
            }
            result.put("homeTitleBean", homeTitleBean);

            /**
             * 首页图片
             */
            JSONObject homePic = dataObject.optJSONObject("homePic");
            // Same shape and defaults as homeTitleBean, filled from "homePic".
            MapBean homePicBean = new MapBean();
            if(!Utils.isEmpty(homePic)){
                homePicBean.putInt("type", homePic.optInt("type"));
                homePicBean.putInt("id", homePic.optInt("id"));
                homePicBean.putString("title",homePic.optString("title"));
                homePicBean.putString("link",homePic.optString("link"));
                homePicBean.putString("logo",homePic.optString("logo"));
            }
            result.put("homePicBean", homePicBean);

            /**
             * 服务器的时间戳
             */
            result.putLong("servertime", dataObject.optLong("servertime"));
            /**
             * 卸载app反馈理由
             */
            result.putString("uninstallReason", dataObject.optString("uninstallReason", "0"));
            /**
             * cookie字段
             */
            result.putString("dynamicCookie", dataObject.optString("dynamicCookie"));
            /**
             * 订单过期时间配置
             */
            JSONObject orderExpire = dataObject.optJSONObject("orderExpire");
            if(!Utils.isEmpty(orderExpire)){
                // The value comes from an "orderExpire" field nested inside the "orderExpire"
                // object.
                result.putInt("expiretime", orderExpire.optInt("orderExpire"));
            }

            /**
             * 购物车 快捷入口
             */
            JSONObject quickEntry = dataObject.optJSONObject("quickEntry");
            if(!Utils.isEmpty(quickEntry)){
                // These three keys appear only together, when "quickEntry" is present. The two
                // times default to 0.
                result.putInt("shopcarNum", quickEntry.optInt("shopcarNum"));
                result.putLong("systemTime", quickEntry.optLong("systemTime"));
                result.putLong("stopTime", quickEntry.optLong("stopTime"));
            }
            /**
             * 百川 开关
             */
            result.putString("baichuanSwitch", dataObject.optString("baichuanSwitch", "0"));
            result.putString("remobileSwitch", dataObject.optString("remobile_switch", "0"));
            /**
             * 游客逛逛模式
             */
            result.putString("guestSwitch", dataObject.optString("guest_switch", "0"));
            /**
             * 加入购物车引导开关
             */
            result.putString("add_cart_guid_switch", dataObject.optString("add_cart_guid_switch"));
            result.putString("maa", dataObject.optString("maa"));
            /**
             * 百川 登录开关
             */
            result.putString("baichuanLogin", dataObject.optString("baichuanLogin", "0"));
            /**
             * 快速登录开关
             */
            result.putInt("is_quicklogin", dataObject.optInt("is_quicklogin"));
            /**
             * 推送 设置
             */
            JSONObject pushJson = dataObject.optJSONObject("push");
            if(!Utils.isEmpty(pushJson)) {
                // The push keys are set only when "push" exists. Each one then defaults to 0 if
                // missing.
                result.putInt("pushSwitch", pushJson.optInt("pushSwitch"));
                result.putLong("pullTime", pushJson.optLong("pullTime"));
                result.putLong("pushRegisterRate", pushJson.optLong("pushRegisterRate"));
                result.putInt("pushConnectionTimeout", pushJson.optInt("pushConnectionTimeout"));
                result.putInt("pushTokenType", pushJson.optInt("pushTokenType"));
            }
            /**
             * 在线客服
             */
            JSONObject obj_online = dataObject.optJSONObject("serviceOnline");
            if(!Utils.isEmpty(obj_online)){
                // Stored under the generic result keys "url" and "phone", with "phone" taken from
                // "phoneNumber".
                result.putString("url", obj_online.optString("url"));
                result.putString("phone", obj_online.optString("phoneNumber"));
                result.putString("ipPhone", obj_online.optString("ipPhone"));
            }

            result.putInt("comment_switch", dataObject.optInt("comment_switch"));

            /**
             * 侧边栏 背景图片 开关
             */
            JSONObject bgpics = dataObject.optJSONObject("menu_left_bgpic");
            if(!Utils.isEmpty(bgpics)){
                // bgpicsIsRefresh marks that the server sent this section. Without it neither
                // background key is set.
                result.putBoolean("bgpicsIsRefresh", true);
                result.putString("menu_left_bgurl", bgpics.optString("bgpic_url"));
                result.putInt("bgpic_switch", bgpics.optInt("bgpic_switch"));
            }
            /**
             * 标签文案设置
             */
            JSONObject open_tag_content = dataObject.optJSONObject("open_tag_content");
            if(!Utils.isEmpty(open_tag_content)){
                // Kept as JSON text rather than parsed.
                result.putString("open_tag_content", open_tag_content.toString());
            }
            /**
             * 引导开关
             */
            result.putInt("app_guid_toswitch", dataObject.optInt("app_guid_toswitch"));

            //protoBuf 开关
            result.putInt("enableProtobuf",dataObject.optInt("enabled_protobuf"));

            /**
             * 首页请求开关
             */
            JSONObject is_request_config = dataObj.optJSONObject("is_request_config");
            if (!Utils.isEmpty(is_request_config)) {
                result.putInt("is_bargain_act", is_request_config.optInt("is_bargain_act"));
                result.putInt("show_coupons", is_request_config.optInt("show_coupons"));
                result.putInt("request_redpoint", is_request_config.optInt("request_redpoint"));
                result.putInt("is_get_utype", is_request_config.optInt("is_get_utype"));
                result.putInt("is_personalconfig", is_request_config.optInt("is_personalconfig"));
                result.putInt("is_muser_https", is_request_config.optInt("is_muser_https", 1));

                // Each bi_* preference is written only when its key is present and not JSON null,
                // so stored values persist across replies that omit them.
                if(!is_request_config.isNull("bi_sendpage")) {
                    PreferencesManager.putInt("bi_sendpage", is_request_config.optInt("bi_sendpage"));
                }
                if(!is_request_config.isNull("bi_sendexposure")){
                    PreferencesManager.putInt("bi_sendexposure", is_request_config.optInt("bi_sendexposure"));
                }
                if(!is_request_config.isNull("bi_sendclik")){
                    PreferencesManager.putInt("bi_sendclik", is_request_config.optInt("bi_sendclik"));
                }
                if(!is_request_config.isNull("bi_sendstart")){
                    PreferencesManager.putInt("bi_sendstart", is_request_config.optInt("bi_sendstart"));
                }
                if(!is_request_config.isNull("bi_sendcrash")){
                    PreferencesManager.putInt("bi_sendcrash", is_request_config.optInt("bi_sendcrash"));
                }
                if(!is_request_config.isNull("bi_sendapi")) {
                    PreferencesManager.putInt("bi_sendapi", is_request_config.optInt("bi_sendapi"));
                }
                if(!is_request_config.isNull("bi_sendperformance")) {
                    PreferencesManager.putInt("bi_sendperformance", is_request_config.optInt("bi_sendperformance"));
                }
            }

            /**
             * 心愿单通知
             */
            JSONObject favorite_notification = dataObj.optJSONObject("favorite_notification");
            if (!Utils.isEmpty(favorite_notification)) {
                JSONObject before_setting = favorite_notification.optJSONObject("before_setting");
                JSONObject after_setting = favorite_notification.optJSONObject("after_setting");
                if (!Utils.isEmpty(before_setting)) {
                    result.putString("before_but", before_setting.optString("button"));
                    result.putString("before_content", before_setting.optString("content"));
                }
                if (!Utils.isEmpty(after_setting)) {
                    result.putString("after_but", after_setting.optString("button"));
                    result.putString("after_content", after_setting.optString("content"));
                }
            }
            /**
             * 购物车提示设置
             */
            JSONObject cartToast = dataObject.optJSONObject("cartToast");
            // The JSONObject itself is stored, null when "cartToast" is absent.
            result.put("cartToast", cartToast);

            /**
             * h5本地跳转搜索
             */
            JSONArray searchUrlLocation = dataObject.optJSONArray("searchUrlLocation");
            if (searchUrlLocation != null) {
                // Stored as JSON text, and only when the array exists.
                result.put("searchUrlLocation",  searchUrlLocation.toString());
            }
        }
    }
}
