/*
 * Sends an invite code to the register/inviteCodeCheck endpoint, whose address ApiUrlBuilder
 * builds. It returns the MapBean from NetEngine, so the caller reads the response code itself.
 */
package com.base.ib.clipboard.net;

import com.pelvolin.bean.MapBean;
import com.pelvolin.net.core.NetEngine;
import com.base.ib.utils.ApiUrlBuilder;

import java.util.HashMap;
import java.util.Map;

public class InviteCodeNet {

    public static MapBean queryInviteCode(String inviteCode) {
        Map<String, String> parm = new HashMap<>();
        parm.put("invite_code", inviteCode);

        String url = ApiUrlBuilder.buildUrl("register/inviteCodeCheck");
        MapBean result = NetEngine.request(url, parm);
        // An exception while reading the response is printed and ignored, and the MapBean is still
        // returned.
        try {
            result.popJson();
            if ("1000".equals(result.getCode())) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
