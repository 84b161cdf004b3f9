package com.pelvolin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that tells its scroll position on each change, and when a scroll has come to rest.
 */
public class MyScrollView extends ScrollView {

    private static final long STOP_CHECK_DELAY = 100;

    private OnScrollListener onScrollListener;
    private OnScrollStoppedListener onScrollStoppedListener;
    private int lastCheckY = -1;

    public interface OnScrollListener {
        void onScroll(int scrollY);
    }

    public interface OnScrollStoppedListener {
        void onScrollStopped();
    }

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public void setOnScrollStoppedListener(OnScrollStoppedListener listener) {
        this.onScrollStoppedListener = listener;
    }

    private final Runnable scrollStopCheck = new Runnable() {
        @Override
        public void run() {
            if (getScrollY() == lastCheckY) {
                lastCheckY = -1;
                if (onScrollStoppedListener != null) {
                    onScrollStoppedListener.onScrollStopped();
                }
            } else {
                lastCheckY = getScrollY();
                postDelayed(this, STOP_CHECK_DELAY);
            }
        }
    };

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScroll(t);
        }
        if (onScrollStoppedListener != null && lastCheckY == -1) {
            lastCheckY = t;
            postDelayed(scrollStopCheck, STOP_CHECK_DELAY);
        }
    }
}
