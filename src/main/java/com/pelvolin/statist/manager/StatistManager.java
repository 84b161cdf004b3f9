/*
 * Starts the network post for a prepared statistic payload, choosing the endpoint address and HTTP
 * method from stored statistic preferences and running StatistNet off the calling thread.
 */
package com.pelvolin.statist.manager;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.Callback;
import com.pelvolin.lib.MyAsyncTask;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.statist.StatistPrefs;
import com.pelvolin.statist.net.StatistNet;
import com.pelvolin.util.JPLog;

public class StatistManager {
	
	public static final String statistical_test_url = "https://test.statist.example:9990/chant/receiver/receive.do";

	/**
	 * A non-empty stored address replaces this static value, which keeps it for later calls even
	 * if the stored one is cleared.
	 */
	public static String statistical_url = "https://d.statist.example/chant/receiver/receive.do";

	public static AsyncTask<Void, Void, MapBean> postStaticalData(
			final Context mContext, final String sign, final String api,
			final String data, final int status, Callback<MapBean> callBack){
		
		String url = StatistPrefs.getInstance(mContext).getStatistical_url();
		if(!TextUtils.isEmpty(url) && !url.equals(statistical_url))
			statistical_url = url;
		
		JPLog.i(JPStatistical.TAG, "statist statistical_url="+statistical_url);
		
		// Returns the started task, and the request runs off the calling thread; callBack, when
		// given, gets the answer on the main thread.
		return new MyAsyncTask<Void, Void, MapBean>(callBack) {
			@Override
			protected MapBean doInBackground(Void... params) {
				boolean isGetWay = false;
				// Only a stored method of GET, in any letter case, selects GET; anything else,
				// null included, posts.
				if("GET".equalsIgnoreCase(StatistPrefs.getInstance(mContext).getHttp_method())){
					isGetWay = true;
				}
				return StatistNet.postStaticalData(statistical_url, sign, api, data, status, isGetWay);
			}

		}.doExecute();
	}
	
}
