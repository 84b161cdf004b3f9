/*
 * Builds and sends signed GET requests for device registration, message pulling and message-open
 * reports, and maps each JSON reply into a `MapBean`. Every request starts from
 * `getPushCommonParams` and adds its own fields. It signs the parameters with an MD5 over the
 * URL-encoded string plus the secret, then passes them to `doPushRequest`, which appends them as a
 * query string. The HTTP code is always copied into the result. The JSON "code" field is copied
 * only when the body parses.
 */
package com.pelvolin.push;

import android.content.Context;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.HttpRequest;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.util.Utils;

import java.util.Map;

import org.json.JSONObject;

public class PushNet {

    private static final String apiKey = "YOUR_API_KEY";

    private static final String apiSecret = "YOUR_API_SECRET";

    /**
     * Resolved once, when the class is loaded, from the application object; it is used for the
     * device token and push status in every request.
     */
    private static Context context = AppEngine.getApplication();

    /**
     * 本接口提供客户端的设备注册和取消注册
     *
     * @param link
     * @param status
     * @param warehouse
     * @return
     */
    public static MapBean deviceReg(String link, int status, String warehouse) {

        // The status value comes from the caller. The empty "manufacturer" parameter is still
        // included in the signed string.
        Map<String, String> params = PushNet.getPushCommonParams();
        params.put("status", String.valueOf(status));
        params.put("warehouse", warehouse);
        params.put("manufacturer", "");
        // The signature is computed before "apiSign" is added, so it covers every other parameter
        // but not itself, and the secret never appears in the query.
        String apiSign = NetEngine.mapToUrlParams(params, true, false) + "&apiSecret=" + apiSecret;
        params.put("apiSign", Utils.getInstance().toMd5(apiSign));

        HttpRequest.Response httpResult = doPushRequest(NetEngine.HttpMethod.GET, link, params);

        MapBean response = new MapBean();
        response.setHttpCode(httpResult.httpCode);
        try {
            // If the body is not valid JSON, the exception is printed and the result keeps only
            // the HTTP code, with no code set.
            JSONObject result = new JSONObject(new String(httpResult.data));
            String code = result.optString("code");
            response.setCode(code);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * 本接口提供客户端的拉取推送信息
     *
     * @param link
     * @return
     */
    public static MapBean getSingleMsg(String link) {
        Map<String, String> params = PushNet.getPushCommonParams();
        String apiSign = NetEngine.mapToUrlParams(params, true, false) + "&apiSecret=" + apiSecret;
        params.put("apiSign", Utils.getInstance().toMd5(apiSign));
        HttpRequest.Response httpResult = doPushRequest(NetEngine.HttpMethod.GET, link, params);

        MapBean response = new MapBean();
        response.setHttpCode(httpResult.httpCode);
        try {
            JSONObject result = new JSONObject(new String(httpResult.data));
            String code = result.optString("code");
            response.setCode(code);
            // The raw "data" string is copied only for code "1000"; any other code leaves the
            // `MapBean` without "data".
            if ("1000".equals(code)) {
                response.putString("data", result.optString("data"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * 本接口提供客户端向服务端发送消息ID通知
     *
     * @param link
     * @param push_id
     * @param groupId
     * @return
     */
    public static MapBean openMsg(String link, String push_id, String groupId) {
        Map<String, String> params = PushNet.getPushCommonParams();
        params.put("pushId", push_id);
        params.put("groupId", groupId);
        String apiSign = NetEngine.mapToUrlParams(params, true, false) + "&apiSecret=" + apiSecret;
        params.put("apiSign", Utils.getInstance().toMd5(apiSign));

        HttpRequest.Response httpResult = doPushRequest(NetEngine.HttpMethod.GET, link, params);

        MapBean response = new MapBean();
        response.setHttpCode(httpResult.httpCode);
        try {
            JSONObject result = new JSONObject(new String(httpResult.data));
            String code = result.optString("code");
            response.setCode(code);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    public static HttpRequest.Response doPushRequest(NetEngine.HttpMethod method, String relativeUrl, Map<String, String> params) {

        String apiUrl = relativeUrl;

        if (params != null && !params.isEmpty()) {
            // Uses "&" when the link already has a query part and "?" otherwise; for example,
            // "a?x=1" becomes "a?x=1&…".
            apiUrl = apiUrl + (apiUrl.contains("?") ? "&" : "?") + NetEngine.mapToUrlParams(params, true, true);
        }

        // 公用的头部参数
        Map<String, String> headParams = NetEngine.getCommonParams();
        // No request body is sent. The common parameters also go into the headers, alongside the
        // ones already placed in the query through `getPushCommonParams`.
        return NetEngine.doRequest(method, apiUrl, null, headParams);
    }

    /**
     * 公用参数
     *
     * @return
     */
    public static Map<String, String> getPushCommonParams() {
        // Adds the platform, device token, push status and API key to the common network
        // parameters, and every request signs these fields.
        Map<String, String> params = NetEngine.getCommonParams();
        params.put("system", "Android");
        params.put("deviceToken", Utils.getInstance().getDeviceToken(context));
        params.put("pushStatus", Utils.getInstance().getPushStatus(context));
        params.put("apiKey", PushNet.apiKey);
        return params;
    }
}
