package com.pelvolin.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 统计策略 (config "policy"); a missing policy gives the zero values.
 */
public class PolicyBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String policy_type;
    private long policy_time;
    private int policy_readnums;
    private int policy_bootstrap;
    private long policy_exposure_gctime;
    private long policy_sessionTimeOut;
    private String http_method;
    private String statistical_url;

    public PolicyBean(JSONObject json) {
        if (json != null) {
            policy_type = json.optString("policy_type");
            policy_time = json.optLong("policy_time");
            policy_readnums = json.optInt("policy_readnums");
            policy_bootstrap = json.optInt("policy_bootstrap");
            policy_exposure_gctime = json.optLong("policy_exposure_gctime");
            policy_sessionTimeOut = json.optLong("policy_sessionTimeOut");
            http_method = json.optString("http_method");
            statistical_url = json.optString("statistical_url");
        }
    }

    public String getPolicy_type() {
        return policy_type;
    }

    public long getPolicy_time() {
        return policy_time;
    }

    public int getPolicy_readnums() {
        return policy_readnums;
    }

    public int getPolicy_bootstrap() {
        return policy_bootstrap;
    }

    public long getPolicy_exposure_gctime() {
        return policy_exposure_gctime;
    }

    public long getPolicy_sessionTimeOut() {
        return policy_sessionTimeOut;
    }

    public String getHttp_method() {
        return http_method;
    }

    public String getStatistical_url() {
        return statistical_url;
    }
}
