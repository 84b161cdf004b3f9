/*
 * Period filter shown as a full-size popup below an anchor view. showPopupWin opens it, marks the
 * current period and rotates the arrow; a tap on the other entry stores the new period and reports
 * it to the change listener. Periods are the string constants "0" (three months) and "1"
 * (history). The inflated layout lives only in the PopupWindow and is never added as a child of
 * this FrameLayout.
 */
package com.pelvolin.aftersales.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.Space;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.aftersales.R;
import com.nineoldandroids.animation.ObjectAnimator;

public class AftersalesFilterView extends FrameLayout implements View.OnClickListener {

    private TextView lastmonthView;
    private TextView historyView;
    private PopupWindow popupWin;
    private RelativeLayout line1RelativeLayout;
    private Drawable selectDrawable;
    private ImageView arrowView;
    /**
     * Current period, set by showPopupWin; while it is null, taps on the entries change nothing.
     */
    private String period;
    public static final String PERIOD_THREE_MONTH = "0";// 三个月订单
    public static final String PERIOD_HISTORY = "1";// 历史订单
    public Space mSpace;
    private View bgView;

    public AftersalesFilterView(Context context) {
        super(context);
        initView();
    }

    public AftersalesFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AftersalesFilterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Builds the popup once per instance. Every constructor calls it, so the popup and its
     * listeners exist before showPopupWin runs.
     */
    private void initView() {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.aftersales_filter_view, null);
        mSpace = (Space) view.findViewById(R.id.mSpace);
        selectDrawable = getResources().getDrawable(R.drawable.icon_check_select);
        popupWin = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWin.setTouchable(true);
        popupWin.setFocusable(true);
        popupWin.setOutsideTouchable(true);
        // A background drawable lets the popup close on outside touches and the back key on older
        // platform versions. Animation style 0 turns off the window animation.
        popupWin.setBackgroundDrawable(new ColorDrawable());
        popupWin.setAnimationStyle(0);

        line1RelativeLayout = (RelativeLayout) view.findViewById(R.id.line1RelativeLayout);

        lastmonthView = (TextView) view.findViewById(R.id.line2text);

        historyView = (TextView) view.findViewById(R.id.line3text);

        arrowView = (ImageView) view.findViewById(R.id.sell_order_list_head_arrow);

        bgView = view.findViewById(R.id.bgView);

        lastmonthView.setOnClickListener(this);
        historyView.setOnClickListener(this);
        // Taps on the header row or the background view only close the popup; the period stays as
        // it was.
        line1RelativeLayout.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                popupWin.dismiss();
            }
        });
        bgView.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                popupWin.dismiss();
            }
        });
    }

    /**
     * The anchor decides where the popup drops down. The arrow turns from 0 to -180 degrees over
     * 350 ms.
     */
    public void showPopupWin(View view, String period) {
        popupWin.showAsDropDown(view);
        setInfo(period);
        this.period = period;
        ObjectAnimator.ofFloat(arrowView, "rotation", 0F, -180F).setDuration(350).start();
    }

    /**
     * Gives the chosen entry its own text color and the check icon, and resets the other entry. A
     * value other than "0" or "1" leaves both entries as they are.
     */
    private void setInfo(String period) {
        if (PERIOD_THREE_MONTH.equals(period)) {
            lastmonthView.setTextColor(Color.parseColor("#ff464e"));
            historyView.setTextColor(Color.parseColor("#333333"));
            lastmonthView.setCompoundDrawablesWithIntrinsicBounds(null, null, selectDrawable, null);
            historyView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else if (PERIOD_HISTORY.equals(period)) {
            lastmonthView.setTextColor(Color.parseColor("#333333"));
            historyView.setTextColor(Color.parseColor("#ff464e"));
            lastmonthView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            historyView.setCompoundDrawablesWithIntrinsicBounds(null, null, selectDrawable, null);
        }
    }

    /**
     * Dismisses first, then acts only on a real change. Tapping the history entry while period is
     * "0" switches it to "1" and notifies; tapping the entry already selected just closes the
     * popup. The listener is called without a null check, so setmChangeListener must run before
     * the user can switch.
     */
    public void onClick(View v) {
        popupWin.dismiss();
        if (v.getId() == R.id.line2text) {
            if (PERIOD_HISTORY.equals(period)) {
                period = PERIOD_THREE_MONTH;
                setInfo(period);
                mChangeListener.onAftersalesChanged(period);
            }
        } else if (v.getId() == R.id.line3text) {
            if (PERIOD_THREE_MONTH.equals(period)) {
                period = PERIOD_HISTORY;
                setInfo(period);
                mChangeListener.onAftersalesChanged(period);
            }
        }
    }


    public interface onAftersalesChangeListener {
        public void onAftersalesChanged(String period);
    }

    private onAftersalesChangeListener mChangeListener;

    public void setmChangeListener(onAftersalesChangeListener l) {
        mChangeListener = l;
    }

}
