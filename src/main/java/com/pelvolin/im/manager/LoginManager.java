/*
 * Runs each login-related network request from LoginNet inside a MyAsyncTask, through one lazily
 * created shared instance. Each request method builds an anonymous task whose doInBackground makes
 * a single LoginNet call. The method starts the task with doExecute and returns it, so the caller
 * can keep a handle on it. The caller's callback goes to the task constructor, and MyAsyncTask
 * decides what is done with the result.
 */
package com.pelvolin.im.manager;

import com.pelvolin.bean.MapBean;
import com.pelvolin.im.manager.core.CallBack;
import com.pelvolin.im.manager.core.MyAsyncTask;
import com.pelvolin.im.net.LoginNet;

import org.json.JSONArray;

public class LoginManager {

    private static LoginManager loginManageInstance = null;

    public static LoginManager getInstance(){
        if (loginManageInstance == null) {
            loginManageInstance = new LoginManager();
        }
        return loginManageInstance;
    }

    public LoginManager(){

    }

    public MyAsyncTask<Void, Void, MapBean> requestIMLoginInfo(CallBack<MapBean> callBack) {

        return new MyAsyncTask<Void, Void, MapBean>(callBack) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return LoginNet.getIMLoginInfo();
            }
        }.doExecute();
    }

    /**
     * picUrl is final so the anonymous task can capture it; the same holds for the parameters of
     * the methods below.
     */
    public MyAsyncTask<Void, Void, MapBean> requestUploadPicture(final String picUrl, CallBack<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return LoginNet.uploadPicture(picUrl);
            }
        }.doExecute();
    }

    public MyAsyncTask<Void, Void, MapBean> requestAnnouncement(CallBack<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return LoginNet.getAnnouncement();
            }
        }.doExecute();
    }

    public MyAsyncTask<Void, Void, MapBean> requestUserInfo(final String uid, CallBack<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return LoginNet.getUserInfo(uid);
            }
        }.doExecute();
    }
    
    
    /**
     * Unlike the other requests, no callback is given, so the caller gets only the returned task
     * and no result handler.
     */
    public MyAsyncTask<Void, Void, MapBean> requestSatifyComment(final String session_id, final String degree, final JSONArray reason) {
        
        return new MyAsyncTask<Void, Void, MapBean>() {
            @Override
            protected MapBean doInBackground(Void... params) {
                return LoginNet.getSatifyComment(session_id,degree,reason);
            }
        }.doExecute();
    }
    
    
}
