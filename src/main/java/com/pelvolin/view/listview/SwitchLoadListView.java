package com.pelvolin.view.listview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * Load-more list of the home tabs that, once full, can switch to the next tab when pulled up at
 * its end (in a PullListLayout): the footer shows the prompt of each switch state, and
 * STATE_LOADING calls the OnSwitchListener.
 */
public class SwitchLoadListView extends LoadListView {

    private PullListLayout mPullListLayout;
    private OnSwitchListener mOnSwitchListener;
    private boolean supportSwitch;
    private String nextTabName;

    public interface OnSwitchListener {
        void onSwtich();
    }

    public SwitchLoadListView(Context context) {
        super(context);
    }

    public SwitchLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPullListLayout(PullListLayout layout) {
        mPullListLayout = layout;
        layout.setSwitchListView(this);
    }

    public void setOnSwitchListener(OnSwitchListener listener) {
        mOnSwitchListener = listener;
    }

    public void setSupportSwitch(boolean support) {
        supportSwitch = support;
    }

    public void setNextTabName(String name) {
        nextTabName = name;
    }

    boolean canSwitch() {
        return supportSwitch && isLoadFull && !TextUtils.isEmpty(nextTabName);
    }

    /**
     * Shows the prompt of the pull-up switch state (PullListLayout.STATE_...).
     */
    public void updateSwitchState(int state) {
        if (!canSwitch()) {
            return;
        }
        switch (state) {
            case PullListLayout.STATE_CLOSE:
                footerView.setPrompt("上拉切换到" + nextTabName, false);
                break;
            case PullListLayout.STATE_NEED_LOAD:
                footerView.setPrompt("释放切换到" + nextTabName, false);
                break;
            case PullListLayout.STATE_LOADING:
                footerView.setPrompt("正在切换到" + nextTabName, true);
                if (mOnSwitchListener != null) {
                    mOnSwitchListener.onSwtich();
                }
                break;
            default:
                break;
        }
    }

    public void onSwitchComplete() {
        setBottomContent();
        if (mPullListLayout != null) {
            mPullListLayout.onSwitchComplete();
        }
    }
}
