package com.pelvolin.ui.fixaccount.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.pelvolin.ui.fixaccount.gui.CustomerServiceListAct;
import com.pelvolin.ui.fixaccount.gui.JPUserCheckAccountAct;

/**
 * Dialogs of the account checks and of the notification setting.
 */
public class DialogHelper {

    /**
     * Tells why this check can't be used and offers another way: the account check by the given
     * method when an e-mail is known, else customer service. The page closes either way.
     */
    public static void otherFuntion(final Activity activity, String msg, final int functionType, final int validateType,
                                    final String mobile, final String email, final String uid, final String sign) {
        new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("换种方式验证", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!TextUtils.isEmpty(email)) {
                            JPUserCheckAccountAct.startUserCheckAccountActSign(activity, functionType, validateType, mobile, email, sign, uid);
                        } else {
                            CustomerServiceListAct.startCustomerServiceListAct(activity, functionType, uid, sign);
                        }
                        activity.finish();
                    }
                })
                .show();
    }

    /**
     * Asks to turn on the app's notifications and opens the system setting for them.
     */
    public static void openNotificationDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("通知已关闭，打开通知才能收到消息提醒")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
