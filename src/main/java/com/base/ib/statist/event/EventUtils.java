package com.base.ib.statist.event;

import java.util.HashMap;
import java.util.Map;

/**
 * Click events of the personal center, recorded through EventStatistics.
 */
public class EventUtils {

    public static Map<String, String> toParamMap(String[] pairs) {
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    public static void onEvent(String page, Map<String, String> params) {
        EventStatistics.onEvent(page, params);
    }
}
