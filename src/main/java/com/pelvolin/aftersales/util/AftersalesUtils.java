/*
 * Sends aftersales notifications to the rest of the app. Three methods send Android broadcasts
 * built from AftersalesConts actions, and one posts the refund-success event on EventBus.
 * setupTextViewVisible fills in and shows a label only when there is text for it.
 */
package com.pelvolin.aftersales.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelvolin.manager.core.PreferencesManager;

import org.simple.eventbus.EventBus;

public class AftersalesUtils {
    /**
     * 向外发送售后数据发生改变的广播
     *
     * @param mContext
     */
    public static void sendAftersalesChangeReceiver(Context mContext) {
        Intent intent = new Intent();
        // Delivery is limited to the package name stored under app_packagename. The other two
        // broadcasts in this class set no package.
        intent.setPackage(PreferencesManager.getString("app_packagename"));
        intent.setAction(AftersalesConts.AFTERSALES_ACTION);
        intent.putExtra(AftersalesConts.ACTION_TYPE, AftersalesConts.AFTERSALES_CHANGE_ACTION_TYPE);
        mContext.sendBroadcast(intent);
    }

    /**
     * 悬浮红点消息刷新广播
     *
     * @param mContext
     */
    public static void sendARefreshLotterInfoRedReceiver(Context mContext) {
        Intent intent = new Intent();
        intent.setAction(AftersalesConts.REFRESH_LOTTER_INFO_RED_ACTION);
        mContext.sendBroadcast(intent);
    }

    /**
     * 更新运单号 页面请求红点接口
     *
     * @param mContext
     */
    public static void sendARefreshWriteExpressReceiver(Context mContext) {
        Intent intent = new Intent();
        intent.setAction(AftersalesConts.REFRESH_WRITE_EXPRESS_ACTION);
        mContext.sendBroadcast(intent);
    }

    /**
     * 售后申请成功后 发送广播 让售后列表界面关闭
     */
    public static void sendFinishActivityReceiver() {
        // The first argument is the event object and the second is the tag subscribers match on.
        EventBus.getDefault().post(AftersalesConts.EVENT_BUS_REFUND_APPLY_SUSSESS_EVENT, AftersalesConts.EVENT_BUS_REFUND_APPLY_SUSSESS_TAG);
    }

    public static void setupTextViewVisible(TextView tv, String title) {
        // A null view or an empty or null title leaves the view untouched. The method never hides
        // a view or clears text that is already shown.
        if (tv != null && !TextUtils.isEmpty(title)) {
            tv.setText(title);
            tv.setVisibility(View.VISIBLE);
        }
    }

}
