package com.pelvolin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows a countdown as "剩x天hh:mm:ss" (the day part only when there are days left).
 */
public class TimeTextView extends TextView {

    public TimeTextView(Context context) {
        super(context);
    }

    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTime(String day, String hour, String minute, String second) {
        StringBuilder sb = new StringBuilder("剩");
        if (day != null && day.length() > 0 && !"0".equals(day) && !"00".equals(day)) {
            sb.append(day).append("天");
        }
        sb.append(hour).append(":").append(minute).append(":").append(second);
        setText(sb.toString());
    }
}
