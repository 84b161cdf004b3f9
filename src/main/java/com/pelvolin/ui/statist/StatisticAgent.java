package com.pelvolin.ui.statist;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.statist.manager.ProduceManager;
import com.pelvolin.util.Utils;

/**
 * Static entry to the statistics for the screens and the plugin-module receiver; each call
 * becomes one record of its kind (start, page, event, exposure, carousel) through
 * ProduceManager.
 */
public class StatisticAgent {

    private static String now() {
        return Utils.getInstance().getSystemCurrentTime(AppEngine.getApplication());
    }

    public static void onBootup() {
        ProduceManager.produceBootup();
    }

    public static void onPage(String starttime, String endtime) {
        onPage(starttime, endtime, "");
    }

    public static void onPage(String starttime, String endtime, String server_jsonstr) {
        ProduceManager.producePage(starttime, endtime, server_jsonstr);
    }

    public static void onEvent(String activityname, String extend_params) {
        onEvent(activityname, extend_params, "");
    }

    public static void onEvent(String activityname, String extend_params, String server_jsonstr) {
        String time = now();
        ProduceManager.produceEvent(activityname, time, time, extend_params, "", "", server_jsonstr);
    }

    public static void onEvent(String activityname, String starttime, String endtime, String extend_params,
                               String result, String cube_position, String server_jsonstr) {
        ProduceManager.produceEvent(activityname, starttime, endtime, extend_params, result, cube_position, server_jsonstr);
    }

    /** A click on a goods block; x_record is the block's position record. */
    public static void onBlockEvent(String activityname, String server_jsonstr, String x_record) {
        String time = now();
        ProduceManager.produceEvent(activityname, time, time, "", "", x_record, server_jsonstr);
    }

    public static void onExposure(String goodsid_list, String server_jsonstr) {
        ProduceManager.produceExposure(goodsid_list, server_jsonstr);
    }

    public static void onLunbo(String lunbo_url, String lunbo_loc, String lunbo_type, String server_jsonstr) {
        ProduceManager.produceLunbo(lunbo_url, lunbo_loc, lunbo_type, server_jsonstr);
    }
}
