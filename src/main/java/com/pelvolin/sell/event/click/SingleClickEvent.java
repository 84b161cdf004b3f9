/*
 * Click listener that calls singleClick only when no click was recorded by CheckClickUtil within
 * the last time milliseconds.
 */
package com.pelvolin.sell.event.click;

import android.view.View;

/**
 * 单击事件委托类
 */
public abstract class SingleClickEvent implements View.OnClickListener {

    protected Object viewObject;

    protected long time = 800L;

    public SingleClickEvent() {}

    public SingleClickEvent(long time) {
        this.time = time;
    }

    /**
     * Only stores the object; time stays at the 800 ms default.
     */
    public SingleClickEvent(Object object) {
        this.viewObject = object;
    }

    @Override
    public void onClick(View v) {
        // With 800 ms, clicks at 0 and 300 ms run singleClick once; the second is dropped but
        // still moves the shared timestamp.
        if (CheckClickUtil.isDoubleClick(time)) {
            return;
        }
        singleClick(v);
    }

    public abstract void singleClick(View v);
}
