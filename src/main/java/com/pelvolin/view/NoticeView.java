package com.pelvolin.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;

import java.util.Map;

/**
 * One-line notice bar. Its data is the server's notice: "txt" the text, "url" the page a click
 * opens, "id" the notice's id for the click statistic.
 */
public class NoticeView extends LinearLayout implements View.OnClickListener {

    private final TextView mText;
    private Map<String, String> mData;
    private String mStatisticalMark;

    public NoticeView(Context context) {
        this(context, null);
    }

    public NoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.tag_new_bg));
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        setPadding(padding, padding / 2, padding, padding / 2);
        mText = new TextView(context);
        mText.setSingleLine(true);
        mText.setEllipsize(TextUtils.TruncateAt.END);
        mText.setTextColor(getResources().getColor(R.color.common_grey_4a));
        addView(mText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(this);
    }

    public void setData(Map<String, String> data) {
        mData = data;
        mText.setText(data == null ? "" : data.get("txt"));
    }

    /**
     * The statistic sent when the notice is clicked.
     */
    public void setStatisticalMark(String mark) {
        mStatisticalMark = mark;
    }

    @Override
    public void onClick(View v) {
        if (mData == null) {
            return;
        }
        if (!TextUtils.isEmpty(mStatisticalMark)) {
            JPStatistical.getInstance().actionStatist(mStatisticalMark, mData.get("id") == null ? "" : mData.get("id"));
        }
        String url = mData.get("url");
        if (!TextUtils.isEmpty(url)) {
            Controller.startActivityForUri(url);
        }
    }
}
