package com.base.ib.statist;

import com.pelvolin.statist.JPStatistical;

/**
 * Session timing of the com.base.ib screens: leaving a screen starts the away time, coming back
 * starts a new session when it was too long (JPStatistical's rule).
 */
public class StatisticsTimer {

    private static StatisticsTimer instance;

    public static StatisticsTimer getInstance() {
        if (instance == null) {
            instance = new StatisticsTimer();
        }
        return instance;
    }

    public void pauseTiming() {
        JPStatistical.getInstance().initStatistTime();
    }

    public void resumeTiming() {
        JPStatistical.getInstance().resetSessionId();
    }
}
