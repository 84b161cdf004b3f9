package com.pelvolin.statist;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelvolin.bean.PolicyBean;

/**
 * The statistics policy the server sends with the configuration (how and where records are
 * sent), and the key pages the visit went through (handed on to the after-sales module).
 */
public class StatistPrefs {

    private static StatistPrefs instance;
    private SharedPreferences prefs;

    private StatistPrefs(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("com.pelvolin.statist", Context.MODE_PRIVATE);
    }

    public static StatistPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new StatistPrefs(context);
        }
        return instance;
    }

    /**
     * Keeps the policy's values; a null policy leaves the stored ones.
     */
    public void setPolicy(PolicyBean policy) {
        if (policy == null) {
            return;
        }
        prefs.edit()
                .putString("policy_type", policy.getPolicy_type())
                .putLong("policy_time", policy.getPolicy_time())
                .putInt("policy_readnums", policy.getPolicy_readnums())
                .putInt("policy_bootstrap", policy.getPolicy_bootstrap())
                .putLong("policy_exposure_gctime", policy.getPolicy_exposure_gctime())
                .putLong("policy_sessionTimeOut", policy.getPolicy_sessionTimeOut())
                .putString("http_method", policy.getHttp_method())
                .putString("statistical_url", policy.getStatistical_url())
                .apply();
    }

    /**
     * "1" sends records at once, "2" stores them for the periodic upload, "0" turns the periodic
     * upload off. Until a policy comes, "1".
     */
    public String getPolicy_type() {
        return prefs.getString("policy_type", "1");
    }

    /**
     * Seconds between the periodic uploads of the stored records (default 60).
     */
    public long getPolicy_time() {
        long seconds = prefs.getLong("policy_time", 0);
        return seconds > 0 ? seconds : 60;
    }

    /**
     * The most stored records of a kind (start, page and event; exposure and carousel) that one
     * periodic upload reads (default 1500).
     */
    public int getPolicy_readnums() {
        int readnums = prefs.getInt("policy_readnums", 0);
        return readnums > 0 ? readnums : 1500;
    }

    /**
     * 2 keeps the start record for the periodic upload; else it is sent at once.
     */
    public int getPolicy_bootstrap() {
        return prefs.getInt("policy_bootstrap", 1);
    }

    /**
     * Minutes after which stored records are dropped unsent (default one day).
     */
    public long getPolicy_exposure_gctime() {
        long minutes = prefs.getLong("policy_exposure_gctime", 0);
        return minutes > 0 ? minutes : 24 * 60;
    }

    /**
     * Minutes in the background after which a new session starts (default 30).
     */
    public long getPolicy_sessionTimeOut() {
        long minutes = prefs.getLong("policy_sessionTimeOut", 0);
        return minutes > 0 ? minutes : 30;
    }

    public String getHttp_method() {
        return prefs.getString("http_method", "POST");
    }

    public String getStatistical_url() {
        return prefs.getString("statistical_url", "");
    }

    public String getKeyPageName() {
        return prefs.getString("key_page_name", "");
    }

    public void setKeyPageName(String keyPageName) {
        prefs.edit().putString("key_page_name", keyPageName == null ? "" : keyPageName).apply();
    }

    public String getKeyPageParams() {
        return prefs.getString("key_page_params", "");
    }

    public void setKeyPageParams(String keyPageParams) {
        prefs.edit().putString("key_page_params", keyPageParams == null ? "" : keyPageParams).apply();
    }
}
