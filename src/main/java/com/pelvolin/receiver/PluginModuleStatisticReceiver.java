/*
 * Takes statistics broadcasts from plugin modules and forwards them to the app's statistics agent.
 * Only intents whose action is the app package name plus the plugin-statistic suffix are accepted.
 * The integer type extra selects boot-up, page, event, exposure or carousel reporting. Every
 * branch first copies page context from the intent into the shared JPStatistParams singleton and
 * the statistics prefs, so the agent reads them when reporting. After a page report, the current
 * page is copied into the previous-page fields for the next report.
 */
package com.pelvolin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.statist.StatistPrefs;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.Utils;

public class PluginModuleStatisticReceiver extends BroadcastReceiver{

    public static final String TAG = "PluginModuleStatisticReceiver";
    /**
     * The action is built at runtime as package name plus this suffix, so each app build listens
     * on its own action.
     */
    public static final String ACTION_PLUGIN_STATISTIC = ".action.PLUGIN_STATISTIC";

    public PluginModuleStatisticReceiver() {
        Class<Hack> c = Hack.class;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or empty action is dropped before getAction is dereferenced below.
        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
            String packageName = Utils.getInstance().getAppPackageName(context);
            String action = packageName + ACTION_PLUGIN_STATISTIC;
            if (intent.getAction().equals(action)) {

                // A missing type defaults to -1. Like any value outside 1 to 5, it matches no
                // branch and nothing is reported.
                int type = intent.getIntExtra("type", -1);
                JPLog.i("" ,"produce# action=" + action + ", type:" + type);

                //启动
                if (type == 1) {
                    setPageParams(context, intent);
                    StatisticAgent.onBootup();
                }
                //页面跳转
                else if (type == 2) {

                    // Timing is reset before the page parameters are set and the page is reported.
                    JPStatistical.getInstance().initStatistTime();
                    setPageParams(context, intent);
                    String starttime = intent.getStringExtra("starttime");
                    String endtime = intent.getStringExtra("endtime");
                    String server_jsonstr = intent.getStringExtra("server_jsonstr");
                    StatisticAgent.onPage(starttime, endtime, server_jsonstr);

                    // This runs after onPage. Running it earlier would report the current page as
                    // its own predecessor.
                    setPrePageParams(intent);
                }
                //事件
                else if (type == 3) {
                    setPageParams(context, intent);
                    String activityname = intent.getStringExtra("activityname");
                    String starttime = intent.getStringExtra("starttime");
                    String endtime = intent.getStringExtra("endtime");
                    String extend_params = intent.getStringExtra("extend_params");
                    String result = intent.getStringExtra("result");
                    String cube_position = intent.getStringExtra("cube_position");
                    String server_jsonstr = intent.getStringExtra("server_jsonstr");
                    StatisticAgent.onEvent(activityname, starttime, endtime, extend_params, result, cube_position, server_jsonstr);
                }
                //曝光
                else if (type == 4) {
                    setPageParams(context, intent);
                    String goodsid_list = intent.getStringExtra("goodsid_list");
                    String server_jsonstr = intent.getStringExtra("server_jsonstr");
                    StatisticAgent.onExposure(goodsid_list, server_jsonstr);
                }
                //轮播
                else if (type == 5) {
                    setPageParams(context, intent);
                    String lunbo_url = intent.getStringExtra("lunbo_url");
                    String lunbo_loc = intent.getStringExtra("lunbo_loc");
                    String lunbo_type = intent.getStringExtra("lunbo_type");
                    String server_jsonstr = intent.getStringExtra("server_jsonstr");
                    StatisticAgent.onLunbo(lunbo_url, lunbo_loc, lunbo_type, server_jsonstr);
                }

            }
        }
    }

    /**
     * All fields are overwritten on every call, so an extra missing from the intent clears the
     * earlier value instead of keeping it. Page and web fields live in the singleton, and the ad
     * fields go through the statistics prefs.
     */
    private void setPageParams(Context context,Intent intent){
        JPStatistParams pageParams = JPStatistParams.getInstance();
        //公用参数
        pageParams.setPage_name(intent.getStringExtra("pagename"));
        pageParams.setPage_extend_params(intent.getStringExtra("page_extend_params"));
        pageParams.setPre_page(intent.getStringExtra("pre_page"));
        pageParams.setPre_extend_params(intent.getStringExtra("pre_extend_params"));
        //web参数
        pageParams.setWap_url(intent.getStringExtra("wap_url"));
        pageParams.setWap_pre_url(intent.getStringExtra("wap_pre_url"));
        //广告参数
        StatistPrefs.getInstance(context).setKeyPageName(intent.getStringExtra("gj_page_names"));
        StatistPrefs.getInstance(context).setKeyPageParams(intent.getStringExtra("gj_ext_params"));
    }


    /**
     * Only the previous-page, previous-extend and previous-web-URL fields change. The current page
     * fields keep the values set by setPageParams.
     */
    private  void  setPrePageParams(Intent intent){
        JPStatistParams pageParams = JPStatistParams.getInstance();
        //当前页面是下个页面的上个页面:公用参数
        pageParams.setPre_page(intent.getStringExtra("pagename"));
        pageParams.setPre_extend_params(intent.getStringExtra("page_extend_params"));
        //当前页面是下个页面的上个页面:web参数
        pageParams.setWap_pre_url(intent.getStringExtra("wap_url"));
    }
}
