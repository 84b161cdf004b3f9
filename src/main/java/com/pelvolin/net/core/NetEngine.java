package com.pelvolin.net.core;

import android.os.SystemClock;

import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.HttpRequest;
import com.pelvolin.util.JPApi;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.Utils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 网络引擎: sends a request through HttpRequest and parses the reply into a MapBean.
 * A url without a scheme is a path on the API host. The app's common parameters (from the
 * provider given to init) and a signature over all parameters go with every
 * doRequestWithCommonParams call. Around each MapBean request three events are posted with a
 * NetBean: "event_before_request", "event_after_request" (the HTTP reply is in) and
 * "event_after_response" (the MapBean is in).
 */
public class NetEngine {

    private static final String TAG = "NetEngine";

    public static final String EVENT_BEFORE_REQUEST = "event_before_request";
    public static final String EVENT_AFTER_REQUEST = "event_after_request";
    public static final String EVENT_AFTER_RESPONSE = "event_after_response";

    public enum HttpMethod {
        GET, POST
    }

    /**
     * One request as the listeners of the request events see it.
     */
    public static class NetBean {
        public String relativeUrl;
        public HttpRequest.Response response;
        public MapBean result;
    }

    /**
     * Gives the app's common parameters (app, version, platform, channel, the logged-in user).
     */
    public interface ParamsProvider {
        Map<String, String> getCommonParams();
    }

    private static ParamsProvider sParamsProvider;

    public static void init(ParamsProvider paramsProvider) {
        sParamsProvider = paramsProvider;
    }

    /**
     * A new map each call, so callers may add to it.
     */
    public static Map<String, String> getCommonParams() {
        Map<String, String> params = new HashMap<String, String>();
        if (sParamsProvider != null) {
            params.putAll(sParamsProvider.getCommonParams());
        }
        return params;
    }

    /**
     * The MD5 of the parameters sorted by name, as name=value joined by "&".
     */
    public static String getApiSign(Map<String, String> params) {
        return Utils.getInstance().toMd5(mapToUrlParams(params, true, false));
    }

    /**
     * name=value pairs joined by "&"; sorted by name when sort is set, values URL-encoded (UTF-8)
     * when encode is set. A null value is sent as "".
     */
    public static String mapToUrlParams(Map<String, String> params, boolean sort, boolean encode) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        List<String> keys = new ArrayList<String>(params.keySet());
        if (sort) {
            Collections.sort(keys);
        }
        for (String key : keys) {
            String value = params.get(key);
            if (value == null) {
                value = "";
            }
            if (encode) {
                try {
                    value = URLEncoder.encode(value, "UTF-8");
                } catch (Exception e) {
                    JPLog.e(TAG, "mapToUrlParams#", e);
                }
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(key).append('=').append(value);
        }
        return sb.toString();
    }

    /**
     * Sends the request: GET puts params in the query, POST in a form body.
     */
    public static HttpRequest.Response doRequest(HttpMethod method, String url, Map<String, String> params,
                                                 Map<String, String> headers) {
        // A query pair of the url still holding a ${name} placeholder is left out, the params and
        // the common parameters carry those values ("lists?platform=${jpPlatform}&app_name=zhe"
        // goes as "lists?app_name=zhe").
        url = url.replaceAll("(?<=[?&])[^?&=]+=\\$\\{[^}]*\\}(&|$)", "").replaceAll("[?&]$", "");
        HttpRequest request = new HttpRequest(JPApi.URL_API_HEADER);
        String query = mapToUrlParams(params, false, true);
        if (method == HttpMethod.GET) {
            String requestUrl = url;
            if (query.length() > 0) {
                requestUrl = url + (url.contains("?") ? "&" : "?") + query;
            }
            return request.startGet(requestUrl, headers);
        }
        byte[] body;
        try {
            body = query.getBytes("UTF-8");
        } catch (Exception e) {
            body = query.getBytes();
        }
        return request.startPost(url, body, headers);
    }

    /**
     * HTTP code, and the body's "code" and "info" (the message) when the body is a JSON object.
     */
    public static MapBean parseCommonParams(HttpRequest.Response response) {
        MapBean result = new MapBean();
        if (response == null) {
            return result;
        }
        result.setHttpCode(response.httpCode);
        if (response.data != null) {
            try {
                JSONObject json = new JSONObject(new String(response.data, "UTF-8"));
                result.setJson(json);
                result.setCode(json.optString("code"));
                result.setMsg(json.optString("info"));
            } catch (Exception e) {
                JPLog.e(TAG, "parseCommonParams# body is not a JSON object", e);
            }
        }
        return result;
    }

    public static MapBean doRequestWithCommonParams(String url, Map<String, String> params) {
        return doRequestWithCommonParams(HttpMethod.POST, url, params);
    }

    public static MapBean doRequestWithCommonParams(HttpMethod method, String url, Map<String, String> params) {
        Map<String, String> allParams = getCommonParams();
        if (params != null) {
            allParams.putAll(params);
        }
        allParams.put("apisign", getApiSign(allParams));
        return execute(method, url, allParams);
    }

    /**
     * The params are sent as given, without the common parameters.
     */
    public static MapBean request(String url, Map<String, String> params) {
        return execute(HttpMethod.POST, url, params);
    }

    public static MapBean request(HttpMethod method, String url, Map<String, String> params) {
        return execute(method, url, params);
    }

    public static MapBean requestWithMethod(HttpMethod method, String url, Map<String, String> params) {
        return execute(method, url, params);
    }

    private static MapBean execute(HttpMethod method, String url, Map<String, String> params) {
        NetBean netBean = new NetBean();
        netBean.relativeUrl = url;
        EventBus.getDefault().post(netBean, EVENT_BEFORE_REQUEST);

        long beforeRequest = SystemClock.elapsedRealtime();
        HttpRequest.Response response = doRequest(method, url, params, null);
        long afterRequest = SystemClock.elapsedRealtime();
        netBean.response = response;
        EventBus.getDefault().post(netBean, EVENT_AFTER_REQUEST);

        MapBean result = parseCommonParams(response);
        result.putLong("key_before_request", beforeRequest);
        result.putLong("key_after_request", afterRequest);
        result.putString("key_absolute_url", getAbsoluteUrl(url));
        netBean.result = result;
        EventBus.getDefault().post(netBean, EVENT_AFTER_RESPONSE);
        return result;
    }

    private static String getAbsoluteUrl(String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return JPApi.URL_API_HEADER + url;
    }
}
