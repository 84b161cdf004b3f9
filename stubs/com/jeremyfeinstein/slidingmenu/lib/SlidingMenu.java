/*
 * Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu), not the real library. A
 * small working sliding menu: a view that holds a menu ("behind") under a content view ("above", a
 * CustomViewAbove). A horizontal drag moves the content aside to show the menu and back; on release
 * it settles open or shut, whichever is nearer. With TOUCHMODE_FULLSCREEN a drag anywhere over the
 * content (touch mode above, while shut) or over the menu (touch mode behind, while open) moves it.
 * It has no animation, shadow, right-hand menu or margin touch mode.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int TOUCHMODE_FULLSCREEN = 1;

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnCloseListener {
        void onClose();
    }

    private final FrameLayout mBehind;
    private final CustomViewAbove mAbove;
    private final int mTouchSlop;
    private int mTouchModeAbove;
    private int mTouchModeBehind;
    private float mDownX;
    private float mDownY;
    private boolean mGestureDrags;

    public SlidingMenu(Context context) {
        super(context);
        mBehind = new FrameLayout(context);
        mAbove = new CustomViewAbove(context, mBehind);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Puts the view shown on top, in place of any earlier one. */
    public void setContent(View view) {
        mAbove.removeAllViews();
        mAbove.addView(view);
    }

    /** Puts the menu view, in place of any earlier one. */
    public void setMenu(View view) {
        mBehind.removeAllViews();
        mBehind.addView(view);
    }

    /** Width in pixels of the strip of content that stays in view while the menu is open. */
    public void setBehindOffset(int offset) {
        mAbove.setBehindOffset(offset);
    }

    /** Whether the menu fades in as it opens. */
    public void setFadeEnabled(boolean enabled) {
        mAbove.setFadeEnabled(enabled);
    }

    /** How far the menu moves with the content: 0 keeps it still, 1 moves it along. */
    public void setBehindScrollScale(float scale) {
        mAbove.setBehindScrollScale(scale);
    }

    public void setTouchModeAbove(int mode) {
        mTouchModeAbove = mode;
    }

    public void setTouchModeBehind(int mode) {
        mTouchModeBehind = mode;
    }

    public CustomViewAbove getCustomViewAbove() {
        return mAbove;
    }

    /** Whether a drag that starts now may begin anywhere, as the touch mode of the side in view says. */
    private boolean dragsAnywhere() {
        return (mAbove.isMenuShowing() ? mTouchModeBehind : mTouchModeAbove) == TOUCHMODE_FULLSCREEN;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mGestureDrags = dragsAnywhere();
                mDownX = ev.getRawX();
                mDownY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getRawX() - mDownX);
                float dy = Math.abs(ev.getRawY() - mDownY);
                if (mGestureDrags && dx > mTouchSlop && dx > dy) {
                    mAbove.doTouchEvent(ev);
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mGestureDrags = dragsAnywhere();
        }
        return mGestureDrags && mAbove.doTouchEvent(ev);
    }
}
