package com.pelvolin.util;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;

/**
 * A count-down that tells its listener what is left as two-digit day, hour, minute and second
 * texts, and when it is over. It stops by itself once its screen is finishing.
 */
public class JPCountDownTimer extends CountDownTimer {

    public interface OnDownTimerListener {
        void onDownTime(String day, String hour, String minute, String second);

        void onDownFinish();
    }

    private final Context context;
    private final View timeView;
    private OnDownTimerListener listener;

    /**
     * @param context  the screen (or null); ticks stop once it is finishing
     * @param timeView the view that shows the time
     */
    public JPCountDownTimer(Context context, long millisInFuture, long countDownInterval, View timeView) {
        super(millisInFuture, countDownInterval);
        this.context = context;
        this.timeView = timeView;
    }

    public void setDownTimerListener(OnDownTimerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            cancel();
            return;
        }
        if (listener == null) {
            return;
        }
        long seconds = millisUntilFinished / 1000;
        listener.onDownTime(twoDigits(seconds / 86400), twoDigits(seconds % 86400 / 3600),
                twoDigits(seconds % 3600 / 60), twoDigits(seconds % 60));
        if (timeView != null) {
            timeView.invalidate();
        }
    }

    @Override
    public void onFinish() {
        if (listener != null) {
            listener.onDownFinish();
        }
    }

    static String twoDigits(long value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }
}
