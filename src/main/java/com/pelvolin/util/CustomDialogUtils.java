package com.pelvolin.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.CompoundButton;

import com.pelvolin.bean.OfficialBean;
import com.pelvolin.ui.Controller;

/**
 * The official-version choice: the server's offer to switch (a dialog with its title, text and
 * two buttons) and the settings switch. Switching is stored in ConfigPrefs (to_switch and
 * official_version), which the next configuration request sends to the server.
 */
public class CustomDialogUtils {

    private static CustomDialogUtils instance;

    public static CustomDialogUtils getInstance() {
        if (instance == null) {
            instance = new CustomDialogUtils();
        }
        return instance;
    }

    private static void setOfficial(Activity activity, boolean official) {
        ConfigPrefs prefs = ConfigPrefs.getInstance(activity);
        prefs.setToSwitch(official);
        prefs.setOfficialVersion(official);
    }

    /** The server offers the official version: the right button switches and opens its link. */
    public void showOpenOfficialVersionDialog(final Activity activity, final OfficialBean bean) {
        if (activity == null || activity.isFinishing() || bean == null) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(bean.getTitle())
                .setMessage(bean.getContent())
                .setNegativeButton(bean.getLeft_button(), null)
                .setPositiveButton(bean.getRight_button(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setOfficial(activity, true);
                        if (!TextUtils.isEmpty(bean.getLink())) {
                            Controller.openUrl(bean.getLink());
                        }
                    }
                })
                .show();
    }

    /**
     * The settings switch was turned: on keeps the full version, off switches to the official
     * one (the state the settings screen shows from ConfigPrefs.isToSwitch).
     */
    public void showOpenOfficialVersionSwitch(Activity activity, boolean isChecked, CompoundButton switchButton) {
        if (activity == null) {
            return;
        }
        setOfficial(activity, !isChecked);
        Utils.getInstance().showShort(isChecked ? "已关闭正式版" : "已切换为正式版", activity);
    }
}
