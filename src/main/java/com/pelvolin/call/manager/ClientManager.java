/*
 * Applies for and releases a calling client number and password through two web endpoints, on
 * background tasks. applyClientId asks ClientNet for a new client and, on response code "1000",
 * saves clientNumber and clientPwd under CLIENT_ID and ClIENT_PWD. releaseClientId reads those two
 * keys back, sends them to the release endpoint and blanks them on the same code. So a release
 * only does anything after an application has stored both values.
 */
package com.pelvolin.call.manager;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.pelvolin.bean.MapBean;
import com.pelvolin.call.net.ClientNet;
import com.pelvolin.manager.core.CallBack;
import com.pelvolin.lib.MyAsyncTask;
import com.pelvolin.manager.core.PreferencesManager;

/**
 * 获取通话用客户端号码
 */
public class ClientManager {

    //申请客户端Id的接口
    private static final String APPLY_LINK = "https://api.shop.example/ucpaas/ucpaas_client";
    //参数Key
    public static final String CLIENT_ID = "call_client_id";
    //参数Key
    public static final String ClIENT_PWD = "call_client_pwd";


    //申请客户端
    public static AsyncTask<Void, Void, MapBean> applyClientId(CallBack<MapBean> mCallBack) {
        // mCallBack is passed to MyAsyncTask, and the MapBean returned from doInBackground is the
        // task's result; the stored preferences are written before that result is returned.
        return new MyAsyncTask<Void, Void, MapBean>(mCallBack) {
            @Override
            protected MapBean doInBackground(Void... params) {
                MapBean map = ClientNet.applyClientId(APPLY_LINK);
                // Credentials are stored only when the response code equals "1000"; any other code
                // leaves earlier saved values untouched but still returns the map to the caller.
                if ("1000".equals(map.getCode())) {
                    PreferencesManager.putString(CLIENT_ID, map.getString("clientNumber"));
                    PreferencesManager.putString(ClIENT_PWD, map.getString("clientPwd"));
                }
                return map;
            }
        }.doExecute();
    }

    //释放客户端Id的接口
    private static final String RELEASE_LINK = "https://api.shop.example/ucpaas/ucpaas_release_client ";

    public static void releaseClientId() {

        // An empty default means a never-stored or already-released client reads as empty, which
        // the check below uses to skip the network call.
        final String client_id = PreferencesManager.getString(CLIENT_ID, "");
        final String client_pwd = PreferencesManager.getString(ClIENT_PWD, "");

        if (!TextUtils.isEmpty(client_id) && !TextUtils.isEmpty(client_pwd)) {
            // This task is built without a callback, so the caller gets no result and learns
            // nothing of failure.
            new MyAsyncTask<Void, Void, MapBean>() {
                @Override
                protected MapBean doInBackground(Void... params) {
                    MapBean map = ClientNet.releaseClientId(RELEASE_LINK, client_id, client_pwd);
                    // Keys are cleared by writing empty strings rather than removing them, which
                    // keeps the emptiness check above working on the next call.
                    if ("1000".equals(map.getCode())) {
                        PreferencesManager.putString(CLIENT_ID, "");
                        PreferencesManager.putString(ClIENT_PWD, "");
                    }
                    return map;
                }
            }.doExecute();
        }
    }

}
