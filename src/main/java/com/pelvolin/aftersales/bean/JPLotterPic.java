/*
 * Holds a large and a small picture string, read from the JSON keys nomal and small.
 */
package com.pelvolin.aftersales.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class JPLotterPic implements Serializable {

	private static final long serialVersionUID = 1L;
	private String nomal; // 大图
	private String small; // 小图

	public JPLotterPic() {

	}

	/**
	 * 传入的jsonObject自己已经做好处理
	 */
	public JPLotterPic(JSONObject jsonObject) {
		// With null input both fields stay null rather than becoming empty strings.
		if (jsonObject == null) {
			return;
		}
		nomal = jsonObject.optString("nomal");
		small = jsonObject.optString("small");
	}

	public String getNomal() {
		return nomal;
	}

	public void setNomal(String nomal) {
		this.nomal = nomal;
	}

	public String getSmall() {
		return small;
	}

	public void setSmall(String small) {
		this.small = small;
	}
}
