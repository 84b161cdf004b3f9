/*
 * Fetches withdrawal details synchronously: the POST runs on the calling thread, and the MapBean
 * is returned directly instead of through an Observable. A successful response with a "data"
 * object gets a PresentParticularsBean under "data". Any exception during parsing is printed and
 * swallowed, and the result is still returned.
 */
package com.pelvolin.ui.moneybag.net;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.bean.MapBean;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.ui.moneybag.bean.PresentParticularsBean;
import com.pelvolin.util.JPUrl;
import com.pelvolin.util.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @describe:现金详情
 */
public class PresentParticularNet {

    public static final String PRESENT_PARTICULARS_URL = JPUrl.URL_ORDER_MTRADE_HEADER + "purse/presentparticulars";
    public static final String PRESENT_PARTICULAR_FAIL = "2004";

    /**
     * 提现详情
     */
    public static MapBean presentParticulars( String trade_no,String paysign) {

        // Blocks until NetEngine answers, so callers must not invoke this on a thread that must
        // stay responsive.
        Map<String, String> params = new HashMap<String, String>();
        params.put("trade_no", trade_no);
        params.put("paysign", paysign);
        params.put("request_time", Utils.getInstance().getSystemCurrentTime(AppEngine.getApplication()));
        MapBean result = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, PRESENT_PARTICULARS_URL, params);

        try {
            // The JSON is popped before the code check, so it is removed from the result on every
            // path, not only on success.
            JSONObject json = result.popJson();
            if ("1000".equals(result.getCode())) {
                JSONObject data = json.optJSONObject("data");
                // If "data" is missing, no "data" entry is added and callers see only the code.
                if(data!=null){
                    PresentParticularsBean  particularsBean = new PresentParticularsBean(data);
                    result.put("data", particularsBean);
                }

            }
        } catch (Exception e) {
            // Swallowing the exception means a failure inside parsing still returns the partially
            // processed result.
            e.printStackTrace();
        }
        return result;
    }

}
