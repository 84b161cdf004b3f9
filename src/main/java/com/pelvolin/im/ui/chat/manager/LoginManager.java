/*
 * A shared singleton that moves each LoginNet call off the calling thread. Each request method
 * wraps exactly one static LoginNet call in a MyAsyncTask whose doInBackground returns the
 * resulting MapBean. It starts the task and returns what execute returns, so callers can hold on
 * to the task. Arguments are captured as final values when the task is built. Delivery of the
 * result is left to MyAsyncTask and the callback handed to its constructor. requestSatifyComment
 * takes no callback, so its caller gets only the task.
 */
package com.pelvolin.im.ui.chat.manager;

import com.pelvolin.im.ui.chat.net.LoginNet;
import com.pelvolin.lib.Callback;
import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.MyAsyncTask;

import org.json.JSONArray;

public class LoginManager {

    private static LoginManager loginManageInstance = null;

    /**
     * Lazily creates the single instance on first call.
     */
    public static LoginManager getInstance() {
        if (loginManageInstance == null) {
            loginManageInstance = new LoginManager();
        }
        return loginManageInstance;
    }


    /**
     * fmark, oid and caid are passed to LoginNet.getIMLoginInfo unchanged.
     */
    public MyAsyncTask<Void, Void, MapBean> requestIMLoginInfo(final String fmark, final String oid, final String caid, Callback<MapBean> callback) {
        MyAsyncTask<Void, Void, MapBean> task = new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return LoginNet.getIMLoginInfo(fmark, oid, caid);
            }
        };
        // The task is started here, so callers must not execute it again.
        return task.execute();
    }

    public MyAsyncTask<Void, Void, MapBean> requestUploadPicture(final String picUrl, Callback<MapBean> callback) {
        MyAsyncTask<Void, Void, MapBean> task = new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return LoginNet.uploadPicture(picUrl);
            }
        };
        return task.execute();
    }

    public MyAsyncTask<Void, Void, MapBean> requestAnnouncement(Callback<MapBean> callback) {
        MyAsyncTask<Void, Void, MapBean> task = new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return LoginNet.getAnnouncement();
            }
        };
        return task.execute();
    }

    /**
     * t_min is forwarded as given, with no parsing or validation.
     */
    public MyAsyncTask<Void, Void, MapBean> requestHistory(final String uid, final String t_min, Callback<MapBean> callback) {
        MyAsyncTask<Void, Void, MapBean> task = new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return LoginNet.requestHistory(uid, t_min);
            }
        };
        return task.execute();
    }

    public MyAsyncTask<Void, Void, MapBean> requestUserInfo(final String uid, Callback<MapBean> callback) {
        MyAsyncTask<Void, Void, MapBean> task = new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return LoginNet.getUserInfo(uid);
            }
        };
        return task.execute();
    }

    /**
     * Built with the no-argument constructor, so the MapBean result is not handed to any callback.
     */
    public MyAsyncTask<Void, Void, MapBean> requestSatifyComment(final String session_id, final String degree, final JSONArray reason) {
        MyAsyncTask<Void, Void, MapBean> task = new MyAsyncTask<Void, Void, MapBean>() {
            @Override
            protected MapBean doInBackground(Void... params) {
                return LoginNet.getSatifyComment(session_id, degree, reason);
            }
        };
        return task.execute();
    }
}
