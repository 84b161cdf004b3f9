/*
 * Requests command details for an skey from a fixed endpoint and, on success, attaches a
 * CommandBean built from the reply's "data" object to the returned MapBean.
 */
package com.pelvolin.net;

import cn.jiajixin.nuwa.Hack;

import com.base.ib.clipboard.bean.CommandBean;
import com.pelvolin.bean.MapBean;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.util.JPLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CommandNet{

    private static final String TAG = "CommandNet";
    private static final String API = "https://mapi.shop.example/goods/skey/info";

    public CommandNet() {
        Class<Hack> c = Hack.class;
    }

    /**
     * 根据 skey 获取口令信息
     */
    public static MapBean getCommandInfo(String skey) {

        Map<String,String> params = new HashMap<>();
        params.put("skey", skey);

        // The request runs outside the try, so only parsing failures are caught below.
        MapBean map = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.GET,API, params);

        try{
            if (map.isCodeSuccess()) {

                JSONObject response = map.popJson();
                // getJSONObject throws when "data" is absent. The exception is logged and the map
                // is returned without a "command" entry.
                JSONObject data = response.getJSONObject("data");
                map.put("command",new CommandBean(data));
            }
        } catch (Exception e) {
            JPLog.i(TAG, "getCommandInfo# exception=", e);
        }

        return map;
    }
}
