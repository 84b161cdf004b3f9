/*
 * Fetches the popup configuration with no request parameters. It copies the HTTP status, the code,
 * the message and, for code "1000", the raw data object into a plain map.
 */
package com.pelvolin.ui.goodslist.net;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.bean.MapBean;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.util.ApiUrlUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatBannerNet {
    public static Map<String, Object> getFloatBannerInfo() {
        MapBean httpResponse = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.GET,
                ApiUrlUtils.getInstance(AppEngine.getApplication()).getPopupUrl(),
                null);

        // http_code is recorded first, but it is lost too when parsing throws, because the whole
        // map is then replaced by null. Callers must null-check the result.
        Map<String, Object> response = new HashMap<String, Object>();
        response.put("http_code", httpResponse.getHttpCode());
        try {
            JSONObject result = httpResponse.popJson();
            String code = result.getString("code");
            response.put("code", code);
            response.put("msg", result.optString("info"));
            if ("1000".equals(code)) {
                JSONObject data = result.getJSONObject("data");
                response.put("data", data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            response = null;
        }

        return response;
    }

    /**
     * Builds a JSONObject from a fixed literal with the code, info and data layout that
     * getFloatBannerInfo reads. It returns null if the literal fails to parse.
     */
    private static JSONObject getTestData() {
        String test = "{    \"code\": \"1000\",    \"info\": \"ok\",    \"data\": {        \"start_time\": \"1431488400075\",        \"end_time\": \"1441488420875\",        \"config\": {            \"type\": \"23\",            \"look\": \"1287\",            \"pic\": \"http://pic.test.example/avatar/sample.png\",            \"id\": \"58\"        }    }} ";
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(test);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
