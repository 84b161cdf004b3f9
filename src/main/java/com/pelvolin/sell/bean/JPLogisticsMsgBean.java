package com.pelvolin.sell.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One step of a parcel's trace: what happened and when.
 */
public class JPLogisticsMsgBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String context;
	private String time;

	public JPLogisticsMsgBean(JSONObject json) {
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
