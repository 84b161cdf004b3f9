/*
 * Holds one shared set of page-tracking values: name, extra params and web URL for the current
 * page, the same three for the previous page, and a source string. Callers get the shared object
 * from getInstance. They write values through setPageInfo, whose flag picks the current or the
 * previous trio, or through the single-field setters. Each getter turns a null field into "" and
 * stores it before returning, so readers never see null. The two-argument setSource builds the
 * source from a URI's "source" query parameter and an optional type prefix.
 */
package com.pelvolin.aftersales.statist;

import android.net.Uri;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

public class JPStatistParams {

	/**
	 * Created lazily by getInstance and shared by every caller of it; the public constructor can
	 * still make separate, unshared objects.
	 */
	private static JPStatistParams mInstance;
	public String page_name;
	public String page_extend_params;
	public String wap_url;
	
	
	public String pre_page;
	public String pre_extend_params;
	public String wap_pre_url;
	public String source;
	
	/**
	 * Starts every field as "", so getters return "" before anything has been set.
	 */
	public JPStatistParams() {
		page_name = "";
		page_extend_params = "";
		wap_url = "";
		
		pre_page = "";
		pre_extend_params = "";
		wap_pre_url = "";
		source = "";
		// Nuwa hotfix: referencing Hack keeps this class out of pre-verification
		Class<Hack> c = Hack.class;
	}

	public static JPStatistParams getInstance() {

		// Built on the first call only; later calls return the same object.
		if (mInstance == null) {
			mInstance = new JPStatistParams();
		}
		return mInstance;
	}

	/**
	 * Delegates with "" as the URL, which overwrites any URL stored earlier in the chosen slot.
	 */
	public void setPageInfo(boolean current,String page_name, String page_extend_params) {
		setPageInfo( current,page_name,  page_extend_params, "");
	}
	public void setPageInfo(boolean current,String page_name, String page_extend_params, String wap_url) {
		
		// true writes the current-page trio and false writes the pre_ trio; the other trio is left
		// as it was.
		if (current){
		this.page_name = page_name;
		this.page_extend_params = page_extend_params;
		this.wap_url = wap_url;
		}
		else 
		{
			pre_page = page_name;
			pre_extend_params = page_extend_params;
			wap_pre_url = wap_url;
		}
		
	}
	
	

	public String getPage_name() {
		// A null stored through a setter is replaced by "" here and kept, so later reads also get
		// "".
		if (null == page_name) {
			page_name = "";
		}

		return page_name;
	}

	public void setPage_name(String page_name) {
		this.page_name = page_name;
	}
	
	public String getPage_extend_params() {
		if (null == page_extend_params) {
			page_extend_params = "";
		}

		return page_extend_params;
	}

	public void setPage_extend_params(String page_extend_params) {
		this.page_extend_params = page_extend_params;
	}

	public String getWap_url() {
		if (null == wap_url) {
			wap_url = "";
		}

		return wap_url;
	}

	public void setWap_url(String wap_url) {
		this.wap_url = wap_url;
	}

	
	public String getPre_page() {
		if (null == pre_page) {
			pre_page = "";
		}

		return pre_page;
	}

	public void setPre_page(String pre_page) {
		this.pre_page = pre_page;
	}

	public String getPre_extend_params() {
		if (null == pre_extend_params) {
			pre_extend_params = "";
		}

		return pre_extend_params;
	}

	public void setPre_extend_params(String pre_extend_params) {
		this.pre_extend_params = pre_extend_params;
	}
	public String getWap_pre_url() {
		if (null == wap_pre_url) {
			wap_pre_url = "";
		}

		return wap_pre_url;
	}

	public void setWap_pre_url(String wap_pre_url) {
		this.wap_pre_url = wap_pre_url;
	}
	
	public String getSource() {
		if (null == source) {
			source = "";
		}

		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}
	
	
	/**
	 * 通过解析uri 获取来源.
	 * @param uriStr  全路径
	 * @param sourceType 来源类型前缀
	 */
	public void setSource(String uriStr,String sourceType) {
		// Yields null when the URI has no "source" parameter; getSource later reports that as "".
		Uri uri = Uri.parse(uriStr);
		source = uri.getQueryParameter("source");
		
		if(!TextUtils.isEmpty(sourceType)) {
			if(!TextUtils.isEmpty(source)) {
				source = sourceType + "=" + source;
			} else {
	        	source = sourceType;
	        }           
        }
	}


}
