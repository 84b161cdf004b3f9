package com.pelvolin.ui.goodslist.helper;

import android.app.Activity;
import android.view.View;

import com.pelvolin.sell.manager.EntryShopingBagManager;
import com.pelvolin.view.EntryView;

/**
 * The floating shopping-bag entry of a page: shown when asked, it follows the bag's count from
 * start() until destroy().
 */
public class EntryHelper {

    private EntryView mEntryView;
    private EntryShopingBagManager manager;
    private boolean showEntry;

    public EntryHelper(Activity activity, EntryView entryView) {
        mEntryView = entryView;
        manager = new EntryShopingBagManager(activity, entryView);
    }

    public void setShowEntry(boolean showEntry) {
        this.showEntry = showEntry;
    }

    public void start() {
        if (showEntry) {
            manager.registerReceiver();
        } else {
            mEntryView.setVisibility(View.GONE);
        }
    }

    public void destroy() {
        if (showEntry) {
            manager.unregisterReceiver();
        }
    }
}
