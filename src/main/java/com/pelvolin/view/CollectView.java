package com.pelvolin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.lib.R;

/**
 * The "collect" button of the goods pages: a heart that is filled once the goods is a favourite,
 * its label, a spinner while the request runs and a divider on one side.
 */
public class CollectView extends RelativeLayout {
    private static final long ANIM_DURATION = 300;

    private ImageView icon;
    private TextView text;
    private ProgressBar progressBar;
    private View divider;

    public CollectView(Context context) {
        super(context);
        init();
    }

    public CollectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LinearLayout body = new LinearLayout(getContext());
        body.setOrientation(LinearLayout.VERTICAL);
        body.setGravity(Gravity.CENTER);
        icon = new ImageView(getContext());
        progressBar = new ProgressBar(getContext());
        progressBar.setVisibility(View.GONE);
        text = new TextView(getContext());
        text.setTextSize(11);
        body.addView(icon);
        body.addView(progressBar);
        body.addView(text);
        LayoutParams bodyParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        bodyParams.addRule(CENTER_IN_PARENT);
        addView(body, bodyParams);

        divider = new View(getContext());
        divider.setBackgroundResource(R.color.common_line);
        addView(divider, new LayoutParams(1, LayoutParams.MATCH_PARENT));
        showUnfavor();
    }

    /**
     * Shows the state the goods has now; showDivider decides whether the side divider shows.
     */
    public void init(boolean isCollect, boolean showDivider) {
        showLoading(false);
        if (isCollect) {
            showFavor();
        } else {
            showUnfavor();
        }
        showDivider(showDivider ? View.VISIBLE : View.GONE);
    }

    public void showDivider(int visibility) {
        divider.setVisibility(visibility);
    }

    /**
     * Puts the divider on the left (Gravity.LEFT) or the right (any other value) edge.
     */
    public void setDividerLocation(int location) {
        LayoutParams params = (LayoutParams) divider.getLayoutParams();
        params.addRule(ALIGN_PARENT_LEFT, location == Gravity.LEFT ? TRUE : 0);
        params.addRule(ALIGN_PARENT_RIGHT, location == Gravity.LEFT ? 0 : TRUE);
        divider.setLayoutParams(params);
    }

    public void showLoading(boolean isLoading) {
        icon.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    public void showFavor() {
        showLoading(false);
        icon.setImageResource(R.drawable.topicon_favor);
        text.setText(R.string.tip_collected);
    }

    public void showUnfavor() {
        showLoading(false);
        icon.setImageResource(R.drawable.topicon_unfavor);
        text.setText(R.string.tip_collect);
    }

    public void startFavorAnimation() {
        icon.startAnimation(scale(0.5f, 1.0f));
    }

    public void startUnFavorAnimation() {
        icon.startAnimation(scale(1.2f, 1.0f));
    }

    private Animation scale(float from, float to) {
        ScaleAnimation anim = new ScaleAnimation(from, to, from, to,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(ANIM_DURATION);
        return anim;
    }
}
