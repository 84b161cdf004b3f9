package com.pelvolin.ui.manager;

import android.content.Context;
import android.os.Bundle;

import com.pelvolin.swipebacklayout.BaseSwipeBackActivity;
import com.pelvolin.util.JPApiPrefs;

/**
 * Base of the app's screens: swipe back, white status bar, title bar, and mContext set to the
 * activity.
 */
public class BaseActivity extends BaseSwipeBackActivity {

    protected Context mContext;
    protected JPApiPrefs prefs;
    public String TAG = "";
    /** Non-zero when the screen was opened from a push ("push_noti" extra). */
    public int push_noti = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        prefs = JPApiPrefs.getInstance(this);
        TAG = getClass().getSimpleName();
        if (getIntent() != null) {
            push_noti = getIntent().getIntExtra("push_noti", 0);
        }
    }
}
