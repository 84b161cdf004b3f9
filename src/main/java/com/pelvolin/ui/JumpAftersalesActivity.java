/*
 * Launches the after-sales screen, either from the plugin package through the DroidPlugin
 * PluginManager or from the app's own copy of the same activity class, and then finishes itself at
 * once. onCreate copies the incoming extras and picks the target. It adds the log flag, the
 * statistics context from setStatisticParams and the user and app settings packed by
 * putConfigParams, then starts it. Start failures are only logged, so this activity closes either
 * way.
 */
package com.pelvolin.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.pelvolin.im.ConfigureBean;
import com.pelvolin.manager.core.PreferencesManager;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.StatistPrefs;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.Utils;
import com.morgoo.droidplugin.pm.PluginManager;

public class JumpAftersalesActivity extends Activity {
    private static final String TAG = "JumpAftersalesActivity";
    /**
     * Plugin package, also matched against the disabled-packages pref.
     */
    public static final String PACKAGE_NAME = "com.pelvolin.aftersalesapp";
    public static final String MAIN_ACTIVITY = "com.pelvolin.aftersales.gui.AftersalesMainActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Copies the caller's extras so its parameters reach the target activity.
        final Intent intent = new Intent();
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            intent.putExtras(bundle);
        }

        // Tested with contains, so any stored string that includes the package name disables the
        // plugin.
        String pluginStr = PreferencesManager.getString("PLUGIN_DISABLE_PACKAGES", "");
        PackageInfo packageInfo = null;
        try {
            // A failed lookup is logged and leaves packageInfo null, which routes to the local
            // activity.
            packageInfo = PluginManager.getInstance().getPackageInfo(PACKAGE_NAME, 1);
        }catch (Exception e){
            JPLog.i(TAG, "onCreate", e);
        }
        // Use the installed plugin unless it is disabled; otherwise fall back to the local activity
        if(pluginStr.contains(PACKAGE_NAME) || packageInfo == null) {
            JPLog.i(TAG, "onCreate no plugin");
            // Using this context targets MAIN_ACTIVITY inside the host app's own package.
            intent.setClassName(JumpAftersalesActivity.this, MAIN_ACTIVITY);
        } else {
            JPLog.i(TAG, "onCreate plugin mode");
            intent.setClassName(PACKAGE_NAME, MAIN_ACTIVITY);
            // setFlags replaces any earlier flags; the plugin activity starts in a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        intent.putExtra("isLogable", JPLog.isLogable);
        setStatisticParams(intent);
        putConfigParams(intent);

        try {
            startActivity(intent);
        }catch (Exception e){
            JPLog.i(TAG, "onCreate", e);
        }
        // Finishes whether or not the start succeeded.
        finish();
    }

    public void putConfigParams(Intent mIntent) {
        // Packs the signed-in user fields from JPAPP and the service and client settings from
        // ConfigPrefs into the single "configureBean" extra.
        ConfigureBean config = new ConfigureBean();
        config.setAvatar(JPAPP.avatarUrl);
        config.setUid(JPAPP.uid);
        config.setSign(JPAPP.sign);
        config.setUsername(JPAPP.username);
        config.setPackagename(Utils.getInstance().getAppPackageName(this));
        config.setDropdownpic(ConfigPrefs.getInstance(this).getDropdownpic());
        config.setOnlineUrl(ConfigPrefs.getInstance(this).getServiceOnlineUrl());
        config.setPhoneNumber(ConfigPrefs.getInstance(this).getServiceOnlinePhone());
        config.setIpPhone(ConfigPrefs.getInstance(this).getServiceIpPhone());
        config.setMaa(ConfigPrefs.getInstance(this).getMaa());
        config.setJpTicks(ConfigPrefs.getInstance(this).getAppTicks());
        config.setAppClient(ConfigPrefs.getInstance(this).getAppClient());
        config.setJpId(ConfigPrefs.getInstance(this).getJPID());
        config.setAppPlatform(ConfigPrefs.getInstance(this).getAppPlatform());
        config.setDeltatime(ConfigPrefs.getInstance(this).getDeltatime());
        config.setOfficialVersion(ConfigPrefs.getInstance(this).isOfficialVersion());
        config.setUtm(Utils.getInstance().getUTM());
        config.setJpAppVersion(Utils.getInstance().getVerName(JumpAftersalesActivity.this));
        config.setJpAppVersion(Utils.getInstance().getAppName(this));
        config.setUtm(Utils.getInstance().getUTM());
        config.setAppClient(ConfigPrefs.getInstance(this).getAppClient());
        config.setJpAppVersion(Utils.getInstance().getVerName(this));
        config.setJpAppName(Utils.getInstance().getAppNameParam(this));
        mIntent.putExtra("configureBean", config);
    }

    public void setStatisticParams(Intent intent){
        // Copies the current and previous page names with their params, plus the key pages from
        // StatistPrefs, into the target's intent.
        intent.putExtra("pagename", JPStatistParams.getInstance().getPage_name());
        intent.putExtra("page_extend_params",JPStatistParams.getInstance().getPage_extend_params());
        intent.putExtra("pre_page", JPStatistParams.getInstance().getPre_page());
        intent.putExtra("pre_extend_params",JPStatistParams.getInstance().getPre_extend_params());
        intent.putExtra("wap_url", JPStatistParams.getInstance().getWap_url());
        intent.putExtra("wap_pre_url",JPStatistParams.getInstance().getWap_pre_url());
        intent.putExtra("gj_page_names", StatistPrefs.getInstance(this).getKeyPageName());
        intent.putExtra("gj_ext_params", StatistPrefs.getInstance(this).getKeyPageParams());
        // Each bi_send switch defaults to 1 when its pref is unset.
        intent.putExtra("bi_sendstart",PreferencesManager.getInt("bi_sendstart", 1));
        intent.putExtra("bi_sendpage",PreferencesManager.getInt("bi_sendpage", 1));
        intent.putExtra("bi_sendclik",PreferencesManager.getInt("bi_sendclik", 1));
        intent.putExtra("bi_sendexposure",PreferencesManager.getInt("bi_sendexposure", 1));
        intent.putExtra("bi_sendcrash",PreferencesManager.getInt("bi_sendcrash",1));
        intent.putExtra("bi_sendapi",PreferencesManager.getInt("bi_sendapi", 1));
        intent.putExtra("bi_sendperformance",PreferencesManager.getInt("bi_sendperformance",1));
    }
}
