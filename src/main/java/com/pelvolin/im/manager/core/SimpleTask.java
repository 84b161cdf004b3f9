/*
 * Fixes the task types to no parameters and a MapBean result, so subclasses implement only the
 * no-argument doInBackground.
 */
package com.pelvolin.im.manager.core;

import com.pelvolin.bean.MapBean;

/**
 * 异步网络数据请求
 * 提供单一的网络数据请求
 *
 */
public abstract class SimpleTask extends MyAsyncTask<Void, Void, MapBean> {

    public SimpleTask() {
    }

    public SimpleTask(CallBack<MapBean> callBack) {
        super(callBack);
    }


    /**
     * 异步网络数据请求
     */
    protected abstract MapBean doInBackground();

    @Override
    protected MapBean doInBackground(Void... params) {
        return doInBackground();
    }

    /**
     * 执行异步请求
     */
    public SimpleTask doExecute() {
        // Returns this as SimpleTask so calls can chain without a cast.
        super.doExecute();
        return this;
    }

}
