/*
 * Runs InviteCodeNet.queryInviteCode off the calling thread inside a MyAsyncTask, which hands the
 * resulting MapBean to the given callback.
 */
package com.base.ib.clipboard.task;

import com.pelvolin.lib.Callback;
import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.MyAsyncTask;
import com.base.ib.clipboard.net.InviteCodeNet;

public class InviteCodeTask {

    public static MyAsyncTask<Void, Void, MapBean> checkInviteCode(final String inviteCode,
            Callback<MapBean> callback) {
        // inviteCode is final because this anonymous subclass captures it for doInBackground.
        MyAsyncTask<Void, Void, MapBean> task = new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override protected MapBean doInBackground(Void... params) {
                return InviteCodeNet.queryInviteCode(inviteCode);
            }
        };
        // Returns the value of execute(), so the caller can keep a reference to the started task.
        return task.execute();
    }
}
