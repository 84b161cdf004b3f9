package com.pelvolin.util;

import com.pelvolin.ui.statist.StatisticAgent;

/**
 * Statistics of the account check steps: one event of the step with what was chosen.
 */
public class TongjiUtils {

    public static void trackpass(String step, String action) {
        StatisticAgent.onEvent(step, action);
    }
}
