package com.pelvolin.aftersales;

import static org.junit.Assert.assertEquals;

import com.pelvolin.aftersales.net.AftersalesNet;
import com.pelvolin.bean.MapBean;
import com.pelvolin.testing.ShopServerRule;

import java.util.Map;

import org.json.JSONObject;

/** What the jobs start from, made through the app's own requests, and what the server then holds. */
class AfterSalesSeed {

    /** The server is one for the whole run: each job starts without earlier applications. */
    @SuppressWarnings("unchecked")
    static void reset() throws Exception {
        Map<String, JSONObject> all = (Map<String, JSONObject>) ShopServerRule.server().state.get("aftersales");
        if (all != null) {
            all.clear();
        }
    }

    static String apply(String sgid, String type, String reasonid) {
        MapBean response = AftersalesNet.refundApply(null, "", sgid, reasonid, "", type);
        assertEquals(response.getMsg(), "1000", response.getCode());
        return response.getString("boid");
    }

    static void sendBack(String boid, String company, String number) {
        MapBean response = AftersalesNet.refundDelivery(boid, company, number, "0");
        assertEquals(response.getMsg(), "1000", response.getCode());
    }

    static void pickup(String boid, String sgid) {
        MapBean response = AftersalesNet.refundPickup(sgid, boid, "22", "2");
        assertEquals(response.getMsg(), "1000", response.getCode());
    }

    /** The user's latest application for a goods, as the server holds it. */
    @SuppressWarnings("unchecked")
    static JSONObject application(String sgid) throws Exception {
        Map<String, JSONObject> all = (Map<String, JSONObject>) ShopServerRule.server().state.get("aftersales");
        JSONObject latest = null;
        for (JSONObject app : all.values()) {
            if (sgid.equals(app.optString("sgid")) && (latest == null
                    || app.optString("boid").compareTo(latest.optString("boid")) > 0)) {
                latest = app;
            }
        }
        return latest;
    }
}
