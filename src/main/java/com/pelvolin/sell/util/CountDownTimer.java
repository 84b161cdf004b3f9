package com.pelvolin.sell.util;

import com.pelvolin.util.JpEventBus;

/**
 * Countdown that posts its state on an event bus as {@link CountTimeInfo}: state 0 for each tick
 * with the time left, 1 when it has run out and -1 after a reset.
 */
public class CountDownTimer {

    private JpEventBus mJpEventBus;
    private long millisInFuture;
    private long countDownInterval;
    private android.os.CountDownTimer mTimer;
    private CountTimeInfo mCountTimeInfo = new CountTimeInfo();

    public CountDownTimer(JpEventBus jpEventBus, long millisInFuture, long countDownInterval) {
        this.mJpEventBus = jpEventBus;
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public void initAndStart() {
        cancel();
        mTimer = new android.os.CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                post(0, millisUntilFinished);
            }

            @Override
            public void onFinish() {
                post(1, 0);
            }
        };
        mTimer.start();
    }

    public void cancel() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    public void reset() {
        cancel();
        post(-1, 0);
    }

    public CountTimeInfo getmCountTimeInfo() {
        return mCountTimeInfo;
    }

    private void post(int state, long time) {
        CountTimeInfo info = new CountTimeInfo();
        info.state = state;
        info.time = time;
        info.minute = String.format("%02d", time / 60000);
        info.second = String.format("%02d", time / 1000 % 60);
        info.millis = String.valueOf(time / 100 % 10);
        mCountTimeInfo = info;
        mJpEventBus.post(CountTimeInfo.class, info);
    }

    public static class CountTimeInfo {
        public int state = -1;
        public long time;
        public String minute = "00";
        public String second = "00";
        public String millis = "0";
    }
}
