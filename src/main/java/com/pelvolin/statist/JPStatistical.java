package com.pelvolin.statist;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.statist.manager.ProduceManager;
import com.pelvolin.util.Utils;

/**
 * The screens' entry to the statistics: page views, clicks, exposures and block clicks become
 * records through ProduceManager; it also keeps the session id and the key pages of the visit.
 */
public class JPStatistical {

    public static final String TAG = "JPStatistical";

    /** Key pages kept for the visit (the most recent last). */
    private static final int KEY_PAGE_MAX = 5;

    private static JPStatistical instance;

    private String sessionId = "";
    /** When the last screen was left, on the uptime clock (0: none yet). */
    private long lastPauseTime;

    public static JPStatistical getInstance() {
        if (instance == null) {
            instance = new JPStatistical();
        }
        return instance;
    }

    private Context context() {
        return AppEngine.getApplication();
    }

    private String now() {
        return Utils.getInstance().getSystemCurrentTime(context());
    }

    public String getSessionId() {
        if (TextUtils.isEmpty(sessionId)) {
            setSessionId();
        }
        return sessionId;
    }

    /** Starts a new session. */
    public void setSessionId() {
        sessionId = Utils.getInstance().toMd5(getJPID(context()) + System.currentTimeMillis() + Utils.getInstance().getRandomDigit(6));
    }

    /** A screen is left: the time the app may go to the background from. */
    public void initStatistTime() {
        lastPauseTime = SystemClock.elapsedRealtime();
    }

    /**
     * A screen comes back: after longer than the policy's session time-out away, a new session
     * starts.
     */
    public void resetSessionId() {
        long timeout = StatistPrefs.getInstance(context()).getPolicy_sessionTimeOut() * 60L * 1000L;
        if (lastPauseTime > 0 && SystemClock.elapsedRealtime() - lastPauseTime > timeout) {
            setSessionId();
        }
        lastPauseTime = 0;
    }

    public String getJPID(Context context) {
        return Utils.getInstance().getJPID(context);
    }

    /** Signature of an upload: the md5 of the device id and the records' text. */
    public String getSignData(String statistical_log) {
        return Utils.getInstance().toMd5(getJPID(context()) + statistical_log);
    }

    public void pageStatic(String starttime, String endtime) {
        ProduceManager.producePage(starttime, endtime, "");
    }

    public void pageStatic(String starttime, String endtime, String server_jsonstr) {
        ProduceManager.producePage(starttime, endtime, server_jsonstr);
    }

    public void actionStatist(String activityname, String extend_params) {
        actionStatist(activityname, extend_params, "");
    }

    public void actionStatist(String activityname, String extend_params, String server_jsonstr) {
        String time = now();
        ProduceManager.produceEvent(activityname, time, time, extend_params, "", "", server_jsonstr);
    }

    public void actionStatist(String activityname, String starttime, String endtime, String extend_params,
                              String result, String cube_position, String server_jsonstr) {
        ProduceManager.produceEvent(activityname, starttime, endtime, extend_params, result, cube_position, server_jsonstr);
    }

    /** A click on a block of a multi-block floor; its position travels as cube_position. */
    public void cubeStatist(String activityname, String server_jsonstr, String x_record) {
        String time = now();
        ProduceManager.produceEvent(activityname, time, time, "", "", x_record, server_jsonstr);
    }

    public void exposeStatic(String goodsid_list, String server_jsonstr) {
        ProduceManager.produceExposure(goodsid_list, server_jsonstr);
    }

    /**
     * Adds a page to the visit's key pages (comma lists of names and parameters, the oldest
     * dropped past KEY_PAGE_MAX).
     */
    public void addKeyPageInfo(String page_name, String extend_params) {
        StatistPrefs prefs = StatistPrefs.getInstance(context());
        prefs.setKeyPageName(append(prefs.getKeyPageName(), page_name));
        prefs.setKeyPageParams(append(prefs.getKeyPageParams(), extend_params));
    }

    private static String append(String list, String item) {
        String value = item == null ? "" : item.replace(",", " ");
        if (TextUtils.isEmpty(list)) {
            return value;
        }
        String[] items = list.split(",", -1);
        StringBuilder sb = new StringBuilder();
        for (int i = Math.max(0, items.length - (KEY_PAGE_MAX - 1)); i < items.length; i++) {
            sb.append(items[i]).append(',');
        }
        return sb.append(value).toString();
    }

    public void clearKeyPageInfo() {
        StatistPrefs prefs = StatistPrefs.getInstance(context());
        prefs.setKeyPageName("");
        prefs.setKeyPageParams("");
    }
}
