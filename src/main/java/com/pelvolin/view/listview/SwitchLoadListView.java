package com.pelvolin.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The home tab's list: it loads page after page (as LoadListView), and when the server says the
 * next tab follows, its footer invites the user to pull up to go on to that tab.
 */
public class SwitchLoadListView extends LoadListView {

    public interface OnSwitchListener {
        void onSwtich();
    }

    private OnSwitchListener mSwitchListener;
    private PullListLayout mPullListLayout;
    private boolean mSupportSwitch;
    private boolean mSwitching;
    private String mNextTabName = "";
    private TextView mSwitchFooter;

    public SwitchLoadListView(Context context) {
        super(context);
    }

    public SwitchLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSwitchListener(OnSwitchListener listener) {
        mSwitchListener = listener;
    }

    public void setPullListLayout(PullListLayout layout) {
        mPullListLayout = layout;
        layout.setSwitchListView(this);
    }

    public void setSupportSwitch(boolean supportSwitch) {
        mSupportSwitch = supportSwitch;
        if (mPullListLayout != null) {
            mPullListLayout.setSwitchEnabled(supportSwitch);
        }
        if (supportSwitch && mSwitchFooter == null) {
            mSwitchFooter = new TextView(getContext());
            mSwitchFooter.setGravity(Gravity.CENTER);
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            mSwitchFooter.setPadding(0, pad, 0, pad);
            addFooterView(mSwitchFooter, null, false);
        } else if (!supportSwitch && mSwitchFooter != null) {
            removeFooterView(mSwitchFooter);
            mSwitchFooter = null;
        }
        updateSwitchState(0);
    }

    public void setNextTabName(String name) {
        mNextTabName = name == null ? "" : name;
        updateSwitchState(0);
    }

    /**
     * 0: pull up to go on, 1: release to go on.
     */
    public void updateSwitchState(int flag) {
        if (mSwitchFooter != null) {
            mSwitchFooter.setText((flag == 1 ? "释放继续浏览" : "上拉继续浏览") + mNextTabName);
        }
    }

    void performSwitch() {
        if (mSupportSwitch && !mSwitching && mSwitchListener != null) {
            mSwitching = true;
            mSwitchListener.onSwtich();
        }
    }

    public void onSwitchComplete() {
        mSwitching = false;
        updateSwitchState(0);
    }
}
