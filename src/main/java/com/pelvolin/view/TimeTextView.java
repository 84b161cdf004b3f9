package com.pelvolin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Countdown text: "剩d天hh:mm:ss", the days only while there are some.
 */
public class TimeTextView extends TextView {

    public TimeTextView(Context context) {
        super(context);
    }

    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTime(String day, String hour, String minute, String second) {
        boolean hasDay = day != null && !day.isEmpty() && !"0".equals(day) && !"00".equals(day);
        setText("剩" + (hasDay ? day + "天" : "") + hour + ":" + minute + ":" + second);
    }
}
