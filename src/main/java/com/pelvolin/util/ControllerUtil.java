package com.pelvolin.util;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.ui.Controller;

import java.io.Serializable;

/**
 * Ready-made trips of the main app: the main screen, the web view, a goods block's link, a push
 * message's link, and the after-sales screens (through the after-sales entry screen, which hands
 * its extras to the after-sales module).
 */
public class ControllerUtil {

    static final String JUMP_AFTERSALES = "com.pelvolin.ui.JumpAftersalesActivity";

    /** The "style" parameter of a push message's link, null when none. */
    public static String getStyle(String content) {
        return getQimiParams("style", content);
    }

    /** The "content" parameter of a push message's link, null when none. */
    public static String getContent(String content) {
        return getQimiParams("content", content);
    }

    private static String getQimiParams(String param, String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            return Uri.parse(content).getQueryParameter(param);
        } catch (Exception e) {
            return null;
        }
    }

    /** Opens a push message's link; the push and its source go into the statistics and extras. */
    public static void startActivityOnPush(String pushEvent, String from) {
        JPStatistParams.getInstance().setSource(pushEvent, from);
        Intent intent = Controller.createIntentForUri(pushEvent);
        // A screen that needs sign-in comes inside the sign-in screen, which reads push_noti from it.
        Intent target = intent.getParcelableExtra(Controller.TARGET_INTENT);
        if (target != null) {
            intent.putExtra(Controller.TARGET_INTENT, target.putExtra("source", from).putExtra("push_noti", 1));
        }
        intent.putExtra("source", from);
        intent.putExtra("push_noti", 1);
        Controller.startActivity(intent);
    }

    public static void startMainActivity() {
        startMainActivity(0, false, false);
    }

    public static void startMainActivity(int fromWhere) {
        startMainActivity(fromWhere, false, false);
    }

    public static void startMainActivity(int fromWhere, boolean isFirstTab, boolean refreshMain) {
        Intent intent = Controller.createIntent(Controller.JPMainActivity);
        intent.putExtra("fromWhere", fromWhere);
        intent.putExtra("isFirstTab", isFirstTab);
        intent.putExtra("refreshMain", refreshMain);
        Controller.startActivity(intent);
    }

    public static void startWebViewActivity(String link, int pushNoti, boolean canShowMenu, int flag) {
        Intent intent = Controller.createIntent(Controller.JPWebViewActivity);
        intent.putExtra("content", link);
        intent.putExtra("push_noti", pushNoti);
        intent.putExtra("canShowMenu", canShowMenu);
        intent.putExtra("flag", flag);
        Controller.startActivity(intent);
    }

    /**
     * A goods block tapped in a list: its link's screen, told it comes from a list click
     * ("fromClick" 1) and given the goods ("goods").
     */
    public static void startBlockJump(String url, Object goods) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = Controller.createIntentForUri(url);
        intent.putExtra("fromClick", 1);
        if (goods instanceof Serializable) {
            intent.putExtra("goods", (Serializable) goods);
        }
        Controller.startActivity(intent);
    }

    public static void startAftersalesRefundInfoActivity(String boid, String sgid) {
        Controller.startActivity(JUMP_AFTERSALES, "type", "38", "boid", boid, "sgid", sgid);
    }

    public static void startAftersalesApplyActivity(String boid, String sgid, String afterSalesType) {
        Controller.startActivity(JUMP_AFTERSALES, "type", "41", "boid", boid, "sgid", sgid, "after-sales_type", afterSalesType);
    }

    public static void startAftersalesWhereMoney(String boid, String whereMoneyType, String sgid) {
        Controller.startActivity(JUMP_AFTERSALES, "jump_tag", "tag_money_where", "boid", boid,
                "where_money_type", whereMoneyType, "sgid", sgid);
    }

    public static void startAftersalesWriteExpressInfoAct(String boid, String incontent, String bcontent) {
        Controller.startActivity(JUMP_AFTERSALES, "jump_tag", "money_write_express", "boid", boid,
                "incontent", incontent, "bcontent", bcontent);
    }
}
