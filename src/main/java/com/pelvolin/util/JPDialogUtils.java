/*
 * Builds and shows the app's notice and confirmation dialogs, mostly through CustomDialog.Builder:
 * text and buttons with listeners are set, then the dialog is created, told whether an outside
 * touch cancels it, and shown. Outcomes go back through the objects passed in rather than return
 * values: a Handler gets a message, an Activity gets an OK result and is finished, a UserBean gets
 * its display flags, or another Activity is started. Several methods that take an Activity show
 * nothing when it is finishing, while showExitDialog, showSignTips and otherFuntion throw a bare
 * Exception on a null context. Of all the methods, only showPopupWindow returns what it shows.
 */
package com.pelvolin.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.ui.JPAPP;
import com.pelvolin.ui.R;
import com.pelvolin.ui.JPSignActivity;
import com.pelvolin.bean.UserBean;
import com.pelvolin.ui.start.view.OpenNotificationView;
import com.pelvolin.view.CustomDialog;

/**
 * 管理所有对话框
 *
 */
public class JPDialogUtils {
    private static JPDialogUtils mJPDialogUtils = null;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The class holds no instance fields, so the shared instance carries no state between calls.
     */
    public static JPDialogUtils getInstance(){
        if(mJPDialogUtils == null){
            mJPDialogUtils = new JPDialogUtils();
        }
        return mJPDialogUtils;
    }

