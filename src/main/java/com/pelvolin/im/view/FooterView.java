/*
 * Footer row for a list, with two modes. One is a load-more indicator: a progress bar and tip
 * lines. The other is a pull-up switch prompt: an arrow and a state prefix joined to a
 * caller-supplied body. The child views are bound only when inflation finishes, so the footer must
 * be inflated from a layout holding those IDs. Callers use the show/hide setters for load-more, or
 * updateSwitchState with the STATE_ constants plus setArrowAnim as a drag crosses the threshold.
 */
package com.pelvolin.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvolin.im.R;

public class FooterView extends LinearLayout {
    protected TextView bottomTips;
    protected TextView bottomMoreTips;
    protected ImageView bottom_arrowIcon;
    protected ProgressBar bprogressBar;

    /**
     * STATE_PREPARE_SWITCH has no case in updateSwitchState, so passing it leaves the footer
     * unchanged.
     */
    public static final int STATE_CLOSE = 0;
    public static final int STATE_NEED_LOAD = 1;
    public static final int STATE_LOADING = 2;
    public static final int STATE_PREPARE_SWITCH = -1;

    public FooterView(Context context) {
        super(context);
    }

    public FooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    private void init() {
        bprogressBar = (ProgressBar) findViewById(R.id.bottom_progressBar);
        bottomTips = (TextView) findViewById(R.id.bottom_tipsTextView);
        bottomMoreTips = (TextView) findViewById(R.id.bottom_refresh_tips);
        bottom_arrowIcon = (ImageView) findViewById(R.id.bottom_arrowIcon);
    }

    /**
     * Loading look: the progress bar and refreshing label are shown, and the arrow and secondary
     * tip are hidden. LoadListView applies it while more data may still come.
     */
    public void setUnfull() {
        bottom_arrowIcon.setVisibility(View.GONE);
        bottomMoreTips.setVisibility(View.GONE);
        bprogressBar.setVisibility(View.VISIBLE);
        bottomTips.setVisibility(View.VISIBLE);
        bottomTips.setText(R.string.pull_to_refresh_footer_refreshing_label);
    }

    public void setProgressShow(boolean isShow){
        if(isShow){
            bprogressBar.setVisibility(View.VISIBLE);
        } else {
            bprogressBar.setVisibility(View.GONE);
        }
    }

    public void setArrowShow(boolean isShow){
        if(isShow){
            bottom_arrowIcon.setVisibility(View.VISIBLE);
        } else {
            bottom_arrowIcon.setVisibility(View.GONE);
        }
    }

    /**
     * A resId of 0 selects the default bottom text. Hiding only changes visibility and keeps the
     * previous text.
     */
    public void setTip(boolean isShow, int resId){
        if(isShow){
            bottomTips.setVisibility(View.VISIBLE);
            if (resId!=0) {
                bottomTips.setText(resId);
            } else {
                bottomTips.setText(R.string.refresh_bottom_text);
            }
        } else {
            bottomTips.setVisibility(View.GONE);
        }
    }

    /**
     * Same contract as setTip, applied to the secondary line, with the same fallback when resId is
     * 0.
     */
    public void setMoreTip(boolean isShow, int resId){
        if(isShow){
            bottomMoreTips.setVisibility(View.VISIBLE);
            if (resId!=0) {
                bottomMoreTips.setText(resId);
            } else {
                bottomMoreTips.setText(R.string.refresh_bottom_text);
            }
        } else {
            bottomMoreTips.setVisibility(View.GONE);
        }
    }

    /**
     * Each case sets every visibility it relies on, so states can be entered in any order. The
     * prefix is joined to body with no separator, so a null body shows as the text null.
     */
    public void updateSwitchState(int curstate, String body) {
        switch (curstate) {
            case STATE_CLOSE:
                bprogressBar.setVisibility(View.GONE);
                bottomMoreTips.setVisibility(View.GONE);
                bottom_arrowIcon.setVisibility(View.VISIBLE);
                bottomTips.setText("上拉切换到"+body);
                break;
            case STATE_NEED_LOAD:
                bprogressBar.setVisibility(View.GONE);
                bottomMoreTips.setVisibility(View.GONE);
                bottom_arrowIcon.setVisibility(View.VISIBLE);
                bottomTips.setText("释放切换到"+body);
                break;
            case STATE_LOADING:
                bottomMoreTips.setVisibility(View.GONE);
                bottom_arrowIcon.setVisibility(View.GONE);
                bprogressBar.setVisibility(View.VISIBLE);
                bottomTips.setText("正在切换到"+body);
                // Drops the fill-after rotation so the arrow is upright when the close state shows
                // it again.
                bottom_arrowIcon.clearAnimation();
                break;
        }
    }

    /**
     * toUp turns the arrow from -180 to 0 degrees about its centre over 300 ms; otherwise it turns
     * from 0 to -180. fillAfter holds the end angle until the next animation or clearAnimation.
     */
    public void setArrowAnim(boolean toUp){
        if(toUp){
            RotateAnimation rotateAnimation = new RotateAnimation(-180, 0,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setDuration(300);
            bottom_arrowIcon.startAnimation(rotateAnimation);
        } else {
            RotateAnimation rotateAnimation = new RotateAnimation(0, -180,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setDuration(300);
            bottom_arrowIcon.startAnimation(rotateAnimation);
        }
    }
}
