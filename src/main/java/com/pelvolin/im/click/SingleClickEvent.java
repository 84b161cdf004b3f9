/*
 * Click listener that drops repeat clicks. onClick asks CheckClickUtil whether the previous click
 * anywhere came within time ms, and calls singleClick, which subclasses implement, only when it
 * did not.
 */
package com.pelvolin.im.click;

import android.view.View;

/**
 * 单击事件触发类，开发者实现singleClick方法。
 *
 */
public abstract class SingleClickEvent implements View.OnClickListener {

    protected long time;
    protected Object viewObject;

    /**
     * 默认需要拦截的间隔时间800ms
     */
    public SingleClickEvent() {
        this.time = 800;
    }

    /**
     * 参数为需要拦截的间隔时间，单位为ms
     * @param time 需要拦截的间隔时间
     */
    public SingleClickEvent(long time) {
        this.time = time;
    }

    public SingleClickEvent(Object obeject) {
        this.time = 800;
        this.viewObject = obeject;
    }

    /**
     * 屏蔽了系统点击事件
     * @param v
     */
    @Override
    public void onClick(View v) {
        // The timestamp is updated even for blocked clicks, so rapid tapping keeps extending the
        // block.
        if (!CheckClickUtil.isDoubleClick(time))
            this.singleClick(v);
    }

    /**
     * 单击事件逻辑由开发者实现
     * @param v
     */
    public abstract void singleClick(View v);
}
