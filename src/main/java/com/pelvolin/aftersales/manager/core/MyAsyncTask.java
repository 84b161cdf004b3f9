/*
 * Adds to AsyncTask an optional CallBack that gets the result when the task completes, a doExecute
 * that starts it on the shared thread pool, and a cancel that also drops the callback.
 */
package com.pelvolin.aftersales.manager.core;

import android.os.AsyncTask;
import android.os.Build;

/**
 * 任务
 */
public abstract class MyAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    private CallBack<Result> callBack;

    public MyAsyncTask(){}
    public MyAsyncTask(CallBack<Result> result){
        this.callBack = result;
    }

    public MyAsyncTask<Params, Progress, Result> doExecute(Params... params){
        // From API 11 on, plain execute runs tasks one at a time; the thread pool executor lets
        // several run at once.
        if(Build.VERSION.SDK_INT >= 11){
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        }else {
            execute(params);
        }
        return this;
    }

    @Override
    protected void onPostExecute(Result result) {
        if(callBack!=null){
            callBack.callBack(result);
        }
    }

    public boolean cancelTask(boolean mayInterruptIfRunning){
        boolean b = cancel(mayInterruptIfRunning);
        // Dropping the callback means nothing is delivered to the caller once the task is
        // cancelled.
        this.callBack = null;
        return b;
    }

    public static boolean isFinish(AsyncTask<?, ?, ?> asyncTask){
        // A null task counts as finished, so callers can test a task that was never created.
        return asyncTask==null||Status.FINISHED.equals(asyncTask.getStatus());
    }

}
