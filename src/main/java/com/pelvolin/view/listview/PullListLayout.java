package com.pelvolin.view.listview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * PullToRefreshLayout around a SwitchLoadListView: at the end of a full list that can switch to
 * the next tab, pulling the list up shows the switch prompt; pulled far enough and let go, the
 * switch starts. The load state goes to the OnLoadStateListener: STATE_CLOSE (pulled a little),
 * STATE_NEED_LOAD (let go to switch), STATE_LOADING (switching).
 */
public class PullListLayout extends PullToRefreshLayout {

    public static final int STATE_CLOSE = 0;
    public static final int STATE_NEED_LOAD = 1;
    public static final int STATE_LOADING = 2;

    private SwitchLoadListView mSwitchListView;
    private OnLoadStateListener mOnLoadStateListener;
    private int mLoadState = -1;
    private final int mSwitchDistance;

    public interface OnLoadStateListener {
        void onLoadStateChange(int flag);
    }

    public PullListLayout(Context context) {
        this(context, null);
    }

    public PullListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSwitchDistance = (int) (60 * getResources().getDisplayMetrics().density);
    }

    public void setOnLoadStateListener(OnLoadStateListener listener) {
        mOnLoadStateListener = listener;
    }

    void setSwitchListView(SwitchLoadListView listView) {
        mSwitchListView = listView;
    }

    private boolean canSwitch() {
        return mSwitchListView != null && mSwitchListView.canSwitch();
    }

    private void setLoadState(int state) {
        if (state != mLoadState) {
            mLoadState = state;
            if (mOnLoadStateListener != null) {
                mOnLoadStateListener.onLoadStateChange(state);
            }
        }
    }

    @Override
    public void onPositionChanged(int position) {
        super.onPositionChanged(position);
        if (position < 0 && canSwitch() && mLoadState != STATE_LOADING) {
            setLoadState(-position >= mSwitchDistance ? STATE_NEED_LOAD : STATE_CLOSE);
        }
    }

    @Override
    public void onReleased(int position) {
        if (position < 0 && canSwitch()) {
            if (mLoadState == STATE_NEED_LOAD) {
                setLoadState(STATE_LOADING);
                scrollTo(-mSwitchDistance);
            } else if (mLoadState == STATE_LOADING) {
                scrollTo(-mSwitchDistance);
            } else {
                scrollBackNatural();
            }
            return;
        }
        super.onReleased(position);
    }

    /**
     * The switch is done: the list slides back.
     */
    void onSwitchComplete() {
        mLoadState = -1;
        scrollBackNatural();
    }
}
