/*
 * Click listener that calls doubleClick only when the click lands within time milliseconds of the
 * previous click recorded by CheckClickUtil.
 */
package com.pelvolin.sell.event.click;

import android.view.View;

/**
 * 双击(快速点击)事件
 */
public abstract class DoubleClickEvent implements View.OnClickListener {

    protected long time = 800L;

    public DoubleClickEvent() {

    }

    /**
     * 参数点击毫秒时间有效间隔
     *
     * @param time
     */
    public DoubleClickEvent(long time) {
        this.time = time;
    }

    @Override
    public void onClick(View v) {
        // With the default 800 ms, clicks at 0 and 500 ms fire doubleClick on the second; clicks
        // at 0 and 900 ms fire nothing.
        if (CheckClickUtil.isDoubleClick(time)) {
            doubleClick(v);
        }
    }

    public abstract void doubleClick(View v);
}
