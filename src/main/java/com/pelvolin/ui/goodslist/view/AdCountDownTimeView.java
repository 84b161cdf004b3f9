package com.pelvolin.ui.goodslist.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The countdown strip at the bottom of a multi-block cell: before start_time it counts down to
 * the start, then to end_time, with the texts of the cell. type 1 (one or two cells to a row)
 * shows hours, minutes and seconds with labels, type 2 (three to a row) the short form.
 * Times are in seconds.
 */
public class AdCountDownTimeView extends TextView {

    private final int mType;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mStartTime;
    private long mEndTime;
    private String mStartText = "";
    private String mEndText = "";
    private boolean mRunning;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mRunning) {
                return;
            }
            update();
            mHandler.postDelayed(this, 1000);
        }
    };

    public AdCountDownTimeView(Context context, int type) {
        super(context);
        mType = type;
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.parseColor("#80000000"));
        setTextSize(type == 1 ? 12 : 10);
    }

    public void setData(long startTime, long endTime, String startText, String endText) {
        mStartTime = startTime;
        mEndTime = endTime;
        mStartText = startText == null ? "" : startText;
        mEndText = endText == null ? "" : endText;
        update();
    }

    public void startCountDown() {
        mRunning = true;
        mHandler.removeCallbacks(mTick);
        mHandler.post(mTick);
    }

    public void resume() {
        startCountDown();
    }

    public void stop() {
        mRunning = false;
        mHandler.removeCallbacks(mTick);
    }

    private void update() {
        long now = System.currentTimeMillis() / 1000;
        String label;
        long left;
        if (now < mStartTime) {
            label = mStartText;
            left = mStartTime - now;
        } else {
            label = mEndText;
            left = Math.max(0, mEndTime - now);
        }
        long h = left / 3600;
        long m = left % 3600 / 60;
        long s = left % 60;
        if (mType == 1) {
            setText(String.format("%s %02d时%02d分%02d秒", label, h, m, s));
        } else {
            setText(String.format("%s %02d:%02d:%02d", label, h, m, s));
        }
    }
}
