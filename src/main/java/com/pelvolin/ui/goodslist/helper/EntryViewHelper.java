package com.pelvolin.ui.goodslist.helper;

import android.app.Activity;

import com.pelvolin.ui.goodslist.manager.EntryManager;
import com.pelvolin.view.EntryView;

/**
 * Runs the person / favor / bag entry of a screen through an EntryManager.
 */
public class EntryViewHelper {

    private final Activity mActivity;
    private final EntryView mEntryView;
    private EntryManager mEntryManager;
    private boolean mAutoShow = true;

    public EntryViewHelper(Activity activity, EntryView entryView) {
        mActivity = activity;
        mEntryView = entryView;
    }

    /**
     * When on, the entry shows or hides itself by the app's settings; when off it stays as laid
     * out.
     */
    public void setAutoShow(boolean autoShow) {
        mAutoShow = autoShow;
    }

    public void init() {
        mEntryManager = new EntryManager(mActivity, mEntryView);
        mEntryManager.registerReceiver();
        if (mAutoShow) {
            mEntryManager.resetEntryShow();
        }
    }

    public void refresh() {
        mEntryManager.refreshNoPayOrder();
        mEntryManager.setFavorDot();
    }

    public void updateRedCount() {
        mEntryManager.checkEntryPersonRedDot();
        mEntryManager.checkEntryShoppingBagRedDot();
    }

    public void release() {
        mEntryManager.unregisterReceiver();
    }
}
