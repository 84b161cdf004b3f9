/*
 * Runs a countdown that, on each tick, splits the remaining milliseconds into two-digit day, hour,
 * minute and second strings and hands them to an optional listener. The same listener is also told
 * when the countdown ends. A listener set after start takes effect from the next tick.
 */
package com.pelvolin.ui.goodslist.manager;

import android.os.CountDownTimer;

public class DHMSCountDownTimer extends CountDownTimer {

    private OnDownTimerListener listener;

    public DHMSCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public void setDownTimerListener(OnDownTimerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        int oneSecond = 1000;
        int oneMinute = 60 * oneSecond;
        int onHour = 60 * oneMinute;
        int oneDay = 24 * onHour;

        // Each unit takes what the larger units leave: 90061000 ms gives 1 day, the remaining
        // 3661000 ms gives 1 hour, 61000 ms gives 1 minute and 1000 ms gives 1 second, all passed
        // on as "01".
        long day = millisUntilFinished / oneDay;
        long hour = (millisUntilFinished - oneDay * day) / onHour;
        long minute = (millisUntilFinished - oneDay * day - hour * onHour) / oneMinute;
        long second = (millisUntilFinished - oneDay * day - hour * onHour - minute * oneMinute) / oneSecond;

        if (listener != null) {
            listener.onDownTime(add(day), add(hour), add(minute), add(second));
        }
    }

    @Override
    public void onFinish() {
        if (listener != null) {
            listener.onDownFinish();
        }
    }

    public interface OnDownTimerListener {
        public void onDownTime(String day, String hour, String minute, String second);

        public void onDownFinish();
    }

    /**
     * Pads a single-digit value with a leading zero, so 5 becomes "05" while 12 or 123 stay as
     * they are.
     */
    private String add(long num) {
        String numStr = String.valueOf(num);
        if (numStr.length() <= 1) {
            numStr = "0" + numStr;
        }
        return numStr;
    }

}
