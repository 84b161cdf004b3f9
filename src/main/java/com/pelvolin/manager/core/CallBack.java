package com.pelvolin.manager.core;

import com.pelvolin.lib.Callback;

/**
 * 回调：MyAsyncTask 在 onPostExecute 中调用
 */
public abstract class CallBack<Result> implements Callback<Result> {

    public abstract void callBack(Result result);

    @Override
    public void call(Result result) {
        callBack(result);
    }
}
