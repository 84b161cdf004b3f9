/*
 * Turns app activity into statistic records and routes each one either to the local database or to
 * an immediate upload. Each produce method returns early when its preference switch is 0.
 * Otherwise it builds the JSON through StatisticParam and hands the text to saveOrSendData with a
 * type code from 1 (startup) to 5. A JSONException drops the record silently.
 */
package com.pelvolin.statist.manager;

import android.content.Context;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.db.JPDBUtils;
import com.pelvolin.manager.core.PreferencesManager;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.statist.StatistPrefs;
import com.pelvolin.statist.bean.StatistBean;
import com.pelvolin.statist.param.StatisticParam;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ProduceManager {

	/**
	 * Taken once from the application when the class loads and shared by all static methods.
	 */
	private static Context mContext = AppEngine.getApplication();

	public ProduceManager(){
		
	}
	
	public static void produceBootup(){
		
		if (!needSendData("bi_sendstart")) {
			return;
		}

		// Key page info is cleared and a new session id set before getStartInfo builds the start
		// record.
		JPStatistical.getInstance().clearKeyPageInfo();
		JPStatistical.getInstance().setSessionId();
		JSONObject obj;
		try {
			obj = StatisticParam.getStartInfo();
			JPLog.i(JPStatistical.TAG, "produce# bootup="+obj.toString());
			saveOrSendData(obj.toString(), 1);
		} catch (JSONException e) {
		}
	}

	public static void producePage(String starttime, String endtime, String server_jsonstr){
		
		if (!needSendData("bi_sendpage")) {
			return;
		}
		
		JSONObject obj;
		try {
			obj = StatisticParam.getPageInfo(starttime,endtime,server_jsonstr);
			JPLog.i(JPStatistical.TAG, "produce# page="+obj.toString());
			saveOrSendData(obj.toString(), 2);
		} catch (JSONException e) {
		}
	}

	public static void produceEvent(String activityname,
	 							  String starttime, 
								  String endtime, 
								  String extend_params,
								  String result, 
								  String cube_position,
								  String server_jsonstr){
		
		if (!needSendData("bi_sendclik")) {
			return;
		}

		JSONObject obj;
		try {
			obj = StatisticParam.getEventInfo(activityname, starttime, endtime, extend_params, result, cube_position, server_jsonstr);
			JPLog.i(JPStatistical.TAG, "produce# event="+obj.toString());
			saveOrSendData(obj.toString(), 3);
		} catch (JSONException e) {
		}
	}

	public static void produceExposure(String goodsid_list,
	 							  String server_jsonstr){
		
		if (!needSendData("bi_sendexposure")) {
			return;
		}

		JSONObject obj;
		try {
			obj = StatisticParam.getExposureInfo(goodsid_list, server_jsonstr);
			JPLog.i(JPStatistical.TAG, "produce# exposure="+obj.toString());
			saveOrSendData(obj.toString(), 4);
		} catch (JSONException e) {
		}
	}
	
	public static void produceLunbo(String lunbo_url,
	 							    String lunbo_loc, 
								    String lunbo_type,
								    String server_jsonstr){
		
		// Shares its switch key with produceExposure, so storing 0 for bi_sendexposure stops both.
		if (!needSendData("bi_sendexposure")) {
			return;
		}

		JSONObject obj;
		try {
			obj = StatisticParam.getLunboInfo(lunbo_url, lunbo_loc, lunbo_type, server_jsonstr);
			JPLog.i(JPStatistical.TAG, "produce# lunbo="+obj.toString());
			saveOrSendData(obj.toString(), 5);
		} catch (JSONException e) {
		}
	}
	
	private static void saveOrSendData(String statistical_log, int status){
		
		long timestamptype = Utils.getInstance().getSystemCurrTimeTypeLong(mContext);
		// The immediate path builds a bean with no database row and passes isLast false.
		if(isSaveToDB(status)){
			JPDBUtils.getInstance().insertStatist(timestamptype, status, statistical_log);
		} else {
			RequestManager.getInstance().uploadStatistLog(mContext, new StatistBean(status, timestamptype, statistical_log),false);
		}
		
	}

	// 1:启动 2:页面 3:事件 4:曝光 5:轮播
	private static boolean isSaveToDB(int status){
		String policy_type = StatistPrefs.getInstance(mContext).getPolicy_type();
		// Stored when there is no network, always for types 4 and 5, for startup when the
		// bootstrap policy is 2, and for other types when the policy type is "2" or "0". Example:
		// with the network up, type 3 under policy "1" uploads now; type 1 ignores the policy
		// type, so bootstrap policy 1 uploads it.
		return (!Utils.getInstance().isNetWorkAvailable(mContext) ||
				 4 == status ||
				 5 == status ||
				(1 == status && StatistPrefs.getInstance(mContext).getPolicy_bootstrap() == 2) ||
				(1 != status && ("2".equals(policy_type) || "0".equals(policy_type))));
	}

	public static boolean needSendData(String Key) {
		boolean isneed = true;
		// A missing key reads as 1, so every type is sent unless its switch was stored as 0.
		if (PreferencesManager.getInt(Key, 1) == 0) {
			JPLog.e(JPStatistical.TAG, Key+" value is 0, Don't send the type data!");
			isneed =  false;
		}
		return isneed;
	}

}
