package com.pelvolin.aftersales.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 退货物流的一条跟踪信息: 内容和时间
 */
public class AftersalesLogisticsMsgBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String context;
	private String time;

	public AftersalesLogisticsMsgBean(JSONObject json) {
		if (json == null) {
			return;
		}
		context = json.optString("context");
		time = json.optString("time");
	}

	public String getContext() {
		return context;
	}

	public String getTime() {
		return time;
	}
}
