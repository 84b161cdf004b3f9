/*
 * Holds the statistics and polling policy read from a JSON object. Getters apply defaults lazily:
 * when a stored value is missing or out of range, they overwrite the field with a fallback and
 * return it. A getter call therefore changes the object, and later reads, toString included, see
 * the fallback. Setters store any value unchecked, and an invalid one is replaced again on the
 * next get.
 */
package com.pelvolin.aftersales.bean;

import com.pelvolin.aftersales.util.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class PolicyBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String policy_type;				// 在线统计
	private long policy_time; 				// 轮训时间(s)
	private int policy_readnums; 			// 用户行为数据最大读取条数
	private int policy_dataBlock; 			// 数据上传分页
	private long policy_start; 				// iOS后台轮询时间
	private long policy_reqTime; 			// 请求超时时长(秒)
	private long policy_defaultTime; 		// 默认本地数据刷新最佳时间(秒)
	private int policy_exposure; 			// 数据排重数量(条)
	private int policy_exposureFre; 		// 数据排重频率(天/次)
	private int policy_exposure_gctime;		// 数据exp定时轮询间隔时间（秒）
	private int policy_bootstrap; 			// 启动页面控制(1单图页，2视频)
	private long policy_sessionTimeOut; 	// sessionId过期时间（分钟）
	private String http_method; 			// HTTP POST/GET

	private String statistical_url;

	public PolicyBean() {

	}

	/**
	 * When Utils.isEmpty treats json as empty, the constructor returns at once, leaving numbers at
	 * 0 and strings null; the getters then turn these into defaults. Keys absent from a non-empty
	 * object give 0 or an empty string.
	 */
	public PolicyBean(JSONObject json) {
		if (Utils.isEmpty(json)) {
			return;
		}
		policy_type = json.optString("policy_type");
		policy_time = json.optLong("policy_time");
		policy_readnums = json.optInt("policy_readnums");
		policy_dataBlock = json.optInt("policy_dataBlock");
		policy_start = json.optLong("policy_start");
		policy_reqTime = json.optLong("policy_reqTime");
		policy_defaultTime = json.optLong("policy_defaultTime");
		policy_exposure = json.optInt("policy_exposure");
		policy_exposureFre = json.optInt("policy_exposureFre");
		policy_bootstrap = json.optInt("policy_bootstrap");
		policy_sessionTimeOut = json.optLong("policy_sessionTimeOut");
		http_method = json.optString("http_method");
		statistical_url = json.optString("statistical_url");
		policy_exposure_gctime = json.optInt("policy_exposure_gctime");
	}

	public String getPolicy_type() {
		// Only null is replaced with "1"; an empty string, which optString returns for a missing
		// key, is kept as is.
		if (policy_type == null)
			policy_type = "1";
		return policy_type;
	}

	public void setPolicy_type(String policy_type) {
		this.policy_type = policy_type;
	}

	public long getPolicy_time() {
		// Zero or negative becomes 60, e.g. a missing policy_time (0) reads as 60. The readnums,
		// dataBlock, start, reqTime, defaultTime, exposure, exposureFre and sessionTimeOut getters
		// follow the same rule with their own fallbacks.
		if (policy_time <= 0)
			policy_time = 60;
		return policy_time;
	}

	public void setPolicy_time(long policy_time) {
		this.policy_time = policy_time;
	}

	public int getPolicy_readnums() {
		if (policy_readnums <= 0)
			policy_readnums = 1500;
		return policy_readnums;
	}

	public void setPolicy_readnums(int policy_readnums) {
		this.policy_readnums = policy_readnums;
	}

	public int getPolicy_dataBlock() {
		if (policy_dataBlock <= 0)
			policy_dataBlock = 300;
		return policy_dataBlock;
	}

	public void setPolicy_dataBlock(int policy_dataBlock) {
		this.policy_dataBlock = policy_dataBlock;
	}

	public long getPolicy_start() {
		if (policy_start <= 0)
			policy_start = 60;
		return policy_start;
	}

	public void setPolicy_start(long policy_start) {
		this.policy_start = policy_start;
	}

	public long getPolicy_reqTime() {
		if (policy_reqTime <= 0)
			policy_reqTime = 2;
		return policy_reqTime;
	}

	public void setPolicy_reqTime(long policy_reqTime) {
		this.policy_reqTime = policy_reqTime;
	}

	public long getPolicy_defaultTime() {
		if (policy_defaultTime <= 0)
			policy_defaultTime = 600;
		return policy_defaultTime;
	}

	public void setPolicy_defaultTime(long policy_defaultTime) {
		this.policy_defaultTime = policy_defaultTime;
	}

	public int getPolicy_exposure() {
		if (policy_exposure <= 0)
			policy_exposure = 10000;
		return policy_exposure;
	}

	public void setPolicy_exposure(int policy_exposure) {
		this.policy_exposure = policy_exposure;
	}

	public int getPolicy_exposureFre() {
		if (policy_exposureFre <= 0)
			policy_exposureFre = 3;
		return policy_exposureFre;
	}

	public void setPolicy_exposureFre(int policy_exposureFre) {
		this.policy_exposureFre = policy_exposureFre;
	}

	public int getPolicy_bootstrap() {
		// Any value other than 2 becomes 1, so 0, 3 or -1 all read as 1; this is a match on one
		// value, not a range check.
		if (policy_bootstrap != 2)
			policy_bootstrap = 1;
		return policy_bootstrap;
	}

	public void setPolicy_bootstrap(int policy_bootstrap) {
		this.policy_bootstrap = policy_bootstrap;
	}

	public long getPolicy_sessionTimeOut() {
		if (policy_sessionTimeOut <= 0)
			policy_sessionTimeOut = 30;
		return policy_sessionTimeOut;
	}

	public void setPolicy_sessionTimeOut(long policy_sessionTimeOut) {
		this.policy_sessionTimeOut = policy_sessionTimeOut;
	}

	public String getHttp_method() {
		// Anything that is not GET in any letter case, null included, becomes POST; a lowercase
		// get is accepted but returned unchanged, not upper-cased.
		if (!"GET".equalsIgnoreCase(http_method))
			http_method = "POST";
		return http_method;
	}

	public void setHttp_method(String http_method) {
		this.http_method = http_method;
	}

	public String getStatistical_url() {
		return statistical_url;
	}

	public void setStatistical_url(String statistical_url) {
		this.statistical_url = statistical_url;
	}

	public int getPolicy_exposure_gctime() {
		// Unlike the other numeric getters, this one applies no fallback, so an absent key returns
		// 0.
		return policy_exposure_gctime;
	}

	public void setPolicy_exposure_gctime(int policy_exposure_gctime) {
		this.policy_exposure_gctime = policy_exposure_gctime;
	}

	@Override
	public String toString() {
		// Reads the fields directly, so values print as stored, e.g. policy_time 0 before
		// getPolicy_time has run and 60 after. Bootstrap, session timeout, HTTP method and the
		// statistics URL are not printed.
		StringBuilder str = new StringBuilder("policy_type:");
		str.append(policy_type).append(", policy_time:").append(policy_time)
				.append(", policy_readnums:").append(policy_readnums)
				.append(", policy_dataBlock:").append(policy_dataBlock)
				.append(", policy_start:").append(policy_start)
				.append(", policy_reqTime:").append(policy_reqTime)
				.append(", policy_defaultTime:").append(policy_defaultTime)
				.append(", policy_exposure:").append(policy_exposure)
				.append(", policy_exposureFre:").append(policy_exposureFre)
		.append(", policy_exposure_gctime: ").append(policy_exposure_gctime);
		return str.toString();
	}
}
