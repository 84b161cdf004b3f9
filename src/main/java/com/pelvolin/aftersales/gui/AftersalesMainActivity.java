/*
 * Acts as an invisible entry point for the after-sales module. It reads the launch intent, copies
 * the configuration bean's account and app settings into preference stores, and records analytics
 * page data and reporting switches. It then opens one after-sales screen and finishes itself.
 * initData fixes the order: persist the bean, set the logging flag, store statistics, jump,
 * finish. doJump routes by the intent's type code first and by its jump tag second.
 */
package com.pelvolin.aftersales.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelvolin.aftersales.AftersalesApp;
import com.pelvolin.aftersales.AftersalesWriteExpressInfoActivity;
import com.pelvolin.aftersales.AftersalesRefundInfoActivity;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.statist.StatistPrefs;
import com.pelvolin.aftersales.statist.JPStatistParams;
import com.pelvolin.aftersales.util.ConfigPrefs;
import com.pelvolin.aftersales.util.UserPrefs;
import com.pelvolin.im.ConfigureBean;
import com.pelvolin.util.JPLog;
import com.pelvolin.manager.core.PreferencesManager;

public class AftersalesMainActivity extends Activity {

    /**
     * Set in initData from the intent and only handed on to saveConfigureBean; it may be null when
     * the extra is missing.
     */
    private ConfigureBean bean;

