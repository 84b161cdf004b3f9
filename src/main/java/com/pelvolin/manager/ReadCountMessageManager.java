package com.pelvolin.manager;
import com.pelvolin.ui.personalcenter.bean.PersonRedDot;
import com.pelvolin.ui.personalcenter.bean.PersonalCenterRedBean;
import com.pelvolin.ui.goodslist.manager.EntryViewRedCountManager;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.Callback;
import com.pelvolin.manager.core.CallBack;
import com.pelvolin.lib.MyAsyncTask;
import com.pelvolin.manager.core.PreferencesManager;
import com.pelvolin.net.MessageCounttNet;
import com.pelvolin.util.ConfigPrefs;

import org.simple.eventbus.EventBus;

public class ReadCountMessageManager {

    public static ReadCountMessageManager readCountManager;
    private String nopaynumber;
    public static final int PAGENUM = 10;
    public static final String CODE_DATA_NOMORE = "2001"; // 没有更多页
    public static final String CODE_DATA_EMPTY = "2002"; // 没有数据
    private boolean flag = false;
    private PersonalCenterRedBean personalCenterRedBean;

    public PersonalCenterRedBean getPersonalCenterRedBean() {
        return personalCenterRedBean;
    }

    /** The red dot of a personal center entry, or null. */
    public PersonRedDot getPersonRedDotByItem(String item) {
        if (personalCenterRedBean != null) {
            for (PersonRedDot dot : personalCenterRedBean.getPersonalContent()) {
                if (dot.getItem().equals(item)) {
                    return dot;
                }
            }
        }
        return null;
    }

    public String getNopaynumber() {
        return nopaynumber;
    }

    public void setNopaynumber(String nopaynumber) {
        this.nopaynumber = nopaynumber;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public static ReadCountMessageManager getInstance() {
        if (readCountManager == null) {
            readCountManager = new ReadCountMessageManager();
        }
        return readCountManager;
    }

    /**
     * 刷新红点和发现活动红点
     */
    public MyAsyncTask<Void, Void, MapBean> requestMessageDotsData(final String link,
            Callback<MapBean> callBack) {
        // 红点开启
        if (1 == ConfigPrefs.getInstance(AppEngine.getApplication()).getRedpointSwitch()) {
            return requestMessageData(link, callBack);
        }
        // 刷新红点关闭
        else {
            // No task is started when the switch is not 1, so callers must handle a null return.
            return null;
        }
    }

    /**
     * 刷新红点
     */
    public MyAsyncTask<Void, Void, MapBean> requestMessageData(final String link,
            Callback<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {
            @Override
            protected MapBean doInBackground(Void... arg0) {
                MapBean response = MessageCounttNet.getMessageCount(link);
                nopaynumber = response.getString("nopaynumber");
                // 赋值空数据,防止空指针
                if (TextUtils.isEmpty(nopaynumber)) {
                    nopaynumber = "0";
                }
                // Posted before the code check, so the count is sent even when the code is not
                // "1000".
                EntryViewRedCountManager.getInstance().post(nopaynumber, "EntryRedCount");
                if ("1000".equals(response.getCode())) {
                    ConfigPrefs prefs = ConfigPrefs.getInstance(AppEngine.getApplication());
                    prefs.setFred_state(response.getInt("fred_state"));
                    personalCenterRedBean = (PersonalCenterRedBean) response.get("personalCenterRed");
                    saveActivityFrcnt(response, prefs);
                    // 通知 主页面刷新
                    if (flag) {
                        EventBus.getDefault().post("RedMainFresh", "RedMainFresh");
                    }
                }
                return response;
            }
        }.doExecute();
    }

    /**
     * 获取消息列表
     */
    public AsyncTask<Void, Void, MapBean> requestMessageListData(CallBack<MapBean> callBack,
            final String uid, final int page) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {
            @Override
            protected MapBean doInBackground(Void... arg0) {
                return MessageCounttNet.getMessageListData(uid, page);
            }
        }.doExecute();
    }

    /**
     * 操作删除消息
     */
    public AsyncTask<Void, Void, MapBean> requestDelMessage(CallBack<MapBean> callBack,
            final String uid) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {
            @Override
            protected MapBean doInBackground(Void... arg0) {
                return MessageCounttNet.getDelMessage(uid);
            }
        }.doExecute();
    }

    /**
     * 发现页面的红点逻辑. 并把活动id保存本地
     */
    public static void saveActivityFrcnt(MapBean response, ConfigPrefs prefs) {
        int fred_type = response.getInt("fred_type");
        int frid = response.getInt("frid");
        int[] arrayFr = new int[]{fred_type, frid};

        setIsRed(arrayFr, prefs);
    }

    /**
     * 判断是否有红点
     */
    public static void setIsRed(int[] arrayFr, ConfigPrefs prefs) {
        // arrayFr[0]: fred_type, arrayFr[1]: frid
        if (arrayFr[1] > 0) {
            // Example: stored frid 12 with response frid 15 sets isRed true, and 12 again sets it
            // false. A frid of 0 or below always sets it false.
            if (arrayFr[1] != prefs.getFrid()) {
                PreferencesManager.putBoolean("isRed", true);
            } else {
                PreferencesManager.putBoolean("isRed", false);
            }
        } else {
            PreferencesManager.putBoolean("isRed", false);
        }
        // Must stay after the comparison; storing the new frid first would always make it equal.
        ConfigPrefs.getInstance(AppEngine.getApplication()).setFred_type(arrayFr[0]);
        ConfigPrefs.getInstance(AppEngine.getApplication()).setFrid(arrayFr[1]);
    }

}
