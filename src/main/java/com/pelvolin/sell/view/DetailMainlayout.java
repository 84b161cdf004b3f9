package com.pelvolin.sell.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * The detail page's root: pulling down while the image pager is fully in view stretches the
 * pager, which springs back on release.
 */
public class DetailMainlayout extends RelativeLayout {

    private static final float MAX_STRETCH = 0.3f;

    private View animationView;
    private float downY;
    private boolean stretching;

    public DetailMainlayout(Context context) {
        super(context);
    }

    public DetailMainlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimationView(View view) {
        animationView = view;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (animationView != null && animationView.getHeight() > 0) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downY = ev.getY();
                    stretching = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    int[] loc = new int[2];
                    int[] self = new int[2];
                    animationView.getLocationInWindow(loc);
                    getLocationInWindow(self);
                    float dy = ev.getY() - downY;
                    if (dy > 0 && loc[1] >= self[1]) {
                        stretching = true;
                        float scale = 1 + Math.min(MAX_STRETCH, dy / animationView.getHeight());
                        animationView.setPivotY(0);
                        animationView.setScaleX(scale);
                        animationView.setScaleY(scale);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (stretching) {
                        animationView.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
                        stretching = false;
                    }
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
