package com.base.ib.statist;

import android.app.Activity;

import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.util.JPUmeng;

/**
 * Page and click records of the com.base.ib screens. The screens name them in several ways;
 * each name is a page record (start and end time of the page now set in JPStatistParams) or an
 * event record (event name, extra parameter), made through StatisticAgent.
 */
public class PageStatistics {

    // Page records.

    public static void recordPageTime(String starttime, String endtime) {
        StatisticAgent.onPage(starttime, endtime);
    }

    public static void reportDuration(String starttime, String endtime) {
        StatisticAgent.onPage(starttime, endtime);
    }

    public static void recordDuration(String starttime, String endtime) {
        StatisticAgent.onPage(starttime, endtime);
    }

    public static void pageDuration(String starttime, String endtime) {
        StatisticAgent.onPage(starttime, endtime);
    }

    public static void recordTime(String starttime, String endtime) {
        StatisticAgent.onPage(starttime, endtime);
    }

    public static void reportPageDuration(String starttime, String endtime) {
        StatisticAgent.onPage(starttime, endtime);
    }

    public static void recordPageDuration(String starttime, String endtime) {
        StatisticAgent.onPage(starttime, endtime);
    }

    public static void onPageDuration(String starttime, String endtime) {
        StatisticAgent.onPage(starttime, endtime);
    }

    // Event records.

    public static void onEvent(String activityname) {
        StatisticAgent.onEvent(activityname, "");
    }

    public static void onEvent(String activityname, String extend_params) {
        StatisticAgent.onEvent(activityname, extend_params);
    }

    public static void recordEvent(String activityname, String extend_params) {
        StatisticAgent.onEvent(activityname, extend_params);
    }

    public static void onClickEvent(String activityname) {
        StatisticAgent.onEvent(activityname, "");
    }

    public static void onClickEvent(String activityname, String extend_params) {
        StatisticAgent.onEvent(activityname, extend_params);
    }

    public static void onClickEventWithParam(String activityname, String extend_params) {
        StatisticAgent.onEvent(activityname, extend_params);
    }

    public static void clickEvent(String activityname) {
        StatisticAgent.onEvent(activityname, "");
    }

    public static void clickEvent(String activityname, String extend_params) {
        StatisticAgent.onEvent(activityname, extend_params);
    }

    public static void clickEventWithValue(String activityname, String extend_params) {
        StatisticAgent.onEvent(activityname, extend_params);
    }

    public static void clickEventWithInfo(String activityname, String extend_params, String server_jsonstr) {
        StatisticAgent.onEvent(activityname, extend_params, server_jsonstr);
    }

    public static void recordClick(String activityname, String extend_params) {
        StatisticAgent.onEvent(activityname, extend_params);
    }

    public static void record(String activityname, String extend_params) {
        StatisticAgent.onEvent(activityname, extend_params);
    }

    // The screen's session for the analytics SDK.

    public static void onResume(Activity activity) {
        JPUmeng.getInstance().onResume(activity);
    }

    public static void onPause(Activity activity) {
        JPUmeng.getInstance().onPause(activity);
    }
}
