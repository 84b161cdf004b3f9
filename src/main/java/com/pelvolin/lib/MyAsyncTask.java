package com.pelvolin.lib;

import android.os.AsyncTask;
import android.os.Build;

/**
 * 带回调的异步任务，结果在主线程交给回调；取消时释放回调
 */
public abstract class MyAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    private Callback<Result> callBack;

    public MyAsyncTask() {
    }

    /**
     * com.pelvolin.manager.core.CallBack is a Callback too, so both kinds are taken here.
     */
    public MyAsyncTask(Callback<Result> callBack) {
        this.callBack = callBack;
    }

    /**
     * A null task counts as finished.
     */
    public static boolean isFinish(AsyncTask<?, ?, ?> task) {
        return task == null || Status.FINISHED.equals(task.getStatus());
    }

    /**
     * 在线程池中并行执行
     */
    public MyAsyncTask<Params, Progress, Result> doExecute(Params... params) {
        if (Build.VERSION.SDK_INT >= 11) {
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } else {
            execute(params);
        }
        return this;
    }

    /**
     * Starts the task with no params, like doExecute, and gives the task back. doInBackground gets
     * null: an empty array made here would be an Object[], which a Void[] parameter can't take.
     */
    @SuppressWarnings("unchecked")
    public MyAsyncTask<Params, Progress, Result> execute() {
        return doExecute((Params[]) null);
    }

    @Override
    protected void onPostExecute(Result result) {
        if (callBack != null) {
            callBack.call(result);
        }
    }

    public boolean cancelTask(boolean mayInterruptIfRunning) {
        boolean isCancel = cancel(mayInterruptIfRunning);
        callBack = null;
        return isCancel;
    }
}
