package com.pelvolin.ui.goodslist.view.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds a list and tells its screen (a DragListener) when the user drags on past the list's end
 * (up) or, when refreshable, past its top (down). One drag is told once, until resetDrag or
 * finishRefresh.
 */
public class PullUpDownLayout extends FrameLayout {

    public interface DragListener {
        void onDragUpOver();

        void onDragDownOver();
    }

    private boolean refreshable = true;
    private boolean told;
    private float downY;
    private final int threshold;

    public PullUpDownLayout(Context context) {
        this(context, null);
    }

    public PullUpDownLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = ViewConfiguration.get(context).getScaledTouchSlop() * 6;
    }

    public void setRefreshable(boolean refreshable) {
        this.refreshable = refreshable;
    }

    public void finishRefresh() {
        told = false;
    }

    public void resetDrag() {
        told = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View list = getChildCount() > 0 ? getChildAt(0) : null;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && list != null && !told
                && getContext() instanceof DragListener) {
            float dy = ev.getY() - downY;
            DragListener listener = (DragListener) getContext();
            if (dy < -threshold && !list.canScrollVertically(1)) {
                told = true;
                listener.onDragUpOver();
            } else if (refreshable && dy > threshold && !list.canScrollVertically(-1)) {
                told = true;
                listener.onDragDownOver();
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
