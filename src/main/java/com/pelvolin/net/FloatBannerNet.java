/*
 * Fetches the floating popup banner configuration with a GET to the popup URL from ApiUrlUtils,
 * with no extra parameters, and flattens the reply into a plain map holding http_code, code, msg
 * and, on code "1000", the raw data object. Any parse failure yields null instead of a partial
 * map. getTestData builds a fixed sample reply of the same shape from a literal string.
 */
package com.pelvolin.net;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.bean.MapBean;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.util.ApiUrlUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatBannerNet {

    public FloatBannerNet() {
        Class<Hack> c = Hack.class;
    }

    public static Map<String, Object> getFloatBannerInfo(){
        MapBean mapBean = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.GET, ApiUrlUtils.getInstance(AppEngine.getApplication()).getPopupUrl(), null);
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("http_code", mapBean.getHttpCode());
        try {
            JSONObject resData = mapBean.popJson();
            // getString throws when code is absent, while info uses optString and falls back to an
            // empty string.
            String code = resData.getString("code");
            dataMap.put("code", code);
            dataMap.put("msg", resData.optString("info"));
            if ("1000".equals(code)) {
                // getJSONObject throws if data is missing or not an object, which also discards
                // the whole map.
                JSONObject data = resData.getJSONObject("data");
                dataMap.put("data", data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Null replaces the map, so even the http_code stored earlier is lost; callers must
            // null-check.
            dataMap = null;
        }
        return dataMap;
    }


    private static JSONObject getTestData(){
        String string = "{" +
                "    \"code\": \"1000\"," +
                "    \"info\": \"ok\"," +
                "    \"data\": {" +
                "        \"start_time\": \"1431488400075\"," +
                "        \"end_time\": \"1441488420875\"," +
                "        \"config\": {" +
                "            \"type\": \"23\"," +
                "            \"look\": \"1287\"," +
                "            \"pic\": \"http://img.example/avatar/sample.png\"," +
                "            \"id\": \"58\"" +
                "        }" +
                "    }" +
                "} ";
        JSONObject jsonObject = null;
        try {
            // A parse failure returns null.
            jsonObject = new JSONObject(string);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;

    }
}
