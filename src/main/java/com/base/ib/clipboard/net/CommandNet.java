/*
 * Looks up goods information for a clipboard skey with a GET request. On a success code it parses
 * the response's "data" object into a CommandBean and adds it to the returned MapBean under
 * "command".
 */
package com.base.ib.clipboard.net;

import com.base.ib.Logger;
import com.pelvolin.bean.MapBean;
import com.base.ib.clipboard.bean.CommandBean;
import com.pelvolin.net.core.NetEngine;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CommandNet {

    public static MapBean getCommandInfo(String skey) {

        Map<String, String> parm = new HashMap<>();
        parm.put("skey", skey);

        MapBean result = NetEngine.requestWithMethod(NetEngine.HttpMethod.GET,
                "https://mapi.shop.example/goods/skey/info", parm);
        // Any parsing failure, such as a missing "data" object, is logged and swallowed. The
        // caller still gets the MapBean, just without a "command" entry.
        try {
            if (result.isCodeSuccess()) {
                JSONObject jsonObject = result.popJson();
                JSONObject data = jsonObject.getJSONObject("data");
                CommandBean commandBean = new CommandBean(data);
                result.put("command", commandBean);
            }
        } catch (Exception e) {
            Logger.logException("CommandNet", "getCommandInfo# exception=", e);
        }
        return result;
    }
}
