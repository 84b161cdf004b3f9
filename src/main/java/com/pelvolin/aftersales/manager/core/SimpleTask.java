/*
 * Fixes the task types so that subclasses only implement a no-argument doInBackground returning
 * MapBean; doExecute keeps the SimpleTask type for chaining.
 */
package com.pelvolin.aftersales.manager.core;

import com.pelvolin.bean.MapBean;

public abstract class SimpleTask extends MyAsyncTask<Void, Void, MapBean> {

    public SimpleTask(){}

    public SimpleTask(CallBack<MapBean> back){
        super(back);
    }

    @Override
    protected MapBean doInBackground(Void... params) {
        return doInBackground();
    }

    public SimpleTask doExecute(){
        super.doExecute();
        return this;
    }

    protected abstract MapBean doInBackground();

}
