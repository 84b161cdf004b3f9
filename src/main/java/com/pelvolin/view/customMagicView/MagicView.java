package com.pelvolin.view.customMagicView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The layer over the home screen where the magic (full-screen) ad is shown. While a finger is on
 * it, its listener is told so the screen under it can stop reacting to the gesture.
 */
public class MagicView extends FrameLayout {

    public interface OnTouchChangeListener {
        void onTouchChange(boolean touched);
    }

    private OnTouchChangeListener mTouchChangeListener;

    public MagicView(Context context) {
        super(context);
    }

    public MagicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchChangeListener(OnTouchChangeListener listener) {
        mTouchChangeListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mTouchChangeListener != null) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                mTouchChangeListener.onTouchChange(true);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mTouchChangeListener.onTouchChange(false);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
