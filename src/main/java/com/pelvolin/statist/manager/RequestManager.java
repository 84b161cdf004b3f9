/*
 * Packs statistic records into a signed, gzip-compressed JSON array and posts them through
 * StatistManager, picking the endpoint name from the record type. The batch method reads database
 * rows, deletes unreadable ones at once and deletes the posted ones only after the server's
 * answer. The single-record method posts one record with no callback, so it deletes nothing after
 * posting. Both methods are synchronized on the eager singleton, which orders building and
 * starting posts, while the posts themselves finish later off the caller's thread.
 */
package com.pelvolin.statist.manager;

import android.content.Context;
import android.database.sqlite.SQLiteFullException;
import android.text.TextUtils;

import com.pelvolin.bean.MapBean;
import com.pelvolin.db.JPDBUtils;
import com.pelvolin.lib.Callback;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.statist.bean.StatistBean;
import com.pelvolin.util.GZipUtils;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestManager {

	private static RequestManager INSTANCE = new RequestManager();
	
	public static RequestManager getInstance() {
		return INSTANCE;
	}
	
	private RequestManager(){
		
	}
	
	/**
	 * Only the status argument sets the endpoint and the logged type for the whole batch; each
	 * row's own status is not read here.
	 */
	public synchronized void uploadStatistLog(Context mContext, int status, List<StatistBean> statists) {

		JSONArray arrayLog = new JSONArray();
		final List<StatistBean> sent = new ArrayList<StatistBean>();

		if (!Utils.getInstance().isEmpty(statists)) {
			for (StatistBean statist : statists) {
				String statistical_log = statist.getStatistical_log();
				if(!TextUtils.isEmpty(statistical_log)){
					try {
						JSONObject element = new JSONObject(statistical_log);
						arrayLog.put(element);
						// A malformed or empty row is deleted as it is read; a valid one once the
						// server has answered its post (see the callback below).
						sent.add(statist);
					} catch (JSONException e) {
						JPLog.e(JPStatistical.TAG, "statist format error");
						deleteStatistLog(statist, true);
					}
				} else {
					deleteStatistLog(statist, true);
				}
			}

			if (Utils.isEmpty(arrayLog)) {
				JPLog.i(JPStatistical.TAG, "statist log does not contain valid informaiton");
			} else {
				String statistical_log = arrayLog.toString();
				JPLog.i(JPStatistical.TAG, "status="+status+" statist statistical_log=" + statistical_log);
				try {
					// The signature covers the uncompressed JSON text, and the body is the gzip of
					// that same text. Any exception is logged and the post is skipped, the rows kept.
					// The rows sent are deleted once the server took or refused them; with no server
					// reached, or a server error, they stay for the next upload.
					StatistManager.postStaticalData(mContext, JPStatistical.getInstance().getSignData(statistical_log), getApiContent(status), GZipUtils.compress(statistical_log), status, new Callback<MapBean>() {
						@Override
						public void call(MapBean result) {
							int code = Integer.parseInt(result.getCode());
							for (StatistBean statist : sent) {
								// Example: code 200 or 404 deletes the sent rows, while 0 or 503
								// keeps them.
								deleteStatistLog(statist, code > 0 && code < 500);
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * isLast decides whether an empty or unparseable record is also deleted from the database;
	 * with false it is only dropped.
	 */
	public synchronized void uploadStatistLog(Context mContext, StatistBean statist, boolean isLast) {

		JSONArray arrayLog = new JSONArray();

		if (statist != null) {
			String statistical_log = statist.getStatistical_log();
			if(!TextUtils.isEmpty(statistical_log)){
				try {
					JSONObject element = new JSONObject(statistical_log);
					arrayLog.put(element);
				} catch (JSONException e) {
					JPLog.e(JPStatistical.TAG, "statist format error");
					deleteStatistLog(statist, isLast);
					return;
				}

				if (Utils.isEmpty(arrayLog)) {
					JPLog.i(JPStatistical.TAG, "statist log does not contain valid informaiton");
				} else {
					String statistical_log1 = arrayLog.toString();
					JPLog.i(JPStatistical.TAG, "statist statistical_log=" + statistical_log1);
					try {
						// The endpoint comes from the record's own status, and the returned task
						// is not kept.
						StatistManager.postStaticalData(mContext, JPStatistical.getInstance().getSignData(statistical_log1), getApiContent(statist.getStatus()), GZipUtils.compress(statistical_log1), statist.getStatus(), null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				deleteStatistLog(statist, isLast);
			}
		}
	}

	private void deleteStatistLog(StatistBean statist, boolean isLast){
		// Does nothing for a null record or a false flag; when the database is full, the exception
		// is swallowed and the row stays.
		if(statist != null && isLast){
			try {
				JPDBUtils.getInstance().deleteStatistById(statist.getId());
			} catch (SQLiteFullException e){
				
			}
		}
	}
	
	/**
	 * Types 4 and 5 share one endpoint; any other value gives an empty name.
	 */
	private String getApiContent(int status){
		String api_content = "";
		switch (status) {
		case 1:
			api_content = "app.bootstrap";
			break;
		case 2:
			api_content = "app.pageinfo";
			break;
		case 3:
			api_content = "app.event";
			break;
		case 4:
		case 5:
			api_content = "app.exposure";
			break;
		default:
			break;
		}
		return api_content;
	}
	
}