    /**
     * Callers pass the config bean under "configureBean", the key initData reads.
     */
    public static void startAftersalesAct(Context mContext, ConfigureBean userBean,
                                          String type, String sgid, String boid) {
        // Only the bean, type, sgid and boid are put here, so every other extra that doJump and
        // getStatisticParams read falls back to its default; jump_tag is then null, and only type
        // codes 38, 41 and 52 lead to a screen.
        Intent mIntent = new Intent(mContext,AftersalesMainActivity.class);
        mIntent.putExtra("configureBean",userBean);
        mIntent.putExtra("type",type);
        mIntent.putExtra("sgid",sgid);
        mIntent.putExtra("boid",boid);
        mContext.startActivity(mIntent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called ahead of super.onCreate, so the module's app-level setup runs before the
        // framework's creation work and before initData reads anything.
        AftersalesApp.init();
        super.onCreate(savedInstanceState);
        initData();
    }

    public void initData(){
        // A missing extra yields null; saveConfigureBean then writes nothing, and whatever an
        // earlier launch stored stays in place.
        bean = getIntent().getParcelableExtra("configureBean");
        saveConfigureBean(bean);

        // Logging stays off unless the caller passes true; the flag is static, so it holds for
        // every later log call.
        JPLog.isLogable = getIntent().getBooleanExtra("isLogable",false);
        getStatisticParams(getIntent());
        // The target screen is started before finish, so this activity leaves the back stack and
        // back from the target skips it; when no branch in doJump matches, the activity simply
        // closes with nothing shown.
        doJump();
        finish();
    }

    public void doJump(){
        // Defaults to 1 when absent, and is written to ConfigPrefs on every launch, replacing the
        // earlier value.
        int is_mtrade_https = getIntent().getIntExtra("is_mtrade_https",1);
        ConfigPrefs.getInstance(getApplicationContext()).setIsMtradeHttps(is_mtrade_https);
        String type = getIntent().getStringExtra("type");
        String boid = getIntent().getStringExtra("boid");
        String sgid = getIntent().getStringExtra("sgid");
        String jump_tag = getIntent().getStringExtra("jump_tag");
        String where_money_type = getIntent().getStringExtra("where_money_type");
        String incontent = getIntent().getStringExtra("incontent");
        String bcontent = getIntent().getStringExtra("bcontent");
        // Read under the key with a hyphen exactly as written; only the type 41 branch uses it.
        String after_sales_type = getIntent().getStringExtra("after-sales_type");
        // Defaults to 0 and is passed only to the type 38 and 41 screens.
        int push_noti = getIntent().getIntExtra("push_noti", 0);
        String boType = getIntent().getStringExtra("boType");
        // Type codes win over the jump tag: an intent with type 38 and jump_tag tag_money_where
        // opens the refund info screen, and the tag is only tried when type is none of 38, 41 or
        // 52.
        if("38".equals(type)){
            AftersalesRefundInfoActivity.startAftersalesRefundInfoActivity(this,boid, sgid, push_noti);
        }
        else if("41".equals(type)){
            AftersalesTypeActivity.startSellAftersalesTypeAct(this,boid, sgid, after_sales_type, push_noti);
        }
        else if("52".equals(type)){
            // Unlike the other starters here, this one takes sgid before boid.
            AftersalesLotterInfoActivity.startLotterInfoAct(this, sgid, boid);
        }
        else if("tag_money_where".equals(jump_tag)){
            AftersalesWhereMoneyActivity.startWhereMoneyActivity(this,boid,where_money_type,sgid);
        }
        else if ("money_write_express".equals(jump_tag)) {
            // Both text extras pass through unchanged; either may be null when the caller omitted
            // it.
            AftersalesWriteExpressInfoActivity.startWriteExpressInfoAct(this,sgid,boid,incontent,bcontent);
        }
    }

    /**
     * Copies each bean field into UserPrefs, PreferencesManager or ConfigPrefs; a null bean skips
     * all writes rather than clearing stored values.
     */
    public void saveConfigureBean(ConfigureBean configBean) {
        if (configBean != null) {
            UserPrefs.getInstance(getApplicationContext()).setUid(configBean.getUid());
            UserPrefs.getInstance(getApplicationContext()).setSign(configBean.getSign());
            PreferencesManager.putString("app_packagename", configBean.getPackagename());
            ConfigPrefs.getInstance(getApplicationContext()).setDropdownpic(configBean.getDropdownpic());
            ConfigPrefs.getInstance(getApplicationContext()).setServiceOnlineUrl(configBean.getOnlineUrl());
            ConfigPrefs.getInstance(getApplicationContext()).setServiceOnlinePhone(configBean.getPhoneNumber());
            ConfigPrefs.getInstance(getApplicationContext()).setServiceIpPhone(configBean.getIpPhone());
            ConfigPrefs.getInstance(getApplicationContext()).setMaa(configBean.isMaa());
            ConfigPrefs.getInstance(getApplicationContext()).saveAppTicks(configBean.getJpTicks());
            ConfigPrefs.getInstance(getApplicationContext()).setAppClient(configBean.getAppClient());
            ConfigPrefs.getInstance(getApplicationContext()).setJPID(configBean.getJpId());
            ConfigPrefs.getInstance(getApplicationContext()).setAppPlatform(configBean.getAppPlatform());
            ConfigPrefs.getInstance(getApplicationContext()).setDeltatime(configBean.getDeltatime());
            ConfigPrefs.getInstance(getApplicationContext()).setOfficialVersion(configBean.isOfficialVersion());
            ConfigPrefs.getInstance(getApplicationContext()).setUtm(configBean.getUtm());
            ConfigPrefs.getInstance(getApplicationContext()).setJpAppVersion(configBean.getJpAppVersion());
            ConfigPrefs.getInstance(getApplicationContext()).setJpAppName(configBean.getJpAppName());
        }
    }

    /**
     * Starts the statistics timer first, then stores page names and URLs on the shared
     * JPStatistParams instance and the reporting switches in preferences.
     */
    public void getStatisticParams(Intent intent) {
        JPStatistical.getInstance().initStatistTime();
        JPStatistParams params = JPStatistParams.getInstance();
        // Absent string extras are stored as null, replacing any page data from an earlier launch.
        params.setPage_name(intent.getStringExtra("pagename"));
        params.setPage_extend_params(intent.getStringExtra("page_extend_params"));
        params.setPre_page(intent.getStringExtra("pre_page"));
        params.setPre_extend_params(intent.getStringExtra("pre_extend_params"));
        params.setWap_url(intent.getStringExtra("wap_url"));
        params.setWap_pre_url(intent.getStringExtra("wap_pre_url"));
        StatistPrefs.getInstance(getApplicationContext()).setKeyPageName(
                intent.getStringExtra("gj_page_names"));
        StatistPrefs.getInstance(getApplicationContext()).setKeyPageParams(
                intent.getStringExtra("gj_ext_params"));
        // Each reporting switch defaults to 1 when the caller omits it, so a launch without these
        // extras sets every switch back to 1 even if an earlier launch stored 0.
        PreferencesManager.putInt("bi_sendstart", intent.getIntExtra(
                "bi_sendstart", 1));
        PreferencesManager.putInt("bi_sendpage", intent.getIntExtra(
                "bi_sendpage", 1));
        PreferencesManager.putInt("bi_sendclik", intent.getIntExtra(
                "bi_sendclik", 1));
        PreferencesManager.putInt("bi_sendexposure", intent.getIntExtra(
                "bi_sendexposure", 1));
        PreferencesManager.putInt("bi_sendcrash", intent.getIntExtra(
                "bi_sendcrash", 1));
        PreferencesManager.putInt("bi_sendapi", intent.getIntExtra(
                "bi_sendapi", 1));
        PreferencesManager.putInt("bi_sendperformance", intent.getIntExtra(
                "bi_sendperformance", 1));
    }

}
