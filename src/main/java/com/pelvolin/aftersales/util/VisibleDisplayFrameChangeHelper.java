/*
 * Resizes an activity's content view to fit the window's visible frame, so content shrinks above
 * the soft keyboard and grows back when the keyboard closes. The constructor hooks a global layout
 * listener onto the first child of android.R.id.content. On each layout pass the listener measures
 * the visible frame and, only when its height has changed, sets the child's layout height and
 * posts a relayout 80 ms later. Only that listener holds the helper instance. The optional scroll
 * view is sent back to the top whenever the keyboard is judged closed.
 */
package com.pelvolin.aftersales.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;

public class VisibleDisplayFrameChangeHelper {
    private View mChildOfContent;
    private View scrollView;
    /**
     * Starts at 0, so the first layout pass always adjusts the height.
     */
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;

    public static void assistActivity(Activity activity) {
        new VisibleDisplayFrameChangeHelper(activity, null);
    }

    /**
     * 键盘弹起时按可见区域调整内容高度，键盘收起时把scrollView滚回顶部
     */
    public static void assistActivity(Activity activity, View scrollView) {
        new VisibleDisplayFrameChangeHelper(activity, scrollView);
    }

    private VisibleDisplayFrameChangeHelper(final Activity activity, final View scrollView) {
        this.scrollView = scrollView;
        // If the content has no child yet, no listener is registered and the helper does nothing.
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        if (mChildOfContent != null) {
            mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    possiblyResizeChildOfContent(activity);
                }
            });
            frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        }
    }

    private void possiblyResizeChildOfContent(Activity activity) {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // Example: a root of 1920 px with 1000 px visible gives a difference of 920, which is
            // above 480, so the keyboard counts as open and the height becomes 1000. With 1800 px
            // visible the difference is 120, so the full 1920 is restored.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // 可见区域比根视图矮四分之一以上时视为键盘弹起
                if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) ==
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) {//状态栏透明时补上状态栏高度
                    frameLayoutParams.height = usableHeightSansKeyboard - heightDifference
                            + Utils.getInstance().dip2px(activity, 25);//经验值25
                } else {
                    frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
                }
            } else {
                frameLayoutParams.height = usableHeightSansKeyboard;
                if (scrollView != null) {
                    if (scrollView instanceof AbsListView)
                        ((AbsListView) scrollView).smoothScrollToPosition(0);
                    else
                        scrollView.scrollTo(0, 0);
                }
            }
            // The new height only applies after a layout pass, which is requested 80 ms later
            // through the view's message queue.
            mChildOfContent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mChildOfContent.requestLayout();
                }
            }, 80);
            // Recording the height makes later passes with the same visible height do nothing, so
            // the posted relayout does not start another adjustment.
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }
}
