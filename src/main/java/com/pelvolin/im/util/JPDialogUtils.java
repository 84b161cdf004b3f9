/*
 * Shows the chat screen's exit and notice dialogs through CustomDialog, and skips any dialog for a
 * null or finishing activity. The two three-choice exit dialogs can end the session through
 * SocketManager before finishing: they send the end emit, clear messages, reset the client flag
 * and stop FloatWinService. Or they keep the session, posting a "storageMessage" event and
 * starting FloatWinService unless ConfigPrefs isShowPhone is set, then finishing. The remaining
 * dialogs only dismiss or finish the activity, and every shown dialog closes on a tap outside. The
 * class itself holds nothing but its lazily created instance.
 */
package com.pelvolin.im.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.pelvolin.im.R;
import com.pelvolin.im.ui.chat.manager.FloatWinService;
import com.pelvolin.im.ui.chat.manager.SocketManager;
import com.pelvolin.im.view.CustomDialog;

import org.simple.eventbus.EventBus;

public class JPDialogUtils {

    private static JPDialogUtils mJPDialogUtils;

    public static JPDialogUtils getInstance() {

        // Creates the instance on the first call and reuses it afterwards; the check is not
        // synchronized.
        if (mJPDialogUtils == null)
            mJPDialogUtils = new JPDialogUtils();
        return mJPDialogUtils;
    }

