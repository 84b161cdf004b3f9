package com.pelvolin.ui.start.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.pelvolin.ui.R;

/**
 * A note at the bottom of a page; hidden when there is none.
 */
public class NoticeBottomView extends TextView {

    public NoticeBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextSize(12);
        setTextColor(getResources().getColor(R.color.common_grey_9b));
    }

    public void setData(String notice) {
        setText(notice);
        setVisibility(TextUtils.isEmpty(notice) ? GONE : VISIBLE);
    }
}
