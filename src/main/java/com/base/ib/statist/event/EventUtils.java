package com.base.ib.statist.event;

import com.pelvolin.lib.AppEngine;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Click events of the personal center, recorded through EventStatistics.
 */
public class EventUtils {

    public static Map<String, String> toParamMap(String[] pairs) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /**
     * Records the event named page, with the parameters' values after it ("个人中心_我的钱包").
     */
    public static void onEvent(String page, Map<String, String> params) {
        StringBuilder id = new StringBuilder(page);
        for (String value : params.values()) {
            id.append('_').append(value);
        }
        EventStatistics.getInstance().onEvent(AppEngine.getApplication(), id.toString());
    }
}
