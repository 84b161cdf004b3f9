/*
 * Wraps MobclickAgent from Umeng analytics: it forwards Activity lifecycle calls and events
 * through one shared instance. onEvent sends an event with or without a label. setUmengEvent maps
 * page keys and category keys to event IDs and sends nothing for unknown keys.
 */
package com.pelvolin.aftersales.util;

import android.content.Context;

import com.pelvolin.util.JPLog;
import com.umeng.analytics.MobclickAgent;

/**
 * 友盟的统计数据
 *
 */
public class JPUmeng {
    /**
     * Shared instance, created lazily; the class holds no other state.
     */
    private static JPUmeng mJPUmeng;

    /**
     * 单例模式
     *
     * @return 返回支持友盟的类
     */
    public static JPUmeng getInstance() {
        if (mJPUmeng == null) {
            mJPUmeng = new JPUmeng();
        }
        return mJPUmeng;
    }

    public JPUmeng() {
    }

    /**
     * 设置当前的activity
     */
    public void onResume(Context mContext) {
        // Pair each onResume with an onPause for the same context.
        MobclickAgent.onResume(mContext);
    }

    /**
     * 暂停onPause
     */
    public void onPause(Context mContext) {
        MobclickAgent.onPause(mContext);
    }

    /**
     * 调用友盟统计方式，带参数
     */
    public void onEvent(Context mContext, String event_id, String label) {
        // A null label sends the event without a label.
        if (label != null) {
            MobclickAgent.onEvent(mContext, event_id, label);
        } else {
            MobclickAgent.onEvent(mContext, event_id);
        }
    }

    /**
     * Logs the ID, then delegates with a null label.
     */
    public void onEvent(Context mContext, String event_id) {
        JPLog.i("", "event_id=" + event_id);
        onEvent(mContext, event_id, null);
    }

    /**
     * 根据eventId发送对应的友盟事件
     */
    public void setUmengEvent(Context mContext, String event_id) {
        // Page keys such as "Zhe_Views" are sent unchanged, while category keys are renamed, for
        // example "nvzhuang" to "Sort_NvZhuang". Null or unmatched keys send nothing.
        if ("Zhe_Views".equals(event_id)) {
            onEvent(mContext, "Zhe_Views");
        } else if ("Brand_Views".equals(event_id)) {
            onEvent(mContext, "Brand_Views");
        } else if ("Jiu_Views".equals(event_id)) {
            onEvent(mContext, "Jiu_Views");
        } else if ("YG_Views".equals(event_id)) {
            onEvent(mContext, "YG_Views");
        } else if ("Me_Views".equals(event_id)) {
            onEvent(mContext, "Me_Views");
        } else if ("all".equals(event_id)) {
            onEvent(mContext, "Sort_All");
        } else if ("nvzhuang".equals(event_id)) {
            onEvent(mContext, "Sort_NvZhuang");
        } else if ("nanzhuang".equals(event_id)) {
            onEvent(mContext, "Sort_NanZhuang");
        } else if ("meizhuang".equals(event_id)) {
            onEvent(mContext, "Sort_MeiZhuang");
        } else if ("xiebao".equals(event_id)) {
            onEvent(mContext, "Sort_XieBao");
        } else if ("meishi".equals(event_id)) {
            onEvent(mContext, "Sort_MeiShi");
        } else if ("jujia".equals(event_id)) {
            onEvent(mContext, "Sort_JuJia");
        } else if ("muying".equals(event_id)) {
            onEvent(mContext, "Sort_MuYing");
        } else if ("wenti".equals(event_id)) {
            onEvent(mContext, "Sort_WenTi");
        } else if ("shuma".equals(event_id)) {
            onEvent(mContext, "Sort_ShuMa");
        }
    }
}
