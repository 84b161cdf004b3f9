package com.pelvolin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvolin.ui.R;

/**
 * Favour button of the goods pages' bottom bars: the favour icon (filled or hollow) with its word,
 * a spinner while the request runs, and a divider line on one side.
 */
public class CollectView extends FrameLayout {

    private final TextView mText;
    private final ProgressBar mProgress;
    private final View mDivider;
    private boolean showText = true;

    public CollectView(Context context) {
        this(context, null);
    }

    public CollectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mText = new TextView(context);
        mText.setGravity(Gravity.CENTER);
        mText.setTextSize(11);
        mText.setTextColor(getResources().getColor(R.color.common_grey_4a));
        addView(mText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mProgress = new ProgressBar(context);
        mProgress.setVisibility(View.GONE);
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        addView(mProgress, new LayoutParams(size, size, Gravity.CENTER));
        mDivider = new View(context);
        mDivider.setBackgroundColor(getResources().getColor(R.color.common_line));
        addView(mDivider, new LayoutParams(1, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
    }

    /**
     * The favour state to show, and whether its word shows under the icon.
     */
    public void init(boolean isCollect, boolean showText) {
        this.showText = showText;
        showLoading(false);
        if (isCollect) {
            showFavor();
        } else {
            showUnfavor();
        }
    }

    /**
     * The divider's side, a Gravity value (Gravity.LEFT, Gravity.RIGHT...).
     */
    public void setDividerLocation(int gravity) {
        LayoutParams lp = (LayoutParams) mDivider.getLayoutParams();
        lp.gravity = gravity;
        mDivider.setLayoutParams(lp);
    }

    public void showDivider(int visibility) {
        mDivider.setVisibility(visibility);
    }

    public void showLoading(boolean isLoading) {
        mProgress.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        mText.setVisibility(isLoading ? View.INVISIBLE : View.VISIBLE);
    }

    public void showFavor() {
        show(R.drawable.topicon_favor, "已收藏");
    }

    public void showUnfavor() {
        show(R.drawable.topicon_unfavor, "收藏");
    }

    private void show(int icon, String word) {
        mProgress.setVisibility(View.GONE);
        mText.setVisibility(View.VISIBLE);
        mText.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        mText.setText(showText ? word : "");
    }

    public void startFavorAnimation() {
        startIconAnimation(1.4f);
    }

    public void startUnFavorAnimation() {
        startIconAnimation(0.7f);
    }

    private void startIconAnimation(float scale) {
        ScaleAnimation anim = new ScaleAnimation(scale, 1f, scale, 1f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(300);
        mText.startAnimation(anim);
    }
}
