package com.pelvolin.manager;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.bean.JPRecommendApp;
import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.Callback;
import com.pelvolin.manager.core.CallBack;
import com.pelvolin.lib.MyAsyncTask;
import com.pelvolin.net.SignListNet;
import com.pelvolin.ui.JPAPP;
import com.pelvolin.util.JPApiPrefs;
import com.pelvolin.util.PropertiesUtil;
import com.pelvolin.util.UserPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every method returns a task that has already started. Results reach the caller through the
 * CallBack.
 */
public class SignManager {

    public static final String CODE_DATA_NOMORE = "2001"; // 没有更多页
    public static final String CODE_DATA_EMPTY = "2002"; // 没有数据
    public static final String CODE_DATA_WESKIT = "2015";
    public static AsyncTask<Void, Void, MapBean> requestSignMenuData(
            CallBack<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {
            @Override
            protected MapBean doInBackground(Void... params) {
                MapBean mapBean = SignListNet.getSignMenuList();
                // UserPrefs and JPAPP fields change only when the code is "1000". The MapBean is
                // returned either way.
                if ("1000".equals(mapBean.getCode())) {
                    UserPrefs.getInstance(AppEngine.getApplication()).setSign_point(mapBean.getString("sign_point"));
                    UserPrefs.getInstance(AppEngine.getApplication()).setJDcount(mapBean.getString("points"));
                    UserPrefs.getInstance(AppEngine.getApplication()).setSigndays(mapBean.getString("sign_days"));
                    // A sign_point that is not a number leaves the previous todayJuandou in place.
                    if (mapBean.getString("sign_point") != null) {
                        try {
                            JPAPP.todayJuandou = Integer.parseInt(mapBean.getString("sign_point"));
                        } catch (NumberFormatException e) {
                        }
                    }
                    // An empty or missing value gives JPAPP.points "0", while UserPrefs keeps the
                    // raw value set above.
                    if (!TextUtils.isEmpty(mapBean.getString("points"))) {
                        JPAPP.points = mapBean.getString("points");
                    } else {
                        JPAPP.points = "0";
                    }
                    if (!TextUtils.isEmpty(mapBean.getString("has_sign"))) {
                        JPAPP.hasSign = Integer.parseInt(mapBean.getString("has_sign"));
                        // 签到成功时将当前时间保存到本地
                        if(JPAPP.hasSign == 1){
                            UserPrefs.getInstance(AppEngine.getApplication()).setSignInTime(System.currentTimeMillis());
                            PropertiesUtil.getInstance().setProperties("sign", String.valueOf(System.currentTimeMillis()));
                        }
                    }
                }
                return mapBean;
            }
        }.doExecute();
    }

    public static MyAsyncTask<Void, Void, MapBean> requestJDdata(
            CallBack<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {
            @Override
            protected MapBean doInBackground(Void... params) {
                MapBean response = SignListNet.getJDdata();
                if ("1000".equals(response.getCode())) {
                    @SuppressWarnings("unchecked")
                    HashMap<String, String> codemap = (HashMap<String, String>) response.getOfType("data");
                    if (codemap != null) {
                        JPAPP.points = codemap.get("point");
                        UserPrefs.getInstance(AppEngine.getApplication()).setJDcount(JPAPP.points);
                        JPAPP.todayJuandou = Integer.parseInt(codemap.get("amount"));
                        JPAPP.hasSign = 1;
                        UserPrefs.getInstance(AppEngine.getApplication()).setSignInTime(System.currentTimeMillis());
                        PropertiesUtil.getInstance().setProperties("sign", String.valueOf(System.currentTimeMillis()));
                        UserPrefs.getInstance(AppEngine.getApplication()).setSigndays(codemap.get("days"));
                        // 读取签到提醒状态
                        JPAPP.isSignNotice = JPApiPrefs.getInstance(AppEngine.getApplication()).isSignNotice();
                    }
                } else {
                    // 返回2002时也记为已签到并保存当前时间
                    if(CODE_DATA_EMPTY.equals(response.getCode())){
                        // Unlike the "1000" path, the "sign" property is not written here.
                        JPAPP.hasSign = 1;
                        UserPrefs.getInstance(AppEngine.getApplication()).setSignInTime(System.currentTimeMillis());
                    }
                }
                return response;
            }
        }.doExecute();
    }

    /**
     * 获取活动任务的状态
     */
    public static AsyncTask<Void, Void, MapBean> requestTaskState(
            CallBack<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return SignListNet.getTaskTate();
            }
        }.doExecute();
    }

    /**
     * 为已安装的应用逐个请求加分
     */
    public static MyAsyncTask<Void, Void, MapBean> requestAddScore(
            Callback<MapBean> callBack,
            final List<JPRecommendApp> installedAppList) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {
            @Override
            protected MapBean doInBackground(Void... params) {
                List<MapBean> list = new ArrayList<MapBean>();

                // One request per app, sent one after another. Results keep the order of
                // installedAppList, and an empty list gives an empty "list" entry.
                for (int i = 0; i < installedAppList.size(); i++) {
                    list.add(SignListNet.getAddScore(installedAppList.get(i).getAppid(),installedAppList.get(i)));
                }
                MapBean bean = new MapBean();
                bean.put("list", list);
                return bean;
            }
        }.doExecute();
    }

    /**
     * 上报下载信息
     */
    public static AsyncTask<Void, Void, MapBean> requestDownload(
            CallBack<MapBean> callBack, final String appid) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return SignListNet.getDownload(appid);
            }
        }.doExecute();
    }

    /**
     * 获取关注服务号的跳转页面
     */
    public static AsyncTask<Void, Void, MapBean> requestFollowCode(
            final String uid, final String url, CallBack<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return SignListNet.getFollowCode(uid, url);
            }
        }.doExecute();
    }

}
