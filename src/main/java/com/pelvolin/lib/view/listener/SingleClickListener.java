package com.pelvolin.lib.view.listener;

import android.view.View;

import com.pelvolin.ui.common.util.click.CheckClickUtil;

/**
 * Click listener that drops a click coming within 800 ms of the previous one.
 */
public abstract class SingleClickListener implements View.OnClickListener {

    private static final long TIME = 800;

    @Override
    public void onClick(View v) {
        if (!CheckClickUtil.isDoubleClick(TIME)) {
            singleClick(v);
        }
    }

    public abstract void singleClick(View v);
}
