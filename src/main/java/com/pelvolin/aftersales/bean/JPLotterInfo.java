/*
 * Holds one post parsed from a JSON object: five text fields plus a list of pictures, each built
 * by JPLotterPic from one array entry. The JSON constructor fills everything at once; after that
 * the object is a plain holder, and post_title and poster_site can only be read back.
 */
package com.pelvolin.aftersales.bean;

import com.pelvolin.aftersales.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JPLotterInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String poster_name; // 发帖人
	private String post_title;
	private String post_cont;// 帖子内容
	private String post_time; // 发帖文案
	private String poster_site;
	private List<JPLotterPic> post_pics; // 图片列表

	public JPLotterInfo() {
	}

	/**
	 * A null object leaves every field null, post_pics included; otherwise post_pics is always a
	 * non-null list, empty when the array is absent or Utils.isEmpty judges it empty.
	 */
	public JPLotterInfo(JSONObject jsonObject) {
		if (jsonObject == null) {
			return;
		}
		poster_name = jsonObject.optString("poster_name");
		post_title = jsonObject.optString("post_title");
		post_cont = jsonObject.optString("post_cont");
		post_time = jsonObject.optString("post_time");
		poster_site = jsonObject.optString("poster_site");

		post_pics = new ArrayList<JPLotterPic>();
		JSONArray arry = jsonObject.optJSONArray("post_pics");
		if (!Utils.isEmpty(arry)) {
			for (int i = 0; i < arry.length(); i++) {
				// optJSONObject gives null for an entry that is not an object, and JPLotterPic
				// then keeps null fields, so such an entry still adds a picture.
				JPLotterPic lotterPic = new JPLotterPic(arry.optJSONObject(i));
				post_pics.add(lotterPic);
			}
		}
	}


	public String getPoster_name() {
		return poster_name;
	}

	public void setPoster_name(String poster_name) {
		this.poster_name = poster_name;
	}

	public String getPost_cont() {
		return post_cont;
	}

	public void setPost_cont(String post_cont) {
		this.post_cont = post_cont;
	}

	public String getPost_time() {
		return post_time;
	}

	public void setPost_time(String post_time) {
		this.post_time = post_time;
	}

	public List<JPLotterPic> getPost_pics() {
		return post_pics;
	}

	public void setPost_pics(List<JPLotterPic> post_pics) {
		this.post_pics = post_pics;
	}

	public String getPost_title() {
		return post_title;
	}


	public String getPoster_site() {
		return poster_site;
	}
}