    public void queueExit(final Activity activity) {

        if (activity != null && !activity.isFinishing()) {
            CustomDialog.Builder builder = new CustomDialog.Builder(activity);
            // The title spans require the resource string to be at least 8 characters long, or
            // setSpan throws. Characters 0 to 6 are bold, characters 8 to the end are drawn at 80%
            // size, and character 7 gets neither.
            SpannableString spannableString = new SpannableString(activity.getResources().getString(R.string.im_queue_exit));
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new RelativeSizeSpan(0.8f), 8, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The builder flags turn on red text and bold for the third item. The which index
            // follows the order of the items array, 0 to 2.
            builder.setTitle(spannableString).setRedText(true).setThirdBoldText(true).setItems(new String[]{"咨询完毕，确认退出", "暂时退出，保持联系", "继续聊天"}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0: // 咨询完毕，确定退出
                            dialog.dismiss();
                            // The end-of-conversation emit goes out first, then the local message
                            // list is cleared and the client flag reset. The floating window
                            // service is stopped before the activity finishes.
                            SocketManager.getInstance().sendEndConversationEmit();
                            SocketManager.getInstance().clearMessageList();//清空当前客户端的聊天记录
                            SocketManager.getInstance().setClient(false);
                            Intent in = new Intent(activity, FloatWinService.class);
                            activity.stopService(in);//关闭悬浮窗
                            activity.finish();
                            break;
                        case 1: // 暂时退出，保持联系
                            dialog.dismiss();

                            if (activity != null) {
                                // The message list is saved and the floating window started only
                                // when isShowPhone is false. The activity finishes in both cases.
                                if (!ConfigPrefs.getInstance(activity).isShowPhone()) {
                                    EventBus.getDefault().post("storageMessage", "storageMessage");//保存消息列表
                                    Intent intent1 = new Intent(activity, FloatWinService.class);
                                    activity.startService(intent1);//开启悬浮窗
                                }
                            }

                            activity.finish();
                            break;
                        case 2: // 继续聊天
                            dialog.dismiss();
                            break;
                    }
                }
            });
            CustomDialog alert = builder.create();
            alert.setCanceledOnTouchOutside(true);
            alert.show();
        }
    }

    public void showBackDialog(final Activity mContext) {
        // Offers the same three choices with the same handling as queueExit, without the
        // bold-third-item flag. The same minimum of 8 characters applies to the title resource.
        if (mContext != null && !mContext.isFinishing()) {
            CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
            SpannableString sb = new SpannableString(mContext.getResources().getString(R.string.im_callback_tip));
            sb.setSpan(new StyleSpan(Typeface.BOLD), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(new RelativeSizeSpan(0.8f), 8, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setTitle(sb).setRedText(true).setItems(new String[]{"咨询完毕，确认退出", "暂时退出，保持联系", "继续聊天"}, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:// 咨询完毕，确认退出
                            dialog.dismiss();
                            // Same order as in queueExit: emit the end event, clear messages,
                            // reset the client flag, stop the floating window, then finish.
                            SocketManager.getInstance().sendEndConversationEmit();
                            SocketManager.getInstance().clearMessageList();//清空当前聊天记录
                            SocketManager.getInstance().setClient(false);
                            Intent in = new Intent(mContext, FloatWinService.class);
                            mContext.stopService(in);//关闭悬浮窗
                            mContext.finish();
                            break;
                        case 1:// 暂时退出，保持联系
                            dialog.dismiss();
                            if (mContext != null) {
                                if (!ConfigPrefs.getInstance(mContext).isShowPhone()) {
                                    EventBus.getDefault().post("storageMessage", "storageMessage");
                                    Intent intent1 = new Intent(mContext, FloatWinService.class);
                                    mContext.startService(intent1);//开启悬浮窗
                                }
                            }
                            mContext.finish();
                            break;
                        case 2://继续聊天

                            dialog.dismiss();
                            break;
                    }
                }
            });
            CustomDialog alert = builder.create();
            alert.setCanceledOnTouchOutside(true);
            alert.show();
        }
    }

    /**
     * 结束会话
     *
     * @param mContext
     */
    public void endConversationDialog(final Activity mContext) {
        // Only the second item finishes the activity; the first and third just dismiss, and this
        // dialog makes no SocketManager call.
        if (mContext != null && !mContext.isFinishing()) {
            CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
            builder.setTitle(R.string.end_conversation_tip)
                    .setItems(new String[]{"继续咨询", "结束对话", "取消"}, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:// 继续咨询
                                    dialog.dismiss();
                                    break;
                                case 1:// 结束对话
                                    dialog.dismiss();
                                    mContext.finish();
                                    break;
                                case 2:
                                    dialog.dismiss();
                                    break;
                            }
                        }
                    });
            CustomDialog alert = builder.create();
            alert.setCanceledOnTouchOutside(true);
            alert.show();
        }
    }

    /**
     * 结束会话弹窗
     *
     * @param mContext
     * @param isClient
     */
    public void showEndDialog(final Activity mContext, final boolean isClient) {
        if (mContext != null && !mContext.isFinishing()) {
            CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
            builder.setTitleVisible(false)
                    .setMessage(R.string.im_end_dialog_tip)
                    .setPositiveButton(R.string.end_dialog_tip,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                    // The activity finishes for either isClient value. The
                                    // floating window starts only for a client when isShowPhone is
                                    // false.
                                    if (mContext != null && isClient) {
                                        if (!ConfigPrefs.getInstance(mContext).isShowPhone()) {
                                            Intent intent = new Intent(mContext, FloatWinService.class);
                                            mContext.startService(intent);//开启悬浮窗
                                        }
                                    }
                                    mContext.finish();
                                }
                            }).setNegativeButton(
                    R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {

                            dialog.dismiss();
                        }
                    });
            CustomDialog alert = builder.create();
            alert.setCanceledOnTouchOutside(true);
            alert.show();
        }
    }

    //系统消息弹窗
    public void showSystemMessageDialog(Activity mContext, String content) {

        // The given content is shown as the message with no title, and the single button only
        // dismisses.
        if (mContext != null && !mContext.isFinishing()) {
            CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
            builder.setTitleVisible(false)
                    .setMessage(content)
                    .setPositiveButton(R.string.i_know_tip,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            });
            CustomDialog alert = builder.create();
            alert.setCanceledOnTouchOutside(true);
            alert.show();
        }
    }

    private void initBackWindow(final Activity mContext) {

        // Builds a dialog from the im_back_popup layout instead of an item list. The three row
        // views are looked up after show. The first two rows both dismiss and finish the activity,
        // and the third only dismisses.
        if (mContext != null && !mContext.isFinishing()) {
            CustomDialog.Builder builder = new CustomDialog.Builder(mContext);

            View view = LayoutInflater.from(mContext).inflate(
                    R.layout.im_back_popup, null);
            builder.setTitleVisible(false);
            builder.setView(view);
            builder.setCancelable(true);
            // Declared final so the click listeners below can dismiss it.
            final CustomDialog dialog = builder.create();
            dialog.show();

            LinearLayout continueDialog = (LinearLayout) view
                    .findViewById(R.id.im_continute_dialog_ll);
            LinearLayout endDialog = (LinearLayout) view
                    .findViewById(R.id.im_close_dialog_ll);
            LinearLayout cancleDialog = (LinearLayout) view
                    .findViewById(R.id.im_cancle_dialog_ll);

            continueDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    mContext.finish();
                }
            });
            endDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                    mContext.finish();
                }
            });
            cancleDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }
}
