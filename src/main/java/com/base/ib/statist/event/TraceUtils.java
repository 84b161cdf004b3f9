package com.base.ib.statist.event;

import com.pelvolin.ui.statist.StatisticAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Traces of what the user did, with named parameters, sent as statistics events.
 */
public class TraceUtils {

    /**
     * {"name1":"value1",...} from the pairs name1, value1, name2, value2...
     */
    public static String buildParams(String[] keysAndValues) {
        JSONObject params = new JSONObject();
        try {
            for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
                params.put(keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    public static void trace(String event, String params) {
        StatisticAgent.onEvent(event, params, "");
    }
}