    /**
     * 退出客户端的提示
     * @param context
     * @throws Exception
     */
    public void showExitDialog(Context context) throws Exception {
        // A null context throws a plain Exception, so callers must catch it; nothing is shown
        // then.
        if(context == null){
            throw new Exception();
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setIcon(R.drawable.exit_icon)
                .setTitle(R.string.notice_title_exit)
                .setMessage(R.string.sure_to_exit)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        JPAPP.getInstance().exit();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        CustomDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 登录找回密码邮箱找回提示
     * @param context
     * @param mEmailAdress
     */
    public void showEmailFindPass(final Activity context, String mEmailAdress) {
        if(!context.isFinishing()) {
            String emailMessage = "请登录你的邮箱"+ mEmailAdress + "," +"查阅来自卷皮的邮件，点击邮件中的链接重置你的密码";
            CustomDialog.Builder builder = new CustomDialog.Builder(context);
            builder.setIcon(R.drawable.dialog_notice_icon)
                    .setTitle(R.string.notice_title_notice)
                    .setMessage(emailMessage)
                    .setNegativeButton("我知道啦", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The single button both closes the dialog and finishes the page that
                            // asked for the reset.
                            dialog.dismiss();
                            context.finish();
                        }
                    });
            CustomDialog dialog = builder.create();
            // Outside touches do not close this one, unlike most dialogs here.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * 输入手机号码，注册时提示用户已注册（对话框拦截器），可以选择直接登录或者换个号码
     * @param context
     * @param uid 提示文案，为空时使用默认文案
     * @param handler
     * @param account
     */
    public void showPhoneRegisted(final Activity context, String uid, final Handler handler, final String account) {
        if(!context.isFinishing()) {
            // The parameter named uid is used as message text; null or empty falls back to the
            // built-in text.
            String phoneMessage = TextUtils.isEmpty(uid)?
                    "该号码已经注册，请通过手机快捷方式登录" : uid;
            CustomDialog.Builder builder = new CustomDialog.Builder(context);
            builder.setIcon(R.drawable.dialog_notice_icon)
                    .setTitle(R.string.notice_title_notice)
                    .setMessage(phoneMessage)
                    .setNegativeButton("换个号码", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, final int which) {
                            dialog.dismiss();
                            if(handler != null) {
                                // Sends an empty message (what 0) only if a handler was given; a
                                // null handler makes this button just close the dialog.
                                handler.sendMessage(handler.obtainMessage());
                            }

                        }
                    })
                    .setPositiveButton("现在登录", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            //点击立即登录
                            dialog.dismiss();
                            // Hands the number back to the calling Activity as an OK result under
                            // EXTRA_LOGIN_PHONE, then finishes it so control returns to the
                            // caller.
                            context.setResult(Activity.RESULT_OK, Util.getBackPhoneAndPass(LoginActivity.EXTRA_LOGIN_PHONE, account));
                            context.finish();
                        }
                    });
            CustomDialog loginDialog = builder.create();
            loginDialog.setCanceledOnTouchOutside(true);
            loginDialog.show();
        }
    }

    /**
     * 身份验证对话框
     */
    public void showIdentifyDialog(Activity context, final String message, final UserBean mUser) {
        // message is not shown in the dialog, which uses a fixed resource text; it is only passed
        // to setIdentifyButtonEnable on confirm. mUser must be non-null.
        if(!context.isFinishing()) {
            CustomDialog.Builder builder = new CustomDialog.Builder(context);
            builder.setTitleVisible(false)
                    .setMessage(R.string.identity_title_tip)
                    .setPositiveButton(R.string.confirm_title, new Dialog.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Confirm turns on the phone input, validate button and related input
                            // before enabling the identify button with message; cancel turns the
                            // same three off and leaves the button alone.
                            mUser.setShowMobileInput(true);
                            mUser.setShowValidateButton(true);
                            mUser.setShowWhethetInput(true);
                            mUser.setIdentifyButtonEnable(message);
                        }
                    })
                    .setNegativeButton(R.string.cancel, new Dialog.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            mUser.setShowValidateButton(false);
                            mUser.setShowWhethetInput(false);
                            mUser.setShowMobileInput(false);
                        }
                    });
            CustomDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    /**
     * 登录时对话框提示该手机号已与其他第三方平台账号绑定，可以选择去登录或者换个手机号
     * @param context
     * @param mThirdLoginPlatfrom
     * @param mThirdPlatfromUid
     * @param mLoginPhoneNumber
     * @param mMobileDlaogHandler
     */
    public void showThirdPhoneUsed(final Activity context, String mThirdLoginPlatfrom, final String mThirdPlatfromUid,
                        final String mLoginPhoneNumber, final Handler mMobileDlaogHandler) {
        if(!context.isFinishing()) {
            // QQ is the fallback: null, empty or unlisted platform codes keep it, and only weixin
            // and sina change the label.
            String thirdLoginChinese = "QQ"; //默认是qq登录
            if(!TextUtils.isEmpty(mThirdLoginPlatfrom)) {
                if("qq".equals(mThirdLoginPlatfrom)) { //qq登录
                    thirdLoginChinese = "QQ";
                }else if("weixin".equals(mThirdLoginPlatfrom)) {
                    thirdLoginChinese = "微信";
                } else if("sina".equals(mThirdLoginPlatfrom)) {
                    thirdLoginChinese = "微博";
                }
            }

            String message = "该手机号已与其他" + thirdLoginChinese + "号进行了绑定！\n请更换手机号或直接去登录";
            CustomDialog.Builder builder = new CustomDialog.Builder(context);
            builder.setIcon(R.drawable.dialog_notice_icon)
                    .setTitle(R.string.notice_title_notice)
                    .setMessage(message)
                    .setNegativeButton("换个手机号", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // mMobileDlaogHandler has no null check, unlike the handler in
                            // showPhoneRegisted; it must be non-null or this click throws. It
                            // receives THIRD_TO_PHONE_VAL.
                            dialog.dismiss();
                            //取消操作，跳到修改手机号
                            mMobileDlaogHandler.sendEmptyMessage(XmlConst.THIRD_TO_PHONE_VAL);
                        }
                    })
                    .setPositiveButton("去登录", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            //确定操作，返回登录
                            dialog.dismiss();
                            // The OK result is built from two pairs, the platform uid under
                            // EXTRA_PHONE_NUM and the phone number under EXTRA_LOGIN_PHONE, then
                            // the page finishes.
                            context.setResult(Activity.RESULT_OK, Util.getBackPhoneAndPass(LoginActivity.EXTRA_PHONE_NUM, mThirdPlatfromUid,
                                    LoginActivity.EXTRA_LOGIN_PHONE, mLoginPhoneNumber));
                            context.finish();
                        }
                    });
            CustomDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    /**
     * 打开签到提醒(弹窗)
     * @param context
     * @param activity
     * @param str_content
     * @throws Exception
     */
    public void showSignTips(Context context,final JPSignActivity activity,String str_content) throws Exception {
        // A null context throws; a null activity is allowed and makes the confirm button only
        // close the dialog.
        if(context == null){
            throw new Exception();
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder
                .setTitle(R.string.sign_tips_title)
                .setMessage(str_content)
                .setMessageGravity(Gravity.CENTER)
                .setPositiveButton(R.string.open_sign_tips, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if(activity != null) {
                            activity.signTips(true);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        CustomDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     *返回验证时提示
     * @param context
     * @param mHandler
     */
    public void showBackDialog(final Activity context, final Handler mHandler) {
        // Unlike its neighbours this checks for null before isFinishing, so a null Activity shows
        // nothing instead of throwing.
        if(context != null && !context.isFinishing()) {
            CustomDialog.Builder builder = new CustomDialog.Builder(context);
            builder
                    .setTitle(R.string.notice_title_notice)
                    .setMessage(R.string.validate_back_tip)
                    .setNegativeButton(R.string.wait, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton(R.string.back, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The login type is read at click time, not when the dialog opens: an
                            // account login sends THIRD_UNSOLVE_PRO_VAL, any other type
                            // THIRD_TO_PHONE_VAL. mHandler must be non-null.
                            int userType = JPUserManager.getInstance().getLoginType();

                            if(Util.isAccountLogin(userType)) { //卷皮用户
                                mHandler.sendEmptyMessage(XmlConst.THIRD_UNSOLVE_PRO_VAL);
                            }else  {
                                mHandler.sendEmptyMessage(XmlConst.THIRD_TO_PHONE_VAL);
                            }
                        }
                    });
            CustomDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    /**
     * 其他方式验证的提示
     * @param context
     * @param method
     */
    public void otherFuntion(final Activity context, String method, final int skip,
                             final int type, final String backString, final String tokens, final String sso_id,final String action)throws Exception {
        // A null context throws. The dialog has only one button, whose label is fixed; method
        // becomes the message text.
        if(context == null){
            throw new Exception();
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitleVisible(false).setMessage(method)
                .setNegativeButton("使用其他方式验证",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // With skip other than 1 the button only closes the dialog. With skip 1,
                        // type 1 or 2 is tracked as save or push, and any type is then forwarded
                        // with backString and action to ExceptionSafeIdentifyActivity.
                        if(skip == 1){
                            if(type == 1){
                                TongjiUtils.trackpass("ver_step1", "save");
                            }else if(type == 2){
                                TongjiUtils.trackpass("ver_step1", "push");
                            }
                            Intent intent = new Intent(context,ExceptionSafeIdentifyActivity.class);
                            intent.putExtra("type", type);
                            intent.putExtra("backString", backString);
                            intent.putExtra("action",action);
                            // token and sso_id are put only when Util.isEquals returns false for
                            // them, so the started page may lack either extra.
                            if(!Util.isEquals(tokens)){
                                intent.putExtra("token", tokens);
                            }
                            if(!Util.isEquals(sso_id)){
                                intent.putExtra("sso_id", sso_id);
                            }
                            context.startActivity(intent);
                        }
                    }
                });
        CustomDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }


    /**
     * 开启推送提示窗
     * @param context
     */
    public void openNotificationDialog(final Context context){

        // A null context shows nothing and throws nothing.
        if(context != null){
            CustomDialog.Builder builder = new CustomDialog.Builder(context);
            builder.setTitleVisible(false)
                    .setMessage(R.string.open_notification_message)
                    .setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The action and extra keys come from Util. The first extra is added
                            // from API 14 up and the second from Lollipop (API 21) up, so Lollipop
                            // and later devices get both, each set to false.
                            Intent i = new Intent(Util.getAlarmIntentAction());
                            if(Build.VERSION.SDK_INT >= 14) {
                                i.putExtra(Util.getAlarmOpenIntent(15), false);
                            }
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                                i.putExtra(Util.getAlarmOpenIntent(27), false);
                            }
                            context.startActivity(i);
                        }
                    }).setNegativeButton(R.string.skip, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            CustomDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    /**
     * Builds a plain Dialog in the MyDialog style around an OpenNotificationView for signType
     * instead of CustomDialog; the view's cancel callback dismisses it.
     */
    public void openNotificationDialog(final Context context,final int signType){
        if(context != null){
            try {
                final Dialog dialog = new Dialog(context, R.style.MyDialog);
                final OpenNotificationView openNotificationView = new OpenNotificationView(context, signType);
                openNotificationView.setClickInterface(new OpenNotificationView.CancelClickInterface() {
                    @Override
                    public void cancelClick() {
                        dialog.dismiss();
                    }
                });
                dialog.setContentView(openNotificationView);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            } catch (Exception e) {
                // Any exception while building or showing is printed and swallowed, so the caller
                // goes on with no dialog.
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows view in a popup at the top right of anchor's window, under the title bar (the sign-in
     * tip beside the title's right button), and gives the popup back for the caller to close.
     */
    public PopupWindow showPopupWindow(Activity activity, View view, View anchor) {
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // TOP|RIGHT makes the offsets count from the window's top-right corner: x 0 sits flush
        // right and y is the bar height in pixels; anchor only supplies the window to attach to.
        popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT, 0,
                activity.getResources().getDimensionPixelSize(R.dimen.top_bar_height));
        return popupWindow;
    }
}
