package com.pelvolin.statist.param;

import android.content.Context;
import android.os.Build;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.statist.StatistPrefs;
import com.pelvolin.util.DeviceInfoUtil;
import com.pelvolin.util.UserPrefs;
import com.pelvolin.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON of each kind of statistics record: the common part (session, device, user,
 * app) and the page the record belongs to, then the kind's own fields.
 */
public class StatisticParam {

    private static JSONObject getCommonInfo() throws JSONException {
        Context context = AppEngine.getApplication();
        JSONObject obj = new JSONObject();
        obj.put("session_id", JPStatistical.getInstance().getSessionId());
        obj.put("uid", UserPrefs.getInstance(context).getUid());
        obj.put("jpid", Utils.getInstance().getJPID(context));
        obj.put("app_name", Utils.getInstance().getAppNameParam(context));
        obj.put("app_version", Utils.getInstance().getVerName(context));
        obj.put("os", Utils.getInstance().getAppPlatFormParam(context));
        obj.put("os_version", Build.VERSION.RELEASE);
        obj.put("device_name", DeviceInfoUtil.getInstance().getDevicename(context));
        obj.put("utm", Utils.getInstance().getUTM());
        obj.put("time", Utils.getInstance().getSystemCurrentTime(context));
        return obj;
    }

    private static JSONObject getPageCommonInfo() throws JSONException {
        JSONObject obj = getCommonInfo();
        JPStatistParams params = JPStatistParams.getInstance();
        obj.put("pagename", params.getPage_name());
        obj.put("page_extend_params", params.getPage_extend_params());
        obj.put("pre_page", params.getPre_page());
        obj.put("pre_extend_params", params.getPre_extend_params());
        obj.put("wap_url", params.getWap_url());
        obj.put("wap_pre_url", params.getWap_pre_url());
        obj.put("source", params.getSource());
        StatistPrefs prefs = StatistPrefs.getInstance(AppEngine.getApplication());
        obj.put("gj_page_names", prefs.getKeyPageName());
        obj.put("gj_ext_params", prefs.getKeyPageParams());
        return obj;
    }

    public static JSONObject getStartInfo() throws JSONException {
        Context context = AppEngine.getApplication();
        JSONObject obj = getCommonInfo();
        obj.put("resolution", Utils.getInstance().getWidth(context) + "x" + Utils.getInstance().getHeight(context));
        obj.put("imei", DeviceInfoUtil.getInstance().getIMEI(context));
        obj.put("source", JPStatistParams.getInstance().getSource());
        return obj;
    }

    public static JSONObject getPageInfo(String starttime, String endtime, String server_jsonstr) throws JSONException {
        JSONObject obj = getPageCommonInfo();
        obj.put("starttime", starttime);
        obj.put("endtime", endtime);
        obj.put("server_jsonstr", server_jsonstr);
        return obj;
    }

    public static JSONObject getEventInfo(String activityname, String starttime, String endtime, String extend_params,
                                          String result, String cube_position, String server_jsonstr) throws JSONException {
        JSONObject obj = getPageCommonInfo();
        obj.put("activityname", activityname);
        obj.put("starttime", starttime);
        obj.put("endtime", endtime);
        obj.put("extend_params", extend_params);
        obj.put("result", result);
        obj.put("cube_position", cube_position);
        obj.put("server_jsonstr", server_jsonstr);
        return obj;
    }

    public static JSONObject getExposureInfo(String goodsid_list, String server_jsonstr) throws JSONException {
        JSONObject obj = getPageCommonInfo();
        obj.put("goodsid_list", goodsid_list);
        obj.put("server_jsonstr", server_jsonstr);
        return obj;
    }

    public static JSONObject getLunboInfo(String lunbo_url, String lunbo_loc, String lunbo_type, String server_jsonstr) throws JSONException {
        JSONObject obj = getPageCommonInfo();
        obj.put("lunbo_url", lunbo_url);
        obj.put("lunbo_loc", lunbo_loc);
        obj.put("lunbo_type", lunbo_type);
        obj.put("server_jsonstr", server_jsonstr);
        return obj;
    }
}
