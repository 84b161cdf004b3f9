/*
 * Singleton that reacts to three events posted around each network request, once init has
 * registered it with the default EventBus. afterRequest reads the x-ease response header into the
 * shared volatile delay. beforeRequest later sleeps that many seconds before requests aimed at the
 * shop API hosts or given as relative paths. afterResponse reports timing and header data for the
 * call and opens a URI the result may carry. Until init runs, none of these handlers fire and
 * delay stays 0, so no request is held back.
 */
package com.pelvolin.net;

import android.os.SystemClock;
import android.text.TextUtils;

import com.pelvolin.net.core.NetEngine;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.statist.manager.ProduceManager;
import com.pelvolin.statist.manager.StatistManager;
import com.pelvolin.ui.Controller;
import com.pelvolin.util.JPLog;

import java.net.URI;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class RequestManager {
	
	private static final String TAG = "RequestManager";
	
	private static final String X_EASE = "x-ease";
	
	private static final String X_CACHE = "X-Cache";
	
	private static final String Z_SERVER = "Z-Server";

	private RequestManager() {
	}

	private static RequestManager instance = new RequestManager();
	
	public static RequestManager getInstance() {
		return instance;
	}
	
	/**
	 * Seconds to hold back each matching request. It is written by afterRequest and read by
	 * beforeRequest, possibly on different threads, hence volatile. Zero or negative means no
	 * wait.
	 */
	private volatile int delay = 0;

	public void init() {
		EventBus.getDefault().register(this);
	}
	
	@Subscriber(mode = ThreadMode.POST, tag = "event_after_response")
	public void afterResponse(NetEngine.NetBean netBean) {
		
		doDataCollection(netBean, netBean.relativeUrl);
		String uri = netBean.result.getString("KEY_QIMI_URI");
		// A non-empty string stored under KEY_QIMI_URI in the result makes the app navigate to it
		// after the response is reported.
		if (!TextUtils.isEmpty(uri)) {
			Controller.startActivityForUri(uri);
		}
		
	}

	@Subscriber(mode = ThreadMode.POST, tag = "event_before_request")
	public void beforeRequest(NetEngine.NetBean netBean) {
		String url = netBean.relativeUrl;
		JPLog.d(TAG, "beforeRequest url=" + url);
		if (delay > 0) {
			boolean intercept = true;
			try {
				// A relative path such as "Message/getMessages" has no host, and a string
				// URI.create rejects is also treated as an API call, so both are delayed.
				URI u = URI.create(url);
				String host = u.getHost();
				if (host == null || "api.shop.example".equalsIgnoreCase(host) || "mapi.shop.example".equalsIgnoreCase(host)) {
					intercept = true;
				} else {
					intercept = false;
				}
			} catch (Exception e) {
				intercept = true;
			}

			JPLog.d(TAG, "beforeRequest delay=" + delay + ", intercept=" + intercept + ", url=" + url);
			if (intercept) {
				try {
					// delay is in seconds; for a header value of 3 this blocks the handling thread
					// for 3000 ms before the request goes out.
					Thread.sleep(delay*1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Subscriber(mode = ThreadMode.POST, tag = "event_after_request")
	public void afterRequest(NetEngine.NetBean netBean) {
		Map<String, List<String>> map = netBean.response.headers;
		if (map != null) {
			for (String key : map.keySet()) {
				if (X_EASE.equalsIgnoreCase(key)) {
					try {
						String value = map.get(key).get(0);
						// Only the first value of the header is used. A non-numeric value is
						// logged and leaves the previous delay in place, and "0" switches the wait
						// off.
						delay = Integer.parseInt(value);
						JPLog.d(TAG, "afterRequest set delay=" + delay);
					} catch (Exception e) {
						JPLog.e(TAG, "afterRequest", e);
					}
					// The scan stops at the first header whose name matches x-ease in any letter
					// case, whether or not its value parsed.
					return;
				}
			}
		}
	}

	public void doDataCollection(NetEngine.NetBean netBean, String url) {
		if (!ProduceManager.needSendData("bi_sendapi") || TextUtils.isEmpty(url)) {
			return;
		}

		String xCache = "";
		String zServer = "";
		Map<String, List<String>> map = netBean.response.headers;
		if (map != null) {
			try {
				// An exception on any header, for example an empty value list, ends the scan and
				// keeps whatever values were found so far.
				for (String key : map.keySet()) {
					String value = map.get(key).get(0);
					if (X_CACHE.equalsIgnoreCase(key)) {
						xCache = value;
					} else if (Z_SERVER.equalsIgnoreCase(key)) {
						zServer = value;
					}
				}
			} catch (Exception e) {
			}
		}

		String uu = getAbsoluteUrl(url);
		// Calls to the statistics endpoints are not reported, so sending a report never triggers
		// another report.
		if (uu.equals(StatistManager.statistical_url)
				|| uu.equals("http://192.168.16.50:9990/chant/receiver/receive.do")) {
			return;
		}

		JSONObject obj = new JSONObject();
		try {
			obj.put("api_url", uu);
			long start = netBean.result.getLong("key_before_request");
			// Response time is the SystemClock.elapsedRealtime difference from the start stored
			// under key_before_request; for example 5000 and 5320 give "320" ms, so that start
			// must come from the same clock.
			long end = SystemClock.elapsedRealtime();
			obj.put("api_responsetime", String.valueOf(end - start));
			obj.put("api_httpcode", String.valueOf(netBean.result.getHttpCode()));
			obj.put("api_code", netBean.result.getCode());
			obj.put("api_msg", netBean.result.getMsg());
			obj.put("x_cache", xCache);
			obj.put("z_server", zServer);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (JPLog.isLogable) {
			JPLog.i("devtag", "json=" + obj.toString());
		}
		JPStatistical.getInstance().actionStatist("collect_api_responsetime", obj.toString());
	}

	public String getAbsoluteUrl(String relativeUrl) {
		// Full http or https URLs are kept and empty input gives "". Anything else is treated as a
		// path under the API base, so "Message/getMessages" gets that base prepended.
		return TextUtils.isEmpty(relativeUrl) ? ""
				: (relativeUrl.startsWith("http://") || relativeUrl.startsWith("https://")) ? relativeUrl
						: ("https://api.shop.example/" + relativeUrl);
	}
}
