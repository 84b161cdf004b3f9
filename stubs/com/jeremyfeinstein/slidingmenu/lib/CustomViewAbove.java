/*
 * Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu), not the real library: the
 * layer that holds the content of a SlidingMenu and moves aside to show the menu under it.
 * doTouchEvent takes a drag (from SlidingMenu, or forwarded by a child view that claims horizontal
 * drags); a drag may begin with a move event, since forwarders send the first event only once they
 * have seen the direction.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class CustomViewAbove extends FrameLayout {

    private final View mBehind;
    private int mBehindOffset;
    private boolean mFadeEnabled;
    private float mScrollScale;
    private boolean mDragging;
    private float mDragStartRawX;
    private float mDragStartOffset;

    CustomViewAbove(Context context, View behind) {
        super(context);
        mBehind = behind;
        mBehind.setVisibility(View.INVISIBLE);
    }

    void setBehindOffset(int offset) {
        mBehindOffset = offset;
    }

    void setFadeEnabled(boolean enabled) {
        mFadeEnabled = enabled;
    }

    void setBehindScrollScale(float scale) {
        mScrollScale = scale;
    }

    boolean isMenuShowing() {
        return getTranslationX() > 0;
    }

    public boolean doTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    mDragging = true;
                    mDragStartRawX = ev.getRawX();
                    mDragStartOffset = getTranslationX();
                }
                moveTo(Math.max(0, Math.min(openOffset(), mDragStartOffset + ev.getRawX() - mDragStartRawX)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    moveTo(getTranslationX() > openOffset() / 2f ? openOffset() : 0);
                }
                return true;
        }
        return false;
    }

    private int openOffset() {
        return Math.max(0, getWidth() - mBehindOffset);
    }

    private void moveTo(float x) {
        int open = openOffset();
        setTranslationX(x);
        mBehind.setVisibility(x > 0 ? View.VISIBLE : View.INVISIBLE);
        mBehind.setTranslationX((x - open) * mScrollScale);
        mBehind.setAlpha(mFadeEnabled && open > 0 ? x / open : 1f);
    }
}
