/*
 * Click listener that drops any click falling within time milliseconds of the previous recorded
 * click. Because the shared timestamp moves on every tap, taps repeated every 500 ms with the
 * default 800 keep being dropped.
 */
package com.pelvolin.ui.common.util.click;

import android.view.View;

public abstract class SingleClickEvent implements View.OnClickListener {

    protected long time = 800;
    protected Object viewObject;

    public SingleClickEvent() {
    }

    public SingleClickEvent(long time) {
        this.time = time;
    }

    /**
     * This constructor leaves time at its default of 800.
     */
    public SingleClickEvent(Object viewObject) {
        this.viewObject = viewObject;
    }

    @Override
    public void onClick(View v) {
        if (!CheckClickUtil.isDoubleClick(time)) {
            this.singleClick(v);
        }
    }

    public abstract void singleClick(View v);
}
