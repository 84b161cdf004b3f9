package com.pelvolin.im.view;

import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * FlexiLayout's drag helper: the support library's ViewDragHelper, with an active pointer that
 * the layout may set before the helper has captured a view.
 */
public class JPViewDragHelp {

    private final ViewDragHelper mHelper;
    private int mActivePointerId = ViewDragHelper.INVALID_POINTER;

    public abstract static class Callback extends ViewDragHelper.Callback {
    }

    private JPViewDragHelp(ViewDragHelper helper) {
        mHelper = helper;
    }

    public static JPViewDragHelp create(ViewGroup forParent, float sensitivity, Callback cb) {
        return new JPViewDragHelp(ViewDragHelper.create(forParent, sensitivity, cb));
    }

    public boolean settleCapturedViewAt(int finalLeft, int finalTop) {
        return mHelper.settleCapturedViewAt(finalLeft, finalTop);
    }

    public boolean smoothSlideViewTo(View child, int finalLeft, int finalTop) {
        return mHelper.smoothSlideViewTo(child, finalLeft, finalTop);
    }

    public boolean continueSettling(boolean deferCallbacks) {
        return mHelper.continueSettling(deferCallbacks);
    }

    public boolean shouldInterceptTouchEvent(MotionEvent ev) {
        return mHelper.shouldInterceptTouchEvent(ev);
    }

    public void processTouchEvent(MotionEvent ev) {
        mHelper.processTouchEvent(ev);
    }

    public int getTouchSlop() {
        return mHelper.getTouchSlop();
    }

    public void cancel() {
        mActivePointerId = ViewDragHelper.INVALID_POINTER;
        mHelper.cancel();
    }

    /**
     * The pointer of the captured view, or else the one set with setmActivePointerId.
     */
    public int getActivePointerId() {
        int id = mHelper.getActivePointerId();
        return id != ViewDragHelper.INVALID_POINTER ? id : mActivePointerId;
    }

    public void setmActivePointerId(int pointerId) {
        mActivePointerId = pointerId;
    }
}
