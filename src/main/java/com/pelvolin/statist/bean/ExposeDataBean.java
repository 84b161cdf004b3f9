/*
 * Serializable holder for two lists of string ids, one kept under gds and one under ads.
 */
package com.pelvolin.statist.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExposeDataBean implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private List<String> gds_list;
	
	private List<String> ads_list;
	
	public ExposeDataBean(){
		
	}
	
	public ExposeDataBean(List<String> gds_list, List<String> ads_list){
		this.gds_list = gds_list;
		this.ads_list = ads_list;
	}

	/**
	 * Stores an empty list when none is held, so callers never get null and items they add stay on
	 * this bean; getAds_list works the same way.
	 */
	public List<String> getGds_list() {
		if(gds_list == null)
			gds_list = new ArrayList<String>();
		return gds_list;
	}

	public void setGds_list(List<String> gds_list) {
		this.gds_list = gds_list;
	}

	public List<String> getAds_list() {
		if(ads_list == null)
			ads_list = new ArrayList<String>();
		return ads_list;
	}

	public void setAds_list(List<String> ads_list) {
		this.ads_list = ads_list;
	}
	
}
