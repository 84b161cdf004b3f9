package com.pelvolin.view.listview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The home tab's pull layout: a pull down refreshes (as PullToRefreshLayout), and when its
 * SwitchLoadListView can go on to the next tab, a pull up past the end tells the load-state
 * listener whether a release would switch (1) or not (0), and a release past that point switches.
 */
public class PullListLayout extends PullToRefreshLayout {

    public interface OnLoadStateListener {
        void onLoadStateChange(int flag);
    }

    private OnLoadStateListener mLoadStateListener;
    private SwitchLoadListView mSwitchListView;
    private int mLoadState;
    private final int mSwitchDistance;

    public PullListLayout(Context context) {
        this(context, null);
    }

    public PullListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSwitchDistance = (int) (60 * getResources().getDisplayMetrics().density);
        setDownFlexibly(false);
    }

    public void setOnLoadStateListener(OnLoadStateListener listener) {
        mLoadStateListener = listener;
    }

    void setSwitchListView(SwitchLoadListView listView) {
        mSwitchListView = listView;
    }

    /**
     * The pull up is on only while the list can go on to the next tab.
     */
    void setSwitchEnabled(boolean enabled) {
        setDownFlexibly(enabled);
    }

    @Override
    public void onPositionChanged(int position) {
        super.onPositionChanged(position);
        if (position <= 0) {
            int state = -position >= mSwitchDistance ? 1 : 0;
            if (state != mLoadState) {
                mLoadState = state;
                if (mLoadStateListener != null) {
                    mLoadStateListener.onLoadStateChange(state);
                }
            }
        }
    }

    @Override
    public void onReleased(int position) {
        if (position < 0 && mLoadState == 1 && mSwitchListView != null) {
            mSwitchListView.performSwitch();
        }
        super.onReleased(position);
    }
}
