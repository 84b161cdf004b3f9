package com.pelvolin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvolin.ui.R;

/**
 * Footer of a paged list: a spinner while the next page loads (STATE_LOADING); once the list is
 * full (STATE_LOADFULL) one tip line, and a second tips line when set.
 */
public class RefreshListViewFooter extends LinearLayout {

    public static final int STATE_LOADING = 0;
    public static final int STATE_LOADFULL = 1;

    private View bottomView;
    private ProgressBar bprogressBar;
    private TextView bottomTips;
    private TextView bottomMoreTips;
    private int footerTextResId;
    private boolean footerTipsVisi;
    private int footerTipsResId;

    public RefreshListViewFooter(Context context) {
        super(context);
        initViews(context);
    }

    public RefreshListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        bottomView = LayoutInflater.from(context).inflate(R.layout.refresh_list_footer, this, false);
        addView(bottomView);
        bprogressBar = (ProgressBar) bottomView.findViewById(R.id.bottom_progressBar);
        bottomTips = (TextView) bottomView.findViewById(R.id.bottom_tipsTextView);
        bottomMoreTips = (TextView) bottomView.findViewById(R.id.bottom_refresh_tips);
    }

    /**
     * The tip line of the full state; 0 gives the default text.
     */
    public void setTextData(int textRes) {
        footerTextResId = textRes;
    }

    /**
     * The second tips line of the full state; it takes effect on the next setState.
     */
    public void setFooterTipsVisible(boolean visi, int tipsRes) {
        footerTipsVisi = visi;
        footerTipsResId = tipsRes;
    }

    public void setViewIsShow(boolean isShow) {
        bottomView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * A prompt in place of the tips (the pull-up switch to the next tab); the spinner shows while
     * loading.
     */
    public void setPrompt(String prompt, boolean loading) {
        bottomView.setVisibility(View.VISIBLE);
        bprogressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        bottomTips.setVisibility(View.VISIBLE);
        bottomTips.setText(prompt);
        bottomMoreTips.setVisibility(View.GONE);
    }

    /**
     * showTips is read only in STATE_LOADFULL: whether the tip lines show.
     */
    public void setState(int state, boolean showTips) {
        if (state == STATE_LOADING) {
            bprogressBar.setVisibility(View.VISIBLE);
            bottomTips.setVisibility(View.VISIBLE);
            bottomTips.setText(R.string.pull_to_refresh_footer_refreshing_label);
            bottomMoreTips.setVisibility(View.GONE);
        } else if (state == STATE_LOADFULL) {
            bprogressBar.setVisibility(View.GONE);
            bottomTips.setText(footerTextResId != 0 ? footerTextResId : R.string.refresh_bottom_text);
            bottomTips.setVisibility(showTips ? View.VISIBLE : View.GONE);
            if (showTips && footerTipsVisi && footerTipsResId != 0) {
                bottomMoreTips.setText(footerTipsResId);
                bottomMoreTips.setVisibility(View.VISIBLE);
            } else {
                bottomMoreTips.setVisibility(View.GONE);
            }
        }
    }
}
