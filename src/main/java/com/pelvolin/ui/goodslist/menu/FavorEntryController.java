package com.pelvolin.ui.goodslist.menu;

import android.app.Activity;

import com.pelvolin.ui.goodslist.manager.EntryManager;
import com.pelvolin.view.EntryView;

/**
 * Runs the person / favor / bag entry of a screen: shows or hides it, refreshes its counts and
 * releases its receivers.
 */
public class FavorEntryController {

    private final EntryManager mEntryManager;

    public FavorEntryController(Activity activity, EntryView entryView) {
        mEntryManager = new EntryManager(activity, entryView);
        mEntryManager.registerReceiver();
    }

    public void setShowEnabled(boolean show) {
        mEntryManager.setEntryShow(show);
    }

    public void setShowEntry(boolean show) {
        mEntryManager.setEntryShow(show);
    }

    public void setVisible(boolean show) {
        mEntryManager.setEntryShow(show);
    }

    public void setEnabled(boolean show) {
        mEntryManager.setEntryShow(show);
    }

    public void update() {
        mEntryManager.refreshNoPayOrder();
        mEntryManager.setFavorDot();
    }

    public void refresh() {
        update();
    }

    public void attach() {
        update();
    }

    public void destroy() {
        mEntryManager.unregisterReceiver();
    }

    public void release() {
        destroy();
    }

    public void detach() {
        destroy();
    }
}
