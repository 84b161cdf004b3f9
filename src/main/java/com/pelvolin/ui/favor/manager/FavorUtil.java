package com.pelvolin.ui.favor.manager;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelvolin.bean.JPGoodsBean3;
import com.pelvolin.lib.AppEngine;
import com.pelvolin.ui.favor.gui.FavorCallback;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * What goes with adding or cancelling a favourite: the toast, the event, and the reminder set for
 * the start of the goods' sale (ten minutes before it).
 */
public class FavorUtil {
    public static final String ACTION_FAVOR_NOTICE = "com.pelvolin.ui.favor.NOTICE";
    public static final int RECOMMEND_TYPE_TAOBAO = 2;
    private static final long NOTICE_AHEAD = 600;

    private static PendingIntent noticeIntent(String goodsId, String title) {
        Context context = AppEngine.getApplication();
        Intent intent = new Intent(ACTION_FAVOR_NOTICE);
        intent.setPackage(context.getPackageName());
        intent.putExtra("goods_id", goodsId);
        intent.putExtra("title", title);
        return PendingIntent.getBroadcast(context, goodsId.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static long startSeconds(String startTime) {
        try {
            return Long.parseLong(startTime);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Sets the reminder of goods whose sale has not started yet.
     */
    private static void addNotification(String goodsId, String title, String startTime) {
        long at = (startSeconds(startTime) - NOTICE_AHEAD) * 1000;
        if (at > System.currentTimeMillis()) {
            AlarmManager am = (AlarmManager) AppEngine.getApplication().getSystemService(Context.ALARM_SERVICE);
            am.set(AlarmManager.RTC_WAKEUP, at, noticeIntent(goodsId, title));
        }
    }

    private static void cancelNotification(String goodsId, String title) {
        AlarmManager am = (AlarmManager) AppEngine.getApplication().getSystemService(Context.ALARM_SERVICE);
        am.cancel(noticeIntent(goodsId, title));
    }

    public static void addNotification(JPGoodsBean goods) {
        addNotification(goods.getGoods_id(), goods.getTitle(), goods.getStart_time());
    }

    public static void addNotification(JPGoodsBean3 goods) {
        addNotification(goods.getGoods_id(), goods.getTitle(), goods.getStart_time());
    }

    public static void cancelNotification(JPGoodsBean goods) {
        cancelNotification(goods.getGoods_id(), goods.getTitle());
    }

    public static void cancelNotification(JPGoodsBean3 goods) {
        cancelNotification(goods.getGoods_id(), goods.getTitle());
    }

    public static void cancelMoreNotification(List<JPGoodsBean3> list) {
        for (JPGoodsBean3 goods : list) {
            cancelNotification(goods);
        }
    }

    /**
     * Seconds left until the goods' sale starts, by the device clock.
     */
    public static long getDiffTime(JPGoodsBean3 goods, Context context) {
        return startSeconds(goods.getStart_time()) - System.currentTimeMillis() / 1000;
    }

    /**
     * Asks whether to be reminded when the sale starts; the answer yes goes on with the callback's
     * onSuccess, no with onFaild.
     */
    public static void pushNotice(Context context, JPGoodsBean goods, final FavorCallback callback) {
        new AlertDialog.Builder(context)
                .setMessage("开抢前10分钟提醒你，记得打开通知哦")
                .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onSuccess();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onFaild();
                    }
                })
                .show();
    }

    /**
     * Asks whether to be reminded when the sale starts; yes runs next.
     */
    public static void pushNotice(Context context, JPGoodsBean3 goods, final Runnable next) {
        new AlertDialog.Builder(context)
                .setMessage("开抢前10分钟提醒你，记得打开通知哦")
                .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        next.run();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public static void setFavorUmengEvent(Context context, boolean isFavor, String status) {
        MobclickAgent.onEvent(context, isFavor ? "favor_cancel" : "favor_add", status);
    }

    public static void showFavorToast(Context context, boolean added, JPGoodsBean goods, String info) {
        showFavorBrandToast(context, added, info);
    }

    public static void showFavorToast(Context context, boolean added, JPGoodsBean3 goods, String info) {
        showFavorBrandToast(context, added, info);
    }

    public static void showFavorBrandToast(Context context, boolean added, String info) {
        if (TextUtils.isEmpty(info)) {
            info = added ? "收藏成功" : "已取消收藏";
        }
        Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
    }

    /**
     * After goods of the partner shop are saved, tells where to find them.
     */
    public static void showRecommentDialog(Context context, JPGoodsBean goods, int type) {
        if (type == RECOMMEND_TYPE_TAOBAO) {
            Toast.makeText(context, "已收藏，可在我的收藏中查看", Toast.LENGTH_SHORT).show();
        }
    }
}
