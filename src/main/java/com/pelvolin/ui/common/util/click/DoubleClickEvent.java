/*
 * Click listener that calls doubleClick only when this click lands within time milliseconds of the
 * previous click recorded by CheckClickUtil, from any listener.
 */
package com.pelvolin.ui.common.util.click;

import android.view.View;

public abstract class DoubleClickEvent implements View.OnClickListener {

    /**
     * Window in milliseconds, 800 unless the constructor sets another value.
     */
    protected long time = 800;

    public DoubleClickEvent() {
    }

    public DoubleClickEvent(long time) {
        this.time = time;
    }

    @Override
    public void onClick(View v) {
        if (CheckClickUtil.isDoubleClick(time)) {
            this.doubleClick(v);
        }
    }

    public abstract void doubleClick(View v);
}
