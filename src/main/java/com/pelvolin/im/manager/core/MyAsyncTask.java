/*
 * AsyncTask that passes its result to an optional CallBack on the UI thread, and drops that
 * callback when cancelTask is called.
 */
package com.pelvolin.im.manager.core;

import android.os.AsyncTask;
import android.os.Build;

/**
 * 带回调的异步任务，取消时释放回调
 */
public abstract class MyAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    private CallBack<Result> callBack;

    public MyAsyncTask() {
    }

    public MyAsyncTask(CallBack<Result> callBack) {
        this.callBack = callBack;
    }

    public static boolean isFinish(AsyncTask<?, ?, ?> task) {
        // A null task counts as finished, so callers may start a new one.
        return task == null || AsyncTask.Status.FINISHED.equals(task.getStatus());
    }

    /**
     * 这个方法用于API11以上的正确开启异步线程
     */
    public MyAsyncTask<Params, Progress, Result> doExecute(Params... params) {
        // From API 11 execute() runs tasks one at a time, so the pool executor is chosen to let
        // them run in parallel.
        if (Build.VERSION.SDK_INT >= 11)
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        else
            execute(params);

        return this;
    }

    @Override
    protected void onPostExecute(Result result) {
        if (callBack != null)
            callBack.callBack(result);
    }

    public boolean cancelTask(boolean mayInterruptIfRunning) {
        boolean isCancel = cancel(mayInterruptIfRunning);
        // The callback is cleared even when cancel returns false, so no later result reaches it.
        callBack = null;
        return isCancel;
    }

}
