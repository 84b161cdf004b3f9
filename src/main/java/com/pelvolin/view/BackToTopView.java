/*
 * A floating back-to-top control that fades in and out and switches between a counts layout and a
 * plain back-to-top label. A presenter set through the setter receives clicks on the main layout.
 * showView and dismissView run one-second alpha animations and use the isShowing and isDismissing
 * flags, plus the view's current alpha, to keep them from overlapping. setViewState changes child
 * visibility only when the requested mode differs from nowShowViewType.
 */
package com.pelvolin.view;
import com.pelvolin.ui.goodslist.view.IBackToTopView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.ui.goodslist.view.presenter.BackToTopViewPersenter;
import com.pelvolin.ui.R;
import com.pelvolin.util.JPLog;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

public class BackToTopView extends FrameLayout implements IBackToTopView, View.OnClickListener {
    private String TAG = this.getClass().getSimpleName();
    private BackToTopViewPersenter mBackToTopViewPersenter;
    /**
     * Last mode applied by setViewState; it starts at the int default, and a request equal to it
     * changes nothing.
     */
    private int nowShowViewType;
    /**
     * True from the start of a fade-in until its end callback; isDismissing plays the same role
     * for the fade-out.
     */
    private boolean isShowing = false;
    private boolean isDismissing = false;
    /**
     * Kept so that a fade-in can cancel a fade-out that is still running.
     */
    private ObjectAnimator mDismissAnimator;
    private TextView browseCountView;   //  浏览数
    private TextView allCountTextView;  //  新品数/总数
    private TextView backToTopTextView;  //  回到顶部
    private LinearLayout mainBackToTopLayout;
    private View mLineView;

    public BackToTopView(Context context) {
        super(context);
        init();
    }

    public BackToTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BackToTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BackToTopViewPersenter getmBackToTopViewPersenter() {
        return mBackToTopViewPersenter;
    }

    public void setmBackToTopViewPersenter(BackToTopViewPersenter mBackToTopViewPersenter) {
        this.mBackToTopViewPersenter = mBackToTopViewPersenter;
    }

    private void init() {
        addView(View.inflate(getContext(), R.layout.jp_view_back_to_top, null));
        browseCountView = (TextView) findViewById(R.id.browseCountView);
        allCountTextView = (TextView) findViewById(R.id.allCountTextView);
        mainBackToTopLayout = (LinearLayout) findViewById(R.id.mainBackToTopLayout);
        backToTopTextView = (TextView) findViewById(R.id.backToTopBuuton);
        mLineView = findViewById(R.id.lineView);
        mainBackToTopLayout.setOnClickListener(this);
        // Starting at alpha 0 puts the view in the fully hidden state that showView requires
        // before its first fade-in.
        ViewHelper.setAlpha(this, 0);
    }

    @Override
    public void setViewState(int state) {
        switch (state) {
            case STATE_DYNAMIC1:
                JPLog.d(TAG, "当前显示模式为  动态模式（浏览数／今日上新品数)");
                // Both dynamic modes show the same children, so switching from one dynamic mode to
                // the other only rewrites nowShowViewType and the layout looks the same.
                if (nowShowViewType != state) {   //  状态改变
                    mLineView.setVisibility(View.VISIBLE);
                    browseCountView.setVisibility(View.VISIBLE);
                    allCountTextView.setVisibility(View.VISIBLE);
                    backToTopTextView.setVisibility(View.GONE);
                    nowShowViewType = STATE_DYNAMIC1;
                }
                break;
            case STATE_DYNAMIC2:
                JPLog.d(TAG, "当前显示模式为  动态模式（浏览数／列表总数）");
                if (nowShowViewType != state) {   //  状态改变
                    mLineView.setVisibility(View.VISIBLE);
                    browseCountView.setVisibility(View.VISIBLE);
                    allCountTextView.setVisibility(View.VISIBLE);
                    backToTopTextView.setVisibility(View.GONE);
                    nowShowViewType = STATE_DYNAMIC2;
                }
                break;
            case STATE_STAIC:
                JPLog.d(TAG, "当前显示模式为  静态模式");
                // Static mode hides the divider and both counts and shows only the back-to-top
                // text.
                if (nowShowViewType != state) {   //  状态改变
                    mLineView.setVisibility(View.GONE);
                    browseCountView.setVisibility(View.GONE);
                    allCountTextView.setVisibility(View.GONE);
                    backToTopTextView.setVisibility(View.VISIBLE);
                    nowShowViewType = STATE_STAIC;
                }
                break;
        }
    }

    @Override
    public void setViewDataType1(String browseCount, String newCount) {
        // Both data setters write the same two fields; they differ only in what the caller passes
        // as the second count.
        browseCountView.setText(browseCount);
        allCountTextView.setText(newCount);
    }

    @Override
    public void setViewDataType2(String browseCount, String listCount) {
        browseCountView.setText(browseCount);
        allCountTextView.setText(listCount);
    }

    /**
     * Example: when idle at alpha 0 the fade-in runs; halfway through a fade-out isDismissing is
     * true, so the fade-in also runs, restarting from alpha 0; while a fade-in is in progress
     * isShowing blocks a repeat call.
     */
    @Override
    public void showView() {
        //  未在显示且完全隐藏，或者正处于消失过程中
        if ((!isShowing && ViewHelper.getAlpha(BackToTopView.this) == 0) || isDismissing) {
            JPLog.d("lung", "显示 showView ");
            if (mDismissAnimator != null) {
                // Cancelling first stops the fade-out from driving alpha before the new fade-in
                // takes over.
                mDismissAnimator.cancel();
            }
            setVisibility(View.VISIBLE);
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(BackToTopView.this, "alpha", 0, 1).setDuration(1000);
            objectAnimator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isShowing = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            objectAnimator.start();
            // Cleared by the end callback, so while a fade-in runs a second showView call is
            // ignored unless a dismiss is in progress.
            isShowing = true;
        }
    }

    /**
     * A fade-out starts only from an alpha of exactly 1, so a call made during a fade-in, while
     * alpha is still below 1, does nothing.
     */
    @Override
    public void dismissView() {
        //  未在隐藏且完全显示时才能隐藏
        if (!isDismissing && ViewHelper.getAlpha(BackToTopView.this) == 1) {
            JPLog.d("lung", "隐藏 dismissView ");
            ObjectAnimator objectAnimator = mDismissAnimator = ObjectAnimator.ofFloat(BackToTopView.this, "alpha", 1, 0).setDuration(1000);
            objectAnimator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // When the fade-out completes the flag is cleared and the view is set to GONE,
                    // so it takes no touches until showView makes it VISIBLE again.
                    isDismissing = false;
                    setVisibility(GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            objectAnimator.start();
            isDismissing = true;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the main layout registers this listener in init; clicks are ignored while no
        // presenter has been set.
        switch (v.getId()) {
            case R.id.mainBackToTopLayout:
                if (mBackToTopViewPersenter != null) {
                    mBackToTopViewPersenter.clickEvent();
                }
                break;
        }
    }
}
