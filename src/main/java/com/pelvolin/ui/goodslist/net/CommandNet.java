/*
 * Looks up the command for an skey with a GET to a fixed endpoint. When MapBean.isCodeSuccess
 * reports success, it wraps the "data" object in a CommandBean under "command".
 */
package com.pelvolin.ui.goodslist.net;

import com.pelvolin.util.JPLog;
import com.pelvolin.bean.MapBean;
import com.pelvolin.net.core.NetEngine;
import com.base.ib.clipboard.bean.CommandBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CommandNet {
    private static final String API = "https://mapi.shop.example/goods/skey/info";
    private static final String TAG = "CommandNet";

    public static MapBean getCommandInfo(String skey) {
        Map<String, String> request_params = new HashMap<String, String>();
        request_params.put("skey", skey);

        MapBean httpResponse = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.GET, API,
                request_params);
        try {
            if(httpResponse.isCodeSuccess()) {
                JSONObject data = httpResponse.popJson().getJSONObject("data");
                httpResponse.put("command", new CommandBean(data));
            }
        } catch (Exception e) {
            // Errors such as a missing "data" object are only logged, so the MapBean comes back
            // without "command" and callers must check for it.
            JPLog.i(TAG, "getCommandInfo# exception=", e);
        }
        return httpResponse;
    }
}
