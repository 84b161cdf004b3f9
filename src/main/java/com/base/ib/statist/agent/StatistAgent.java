package com.base.ib.statist.agent;

import com.base.ib.statist.PageStatistics;

/**
 * Records a named event of a page with the app's statistics.
 */
public class StatistAgent {

    public static void recordEvent(String event) {
        PageStatistics.recordEvent(event, "");
    }
}
