package com.pelvolin.util;

import android.app.Activity;
import android.content.DialogInterface;

import com.pelvolin.ui.JPMallDeliverAddressActivity;
import com.pelvolin.view.CustomDialog;

/**
 * Dialogs shared by the bag and the order confirm page.
 */
public class SellDialogUtils {

    /**
     * Request code the order confirm page waits for when an address is added.
     */
    private static final int REQUESTCODE_ADD_ADDRESS = 9;

    private static SellDialogUtils instance;

    public static SellDialogUtils getInstance() {
        if (instance == null) {
            instance = new SellDialogUtils();
        }
        return instance;
    }

    /**
     * Tells the buyer an activity of the bag has ended.
     */
    public void showActivityOverDialog(Activity activity, String msg) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        CustomDialog dialog = new CustomDialog.Builder(activity).setTitleVisible(false).setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Asks for a delivery address before the order can be paid, and opens the address form.
     */
    public void showEditAddressDialog(final Activity activity, final int isHtCart) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        CustomDialog dialog = new CustomDialog.Builder(activity).setTitleVisible(false).setMessage("请先填写收货地址")
                .setPositiveButton("填写地址", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        JPMallDeliverAddressActivity.startDeliverAddressAct(activity, 1, false, null, 1, REQUESTCODE_ADD_ADDRESS, isHtCart);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
