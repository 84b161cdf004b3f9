package com.pelvolin.ui.statist;

import com.pelvolin.statist.JPStatistical;

/**
 * Marks the start of a statistics session when the app starts, and makes the start record.
 */
public class JPStatisticalMark {

    public static void init() {
        JPStatistical.getInstance().initStatistTime();
        StatisticAgent.onBootup();
    }
}
