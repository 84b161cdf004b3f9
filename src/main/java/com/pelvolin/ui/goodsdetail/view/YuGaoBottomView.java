/*
 * A bottom bar that shows either a set button or a bracketed countdown, never both at once. Each
 * constructor inflates the same layout through initView, and callers choose the state with
 * showSetButton or showCountdown.
 */
package com.pelvolin.ui.goodsdetail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.base.ib.utils.NumberUtils;
import com.base.ib.utils.TimeUtils;
import com.pelvolin.ui.R;

public class YuGaoBottomView extends RelativeLayout {

    private LinearLayout countdownLayout;
    private TextView timeText;
    private TextView setButton;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public YuGaoBottomView(Context context) {
        super(context);
        initView(context);
    }

    public YuGaoBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public YuGaoBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Attaching to this view adds the inflated children under it, so the findViewById calls
        // below can find them.
        LayoutInflater.from(context).inflate(R.layout.yugao_bottom_layout, this, true);

        setButton = (TextView) findViewById(R.id.yugao_bottom_setbtn);
        countdownLayout = (LinearLayout) findViewById(R.id.yugao_bottom_cbtn);
        timeText = (TextView) findViewById(R.id.yugao_bottom_time);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void showSetButton() {
        setButton.setVisibility(View.VISIBLE);
        countdownLayout.setVisibility(View.GONE);
    }

    public void showCountdown(String countdown) {
        setButton.setVisibility(View.GONE);
        countdownLayout.setVisibility(View.VISIBLE);

        // The string is read as seconds and scaled by 1000 before formatting, so "90" is passed as
        // 90000. A result of 0 skips setText and leaves whatever text the time view already had.
        long time = NumberUtils.parseLong(countdown);
        if (0 != time) {
            timeText.setText("(" + TimeUtils.formatCountdown(time * 1000) + ")");
        }
    }
}
