package com.base.ib.statist.core;

import com.pelvolin.statist.JPStatistical;

/**
 * Opens the first statistics session once the user has agreed to the privacy terms.
 */
public class StatistInitializer {

    public static void init() {
        JPStatistical.getInstance().setSessionId();
    }
}
