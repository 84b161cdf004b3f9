package com.pelvolin.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * The analytics SDK's events and screen sessions (MobclickAgent).
 */
public class JPUmeng {

    private static JPUmeng mJPUmeng;

    public static JPUmeng getInstance() {
        if (mJPUmeng == null) {
            mJPUmeng = new JPUmeng();
        }
        return mJPUmeng;
    }

    /** Call in pairs with onPause for the same screen. */
    public void onResume(Context mContext) {
        MobclickAgent.onResume(mContext);
    }

    public void onPause(Context mContext) {
        MobclickAgent.onPause(mContext);
    }

    public void onEvent(Context mContext, String event_id) {
        JPLog.i("", "event_id=" + event_id);
        MobclickAgent.onEvent(mContext, event_id);
    }
}
