/*
 * Shows and edits the signed-in user's profile: avatar, nickname, gender, birthday, bound phone
 * and account-security state, plus entry points to the address list and the password flow.
 * onCreate builds the views, draws the avatar from JPAPP.avatarUrl and starts getUserConnect,
 * whose callback fills the labels and stores the server flags (mobile_auth, remobile_set,
 * switch_protect, nickName) that later taps read. Row taps open other activities or dialogs. A
 * gender or birthday choice goes straight to modifySexOrBirth, and a shot or picked photo comes
 * back through onActivityResult and doPhoto to changeAvatarData. Each of the three request tasks
 * starts only when its previous run is absent or finished, and onDestroy cancels all of them. The
 * two @Subscriber methods re-run the profile load when a "user_change" or UserBean event arrives.
 */
package com.pelvolin.ui;
import com.pelvolin.ui.personalcenter.gui.JPModifyUserNameActivity;
import com.pelvolin.ui.register.gui.JPUserRegisterValidateActivity;
import com.pelvolin.ui.address.gui.JPMallAddressListActivity;
import com.pelvolin.ui.register.gui.JPUserRegisterPhoneActivity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.bean.MapBean;
import com.pelvolin.bean.UserBean;
import com.pelvolin.manager.LoginRefreshManager;
import com.pelvolin.ui.personalcenter.manager.UserManager;
import com.pelvolin.lib.MyAsyncTask;
import com.pelvolin.sell.manager.EntryShopingBagManager;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.manager.BaseActivity;
import com.pelvolin.ui.manager.BaseCallBack;
import com.pelvolin.ui.manager.SignCallBack;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.JPImageUtil;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.JPPublishUtils;
import com.pelvolin.util.JPRequestCodeUtils;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;
import com.pelvolin.view.CustomDialog;
import com.pelvolin.view.EntryView;
import com.pelvolin.view.MyDatePickerDialog;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.simple.eventbus.Subscriber;

/**
 * Every clickable row uses this activity as its listener, so all taps route through onClick by
 * view id. The latest profile flags are kept in fields so those taps can pick a destination
 * without another request.
 */
@TargetApi(11)
public class JPUserInfoActivity extends BaseActivity {

    /**
     * Page key passed to JPStatistParams in onResume and onPause for page tracking.
     */
    private String page_name = "page_information";
    private ImageView avatar;
    private TextView nickname;
    private TextView phoneText;
    private RelativeLayout mainly;
    //修改性别和生日的接口类
    private BaseCallBack sexOrBirthCallback;
    /**
     * Handle of the running gender or birthday update. modifySexOrBirth starts a new one only when
     * this is null or finished, so a second choice made while a request runs is dropped without a
     * message.
     */
    private MyAsyncTask<Void, Void, MapBean> sexOrBirthTask;
    //取个人信息接口相关
    private TextView sexTitle, birthTitle;
    private TextView securityStatus;
    /**
     * Phone number text from the profile response. It is shown masked when mobile_auth is "1" and
     * is passed to the validation screens.
     */
    private String mobile;
    private View loadingView;
    /**
     * Guards getUserConnect the same way, so events that arrive during a profile load do not start
     * a second load.
     */
    private MyAsyncTask<Void, Void, MapBean> userTask;
    /**
     * Gender dialog currently shown. Its item handlers dismiss it after sending the choice, and
     * onDestroy dismisses it if it is still open.
     */
    CustomDialog dialog;
    //改头像接口相关
    private RelativeLayout avatarLy;
    private BaseCallBack photoCallback;
    private MyAsyncTask<Void, Void, MapBean> photoTask;
    private Context mContext;
    /**
     * Set only when an avatar upload answers code 1000, and read by finish to report the change to
     * the caller.
     */
    private boolean isAvatarChanged = false;
    private RelativeLayout rlUserName, rlSex, rlBirthday, rlPassword, rlAccountSecurity;
    private RelativeLayout rlAddress,phoneApprove;
    private ImageView usernameArrow,phoneArrow;
    //修改生日相关
    private String strBirthday = "", showBirthday = "";
    /**
     * Current gender as loaded or last saved. An empty value means unset, and showSexDialog uses
     * it to preselect an option.
     */
    private String strSex = "";
    /**
     * Date parts shared by showBirthDailog and the date listener. month keeps Calendar's
     * zero-based value, so it is shifted by one only where text is built.
     */
    private int week, year, month, day;
    //修改性别相关
    private String sexSelectedTitle;
    /**
     * Image Uri read by doPhoto. For a camera shot it holds the value doTakePhoto returned in
     * modifyPhotoDialog, and for a gallery pick doPhoto replaces it with the result intent's data.
     */
    private Uri photoUri;
    private String picPath;
    /**
     * Spinner for the avatar upload. It is cancelable, and setAvatar cancels it on every call.
     */
    private ProgressDialog proDialog;
    private EntryShopingBagManager entry;
    /**
     * "1" marks a verified phone. The value decides the branch in goToBindMobile, the password row
     * action, the phone label and what is passed to the account security screen.
     */
    private String mobile_auth;
    /**
     * Server flag: when it is "1", goToBindMobile lets a verified user start changing the bound
     * phone; otherwise it shows the once-a-month notice.
     */
    private String remobile_set;
    /**
     * Only the first profile load shows the full loading view, so reloads triggered by events
     * update in place.
     */
    private boolean isFirst = true;
    /**
     * "1" shows the security label as protected. The raw value is also handed to the account
     * security screen.
     */
    private String switch_protect;
    /**
     * Username from the last profile response, passed to the rename screen.
     */
    private String nickName;

    /**
     * The caller gets result AVATAR_CHANGED on this request code when the avatar was changed.
     */
    public static void startUserInfoAct(Activity act) {
        Intent in = new Intent(act, JPUserInfoActivity.class);
        act.startActivityForResult(in, JPRequestCodeUtils.USER_INFO);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_userinfo);
        // Registered here and unregistered in onDestroy, so the pair must stay together.
        LoginRefreshManager.getInstance().register(this);
        getTitleBar().showCenterText(R.string.userinfo);
        mContext = this;
        // init looks up views from jp_userinfo, so it must run after setContentView.
        init();
        // 购物车图标
        addShopingBagView();
	}

    //根据页面Ui初始化购物车
    private void addShopingBagView(){
        //购物车图标
        View entryView = LayoutInflater.from(this).inflate(R.layout.jp_entry_layout, null);
        EntryView entryLy = (EntryView) entryView
                .findViewById(R.id.user_favor_entry);
        // The manager's receiver is registered here and unregistered in onDestroy, which assumes
        // entry is non-null by then.
        entry = new EntryShopingBagManager(this, entryLy);
        entry.registerReceiver();
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // addContentView lays the inflated badge over the existing layout instead of replacing it,
        // filling the parent in both directions.
        addContentView(entryView, lp);
    }

    private void init() {
        // The spinner is created before setAvatar runs below, because setAvatar cancels it.
        proDialog = new ProgressDialog(mContext);
        proDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        proDialog.setCancelable(true);
        phoneArrow = (ImageView) findViewById(R.id.phone_arrow);
        usernameArrow = (ImageView) findViewById(R.id.username_arrow);
        avatarLy = (RelativeLayout) findViewById(R.id.jp_userinfo_content);
        mainly = (RelativeLayout) findViewById(R.id.jp_userinfo_main);
        rlUserName = (RelativeLayout) findViewById(R.id.username_r);
        rlSex = (RelativeLayout) findViewById(R.id.sex_r);
        rlBirthday = (RelativeLayout) findViewById(R.id.birth_r);
        rlPassword = (RelativeLayout) findViewById(R.id.jp_userinfo_pwd);
        rlAddress = (RelativeLayout) findViewById(R.id.jp_userinfo_address);
        sexTitle = (TextView) findViewById(R.id.jp_userinfo_sex);
        birthTitle = (TextView) findViewById(R.id.jp_userinfo_birth);
        avatar = (ImageView) findViewById(R.id.jp_userinfo_avatar);
        nickname = (TextView) findViewById(R.id.jp_userinfo_nick);
        phoneText = (TextView) findViewById(R.id.jp_userinfo_phoneNum);
        phoneApprove = (RelativeLayout) findViewById(R.id.jp_userinfo_phone_approve);
        rlAccountSecurity = (RelativeLayout) findViewById(R.id.jp_userinfo_account_security);
        securityStatus = (TextView) findViewById(R.id.jp_userinfo_security_status);
        loadingView = findViewById(R.id.loading);
        phoneApprove.setEnabled(true);
        avatarLy.setOnClickListener(this);
        rlPassword.setOnClickListener(this);
        rlUserName.setOnClickListener(this);
        rlBirthday.setOnClickListener(this);
        rlSex.setOnClickListener(this);
        phoneApprove.setOnClickListener(this);
        rlAddress.setOnClickListener(this);
        rlAccountSecurity.setOnClickListener(this);
        setAvatar();
        // The password row starts hidden and renaming starts locked. The profile response may show
        // the row (quick_pass_set and info_complete both "1") or unlock renaming (username_set not
        // "1").
        rlPassword.setVisibility(View.GONE);
        rlUserName.setClickable(false);
        usernameArrow.setVisibility(View.GONE);
        // Starts the first profile load, which is the only one that shows the loading view.
        getUserConnect();
    }

    //自定义性别选择弹出框
    private void showSexDialog() {
        // Builds a two-option picker. Tapping an option sends the request at once and closes the
        // dialog, with no confirm step.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        View view = LayoutInflater.from(mContext).inflate(R.layout.jp_sex_popup, null);
        builder.setView(view);
        builder.setTitleVisible(false);
        RelativeLayout rlMan = (RelativeLayout) view.findViewById(R.id.sex_man_rl);
        RelativeLayout rlWomMan = (RelativeLayout) view.findViewById(R.id.sex_woman_rl);
        final ImageView manImage = (ImageView) view.findViewById(R.id.sex_man_img);
        final ImageView womanImage = (ImageView) view.findViewById(R.id.sex_woman_img);
        manImage.setImageResource(R.drawable.ic_commom_select_nor);
        womanImage.setImageResource(R.drawable.ic_commom_select_nor);
        // Preselects the saved gender. Any other value, including empty, leaves both options
        // unmarked.
        if ("男".equals(strSex)) {
            manImage.setImageResource(R.drawable.ic_commom_select_press);
            womanImage.setImageResource(R.drawable.ic_commom_select_nor);
        } else if ("女".equals(strSex)) {
            womanImage.setImageResource(R.drawable.ic_commom_select_press);
            manImage.setImageResource(R.drawable.ic_commom_select_nor);
        }
        // Starts from the saved value so the field still holds a known gender if the dialog is
        // dismissed without a tap.
        sexSelectedTitle = strSex;
        rlMan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sexSelectedTitle = "男";
                manImage.setImageResource(R.drawable.ic_commom_select_press);
                womanImage.setImageResource(R.drawable.ic_commom_select_nor);
                // Sends an empty birth, so the success callback updates only the gender label.
                modifySexOrBirth(sexSelectedTitle, "");
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        rlWomMan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sexSelectedTitle = "女";
                manImage.setImageResource(R.drawable.ic_commom_select_nor);
                womanImage.setImageResource(R.drawable.ic_commom_select_press);
                modifySexOrBirth(sexSelectedTitle, "");
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        // The click handlers read the dialog field when they run, and by then it has been assigned
        // here.
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the page as entered for statistics.
        JPStatistParams.getInstance().setPageInfo(true, page_name, "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the page, reports the time between starttime and endtime, then marks the page as
        // left. The two setPageInfo calls bracket the report.
        JPStatistParams.getInstance().setPageInfo(true, page_name, "");
        JPStatistical.getInstance().pageStatic(starttime, endtime);
        JPStatistParams.getInstance().setPageInfo(false, page_name, "");
    }

    /**
     * Any post on the "user_change" tag reloads the profile. The string payload is ignored.
     */
    @Subscriber(tag = "user_change")
    public void updateUserInfo(String value) {
        getUserConnect();
    }

    /**
     * Untagged subscriber, matched by parameter type UserBean. The bean itself is ignored and the
     * profile is reloaded.
     */
    @Subscriber
    public void updateLoginUI(UserBean bean) {
        getUserConnect();
    }

    /**
     * Uses the bundled icon when the user is logged out or when the URL ends with either default
     * face path. Otherwise the image is loaded with Glide as a bitmap and cropped round.
     */
    private void setAvatar() {
        JPLog.i(TAG, "change setAvatar = " + JPAPP.avatarUrl);
        if (!JPAPP.isLogin || JPAPP.avatarUrl.endsWith("/face/default.jpg") || JPAPP.avatarUrl.endsWith("/face/default.jpg_148x148.jpg")) {
            avatar.setImageResource(R.drawable.info_icon_p);
        } else {
            GlideImageManager.getInstance().loadImageAsBitmap(this, JPAPP.avatarUrl, new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap loadedImage, GlideAnimation<? super Bitmap> glideAnimation) {
                    // A corner radius of 47dp on a 94x94dp target is half the side, so the bitmap
                    // is cut to a circle. dip2px converts each value to pixels for the screen
                    // density.
                    avatar.setImageBitmap(JPUtils.getInstance().getRoundedCornerBitmap(loadedImage, Utils.getInstance().dip2px(mContext, 47.0F), Utils.getInstance().dip2px(mContext, 94.0F), Utils.getInstance().dip2px(mContext, 94.0F)));
                }

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                    // The bundled icon is shown while loading and again on failure, so the view
                    // never keeps the previous user's image.
                    avatar.setImageResource(R.drawable.info_icon_p);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    avatar.setImageResource(R.drawable.info_icon_p);
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                    super.onLoadCleared(placeholder);
                }
            });
        }

        // Also closes the upload spinner, because the success path of changeAvatarData calls this
        // method.
        if (proDialog != null)
            proDialog.cancel();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // doPhoto tells the gallery pick from the camera shot by the same request codes. Any other
        // result is ignored.
        if (resultCode == RESULT_OK && (requestCode == JPPublishUtils.REQUEST_PICK_PHOTO || requestCode == JPPublishUtils.REQUEST_TAKE_PHOTO)) {
            // doPhoto returns null after a toast when the pick has no data or the path does not
            // end in an accepted image extension.
            String picUrl = doPhoto(requestCode, data);
            JPLog.i(TAG, "change picUrl = " + picUrl);
            if (picUrl != null && !picUrl.equals("")) {
                File picFile = new File(picUrl);

                try {
                    // The image is read back as a string, and the length of that string is what is
                    // passed as the size argument.
                    String pic = JPImageUtil.bitmapToString(picUrl);
                    if (pic != null && !"".equals(pic)) {
                        changeAvatarData(pic, picFile.getName(), String.valueOf(pic.length()));
                    } else {
                        JPUtils.getInstance().showShort("头像保存失败，请稍后再试", mContext);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    JPUtils.getInstance().showShort("头像保存失败，请稍后再试", mContext);
                }
            }
        }
    }

    /**
     * Uploads the encoded image. A call made while an earlier upload is still running is ignored
     * without a message.
     */
    private void changeAvatarData(String pic, String picname, String picsize) {
        if (photoTask == null || AsyncTask.Status.FINISHED.equals(photoTask.getStatus())) {
            proDialog.setMessage("头像上传中...");
            proDialog.show();
            photoCallback = new BaseCallBack() {
                @Override
                public void handleResponse(String code, MapBean response) {
                    proDialog.cancel();
                    // Only an HTTP 200 reply reaches the code check. Code 1000 counts as success,
                    // 2009 and any unlisted code show the retry toast, and 2003 opens a notice
                    // dialog.
                    if (200 == response.getHttpCode()) {
                        if ("1000".equals(code)) {
                            // This flag makes finish() return result AVATAR_CHANGED to the caller.
                            isAvatarChanged = true;
                            JPUtils.getInstance().showShort("头像修改成功！", mContext);
                            setAvatar();
                        } else if ("2009".equals(code)) {
                            JPUtils.getInstance().showShort("上传失败，请稍后重试!", mContext);
                        } else if ("2003".equals(code)) {
                            // The notice is skipped while the activity is finishing, so no dialog
                            // is attached to a closing window.
                            if(!JPUserInfoActivity.this.isFinishing()) {
                                CustomDialog.Builder builders = new CustomDialog.Builder(mContext);
                                builders.setIcon(R.drawable.dialog_notice_icon);
                                builders.setTitle(R.string.notice_title_notice);
                                builders.setMessage(R.string.cannot_change);
                                builders.setPositiveButton(R.string.ok,
                                        new android.content.DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                CustomDialog alert = builders.create();
                                alert.setCanceledOnTouchOutside(true);
                                alert.show();
                            }
                        } else {
                            JPUtils.getInstance().showShort("上传失败，请稍后重试!", mContext);
                        }
                    } else {
                        // For a non-200 reply, a missing network gets its own toast; otherwise a
                        // failure toast is shown.
                        if (!Utils.getInstance().isNetWorkAvailable(mContext)) {
                            Utils.getInstance().showShort("网络不可用，请检查网络再试！", mContext);
                        } else if (200 == response.getHttpCode()) {
                            Utils.getInstance().showShort(R.string.network_error, mContext);
                        } else {
                            JPUtils.getInstance().showShort("修改头像失败，请稍后重试!", mContext);
                        }
                    }
                }
            };
            // Only the encoded image goes into the request. The handle is kept so the guard above
            // and onDestroy can see it.
            photoTask = UserManager.getInstance().requestModifyPhotoData(pic, photoCallback);
        }
    }

    /**
     * Resolves the chosen or captured image to a file path. A gallery pick must carry a non-null
     * intent and Uri; a camera shot relies on the photoUri saved when the camera was launched.
     */
    private String doPhoto(int requestCode, Intent data) {
        String paths = null;
        JPLog.i(TAG, "change doPhoto = " + requestCode);
        if (requestCode == JPPublishUtils.REQUEST_PICK_PHOTO) {
            JPLog.i(TAG, "change data = " + data);
            if (data == null) {
                Toast.makeText(mContext, "选择图片文件出错", Toast.LENGTH_LONG).show();
                return paths;
            }
            photoUri = data.getData();
            JPLog.i(TAG, "change photoUri = " + photoUri);
            if (photoUri == null) {
                Toast.makeText(mContext, "选择图片文件出错", Toast.LENGTH_LONG).show();
                return paths;
            }
        }
        // Both sources end in the same media store query for the DATA column of photoUri.
        String[] pojo = {MediaStore.Images.Media.DATA};
        JPLog.i(TAG, "change photoUri = " + photoUri);
        // managedQuery ties the cursor to the activity's lifecycle. It is closed here by hand only
        // below API 14.
        Cursor cursor = managedQuery(photoUri, pojo, null, null, null);
        JPLog.i(TAG, "change cursor = " + cursor);
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // The path comes from the first row. If the query returns no cursor, picPath keeps
            // whatever value it already had.
            cursor.moveToFirst();
            picPath = cursor.getString(columnIndex);
            try {
                if (Build.VERSION.SDK_INT < 14) {
                    cursor.close();
                }
            } catch (Exception e) {
                JPLog.e(TAG, "error:" + e);
            }
        }

        // Accepts png, jpg, jpeg and gif endings in all lower case or all upper case. For example
        // ".Jpg" matches none of them, so a toast is shown and null is returned.
        if (picPath != null && (picPath.endsWith(".png") || picPath.endsWith(".PNG") || picPath.endsWith(".jpg") || picPath.endsWith(".JPG")
                || picPath.endsWith(".jpeg") || picPath.endsWith(".JPEG") || picPath.endsWith(".gif") || picPath.endsWith(".GIF"))) {
            paths = picPath;
        } else {
            Toast.makeText(mContext, "选择图片文件不正确", Toast.LENGTH_LONG).show();
        }
        return paths;
    }

    @Override
    public void onClick(View v) {
        // Dispatches row taps by view id. The address and account security rows also check isLogin
        // first.
        switch (v.getId()) {
            case R.id.jp_userinfo_content:
                modifyPhotoDialog();
                break;
            case R.id.username_r:
                // Reachable only when the last profile response unlocked the row, since init sets
                // it not clickable.
                JPModifyUserNameActivity.startModifyUserNameActivityy(this, nickName);
                break;
            case R.id.sex_r:
                showSexDialog();
                break;
            case R.id.birth_r:
                showBirthDailog();
                break;
            case R.id.jp_userinfo_address:
                if (isLogin()) {
                    JPMallAddressListActivity.startAddressListAct(this, null, true, -1, 0, 0);
                }
                break;
            case R.id.jp_userinfo_phone_approve:
                goToBindMobile();
                break;
            case R.id.jp_userinfo_pwd:
                // With a verified phone the user goes to phone validation; without one, a dialog
                // first offers to verify a phone.
                if ("1".equals(mobile_auth)) {
                    JPUserRegisterValidateActivity.startUserRegisterValidateAct(this, mobile, 11);
                } else {
                    modifyPasswordDialog();
                }
                break;
            case R.id.jp_userinfo_account_security:
                if (isLogin()) {
                    JPAccountSecurityActivity.startAccountSecurityAct(this, mobile_auth, switch_protect);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shown only while logged in and not finishing. The positive button opens phone registration
     * and the negative button just closes the dialog.
     */
    private void modifyPasswordDialog() {
        if (isLogin() && !isFinishing()) {
            CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
            builder.setTitle(R.string.notice_title_notice)
                    .setMessage(R.string.password_modify_tip)
                    .setPositiveButton(R.string.instant_identity_tip,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                    JPUserRegisterPhoneActivity
                                            .startUserRegisterPhoneAct(
                                                    JPUserInfoActivity.this,
                                                    8);
                                }
                            })
                    .setNegativeButton(R.string.not_modify_tip,
                            new DialogInterface.OnClickListener() {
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

    /**
     * Item 0 launches the camera and item 1 the gallery. Both return through onActivityResult with
     * the request codes that doPhoto checks.
     */
    private void modifyPhotoDialog() {
        if (isLogin() && !isFinishing()) {
            CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
            builder.setIcon(R.drawable.camera_icon);
            builder.setTitle(R.string.notice_title_head)
                    .setItems(new String[]{"拍照", "本地照片"},
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    switch (which) {
                                        case 0:
                                            // Camera capture requires mounted external storage.
                                            // The Uri it returns is kept in photoUri because
                                            // doPhoto does not read the camera result intent.
                                            if (Environment
                                                    .getExternalStorageState()
                                                    .equals(Environment.MEDIA_MOUNTED)) {
                                                photoUri = (new JPPublishUtils(JPUserInfoActivity.this))
                                                        .doTakePhoto();
                                            } else {
                                                JPUtils.getInstance().showShort("没有SD卡", mContext);
                                            }
                                            dialog.dismiss();
                                            break;
                                        case 1:
                                            (new JPPublishUtils(JPUserInfoActivity.this))
                                                    .doPickPhotoFromGallery();
                                            dialog.dismiss();
                                            break;
                                        default:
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
     * A verified phone can be changed only when the stored remobile switch and remobile_set are
     * both "1". For example, with mobile_auth "1", switch "1" and remobile_set "0", the
     * once-a-month toast is shown. An unverified user goes to phone registration, and that tap is
     * logged.
     */
    private void goToBindMobile() {
        if ("1".equals(mobile_auth)) {
            // Switch read from local config, not from the profile response.
            String remobileSwitch = ConfigPrefs.getInstance(mContext).getRemobileSwitch();
            if ("1".equals(remobileSwitch)) {
                if ("1".equals(remobile_set)) {
                    JPUserRegisterValidateActivity.startUserRegisterValidateAct(this, mobile, 8);
                } else {
                    JPUtils.getInstance().showShort("每月仅限修改 1 次", mContext);
                }

            } else {
                JPUtils.getInstance().showShort("当前不支持更换绑定手机", mContext);
            }

        } else {
            JPUserRegisterPhoneActivity.startUserRegisterPhoneAct(this, 2);
            JPStatistical.getInstance().actionStatist("click_information_phone", "");
        }
    }

    /**
     * The picker opens on today's date in the China locale, not on the saved birthday.
     */
    private void showBirthDailog() {
        Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
        Date mydate = new Date();
        mycalendar.setTime(mydate);
        year = mycalendar.get(Calendar.YEAR);
        month = mycalendar.get(Calendar.MONTH);
        day = mycalendar.get(Calendar.DAY_OF_MONTH);
        week = mycalendar.get(Calendar.DAY_OF_WEEK);
        // Datelistener is a field initialised when the object is built, so it is already set here
        // even though it is declared below.
        datePickerDialog = new MyDatePickerDialog(this, 3, Datelistener, year,
                month, day);
        // DAY_OF_WEEK counts from Sunday as 1, so this shifts it by one to fit getWeek, and
        // Sunday becomes 7. For
        // example, Monday is 2 in Calendar and 1 here. The month is zero-based, so 2 is shown as
        // 3月.
        datePickerDialog.setTitle(year + "年" + (month + 1) + "月"
                + day + "日" + getWeek(week == Calendar.SUNDAY ? 7 : week - 1));
        // Cancel only closes the picker. No request is sent and the labels keep their values.
        datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        datePickerDialog.dismiss();
                    }
                });
        datePickerDialog.setCanceledOnTouchOutside(true);
        datePickerDialog.setCancelable(true);
        datePickerDialog.show();

    }

    /**
     * Kept so the update callback can close the picker on success and onDestroy can dismiss it.
     */
    private MyDatePickerDialog datePickerDialog;
    /**
     * Saves the chosen date into the shared fields and sends it as the new birthday.
     */
    private DatePickerDialog.OnDateSetListener Datelistener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker dp, int y, int m, int d) {
            year = y;
            month = m;
            day = d;
            updateDate();
        }

        private void updateDate() {
            // Pads month and day to two digits after shifting the month. For example, y=1990, m=0,
            // d=5 gives "1990-01-05" and "1990年01月05日".
            strBirthday = new StringBuilder().append(year).append("-")
                    .append(((month + 1) < 10) ? "0" + (month + 1) : (month + 1))
                    .append("-").append((day < 10) ? "0" + day : day).toString();
            showBirthday = new StringBuilder().append(year).append("年")
                    .append(((month + 1) < 10) ? "0" + (month + 1) : (month + 1))
                    .append("月").append((day < 10) ? "0" + day : day).append("日").toString();
            // Sends only the birthday. On code 1000 the callback shows showBirthday on the label
            // and dismisses the picker.
            modifySexOrBirth("", strBirthday);
        }
    };

    /**
     * Maps 1 to 7, Monday first, to short weekday names. Any other value returns an empty string.
     */
    private String getWeek(int week) {
        String weekday = "";
        if (week == 1) {
            weekday = "周一";
        } else if (week == 2) {
            weekday = "周二";
        } else if (week == 3) {
            weekday = "周三";
        } else if (week == 4) {
            weekday = "周四";
        } else if (week == 5) {
            weekday = "周五";
        } else if (week == 6) {
            weekday = "周六";
        } else if (week == 7) {
            weekday = "周日";
        }
        return weekday;
    }

    private SignCallBack userCallback;

    /**
     * Fetches the profile and spreads it over the labels and flag fields. A call made while a
     * fetch is still running is ignored.
     */
    private void getUserConnect() {
        if (userTask == null || AsyncTask.Status.FINISHED.equals(userTask.getStatus())) {
            if (isFirst) {
                loadingView.setVisibility(View.VISIBLE);
            }
            userCallback = new SignCallBack() {
                @Override
                public void handleResponse(String code, MapBean response) {
                    // The loading view is hidden and isFirst cleared on every reply, successful or
                    // not.
                    loadingView.setVisibility(View.GONE);
                    isFirst = false;
                    // When handle reports the reply as handled, the gender, birthday and security
                    // labels fall back to their placeholders and the flags stay as they were.
                    if (handle(code, response)) {
                        sexTitle.setText("请选择");
                        birthTitle.setText("请选择");
                        securityStatus.setText("未保护");
                    } else {
                        String msg = response.getMsg();
                        if ("1000".equals(code)) {
                            mobile = response.getString("mobile_text");
                            mobile_auth = response.getString("mobile_auth");
                            switch_protect = response.getString("switch_protect");
                            String gender = response.getString("gender");
                            String birth = response.getString("birth");
                            String isQuickPwd = response.getString("quick_pass_set");
                            String info_complete = response.getString("info_complete");
                            String username_set = response.getString("username_set");
                            remobile_set = response.getString("remobile_set");
                            nickName = response.getString("username");
                            nickname.setText(nickName);
                            // An empty username_set leaves the row's clickability and arrow
                            // unchanged.
                            if (!TextUtils.isEmpty(username_set)) {
                                if ("1".equals(username_set)) {
                                    rlUserName.setClickable(false);
                                    usernameArrow.setVisibility(View.INVISIBLE);
                                } else {
                                    usernameArrow.setVisibility(View.VISIBLE);
                                    rlUserName.setClickable(true);
                                }
                            }
                            if (TextUtils.isEmpty(birth)) {
                                birthTitle.setText("请选择");
                            } else {
                                birthTitle.setText(birth);
                            }
                            if (TextUtils.isEmpty(gender)) {
                                sexTitle.setText("请选择");
                                strSex = "";
                            } else {
                                sexTitle.setText(gender);
                                strSex = gender;
                            }

                            // Both flags must be present. If either is missing, the password row
                            // keeps its current visibility.
                            if (!TextUtils.isEmpty(isQuickPwd) && !TextUtils.isEmpty(info_complete)) {
                                if ("1".equals(isQuickPwd) && "1".equals(info_complete)) {
                                    rlPassword.setVisibility(View.VISIBLE);
                                } else {
                                    rlPassword.setVisibility(View.GONE);
                                }
                            }
                            if ("1".equals(mobile_auth)) {
                                phoneText.setTextColor(getResources().getColor(R.color.login_text_color));
                                // A verified number is shown masked. An unverified one shows the
                                // points offer in a different color.
                                phoneText.setText(Utils.getInstance().convertHiddenText(mobile));
                            } else {
                                phoneText.setTextColor(getResources().getColor(R.color.user_login_end));
                                phoneText.setText("+100积分");
                                phoneApprove.setEnabled(true);
                                phoneArrow.setVisibility(View.VISIBLE);
                            }

                            if ("1".equals(switch_protect)) {
                                securityStatus.setText("已保护");
                            } else {
                                securityStatus.setText("未保护");
                            }

                        } else if (!"3004".equals(code)) {
                            JPUtils.getInstance().showShort(msg, mContext);
                        }
                    }
                }
            };
            userTask = UserManager.getInstance().requestUserInfoData(userCallback);
        }
    }

    /**
     * Sends a gender or a birthday; callers pass exactly one of them and leave the other empty. On
     * code 1000 the callback updates only the label whose argument was non-empty.
     */
    private void modifySexOrBirth(final String sex, final String birth) {
        if (sexOrBirthTask == null || AsyncTask.Status.FINISHED.equals(sexOrBirthTask.getStatus())) {
            sexOrBirthCallback = new BaseCallBack() {
                @Override
                public void handleResponse(String code, MapBean response) {
                    // For a handled reply, the toast depends on whether the network is available.
                    if (handle(code, response)) {
                        if (!Utils.getInstance().isNetWorkAvailable(mContext)) {
                            JPUtils.getInstance().showShort("你的网络好像不太给力,请稍后再试", mContext);
                        } else {
                            JPUtils.getInstance().showShort("修改用户信息失败,请稍后再试!", mContext);
                        }
                    } else {
                        String msg = response.getMsg();
                        if ("1000".equals(code)) {
                            if (!TextUtils.isEmpty(sex)) {
                                // strSex is copied from sexSelectedTitle, which holds the same
                                // value this request sent, since showSexDialog sets it just before
                                // calling.
                                strSex = sexSelectedTitle;
                                sexTitle.setText(sexSelectedTitle);
                            }
                            if (!TextUtils.isEmpty(birth)) {
                                birthTitle.setText(showBirthday);
                                if (datePickerDialog != null)
                                    datePickerDialog.dismiss();
                            }
                        }
                        // The server message is shown for every reply not taken by handle,
                        // including success.
                        JPUtils.getInstance().showShort(msg, mContext);
                    }
                }
            };
            sexOrBirthTask = UserManager.getInstance().requestModifySexOrBirthData(sex, birth, sexOrBirthCallback);
        }
    }

    @Override
    public void finish() {
        // Result AVATAR_CHANGED is set only when the avatar changed. Either way the activity finishes.
        if (isAvatarChanged) {
            Intent in = new Intent();
            setResult(JPRequestCodeUtils.AVATAR_CHANGED, in);
            super.finish();
        } else {
            super.finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in addShopingBagView and the one made in onCreate.
        entry.unregisterReceiver();
        LoginRefreshManager.getInstance().unRegister(this);
        if (dialog != null)
            dialog.dismiss();
        if (datePickerDialog != null)
            datePickerDialog.dismiss();
        // Each outstanding request is cancelled and its handle cleared, so no task started by this
        // activity stays referenced after it is destroyed.
        if (userTask != null) {
            userTask.cancel(true);
            userTask = null;
        }
        if (photoTask != null) {
            photoTask.cancel(true);
            photoTask = null;
        }
        if (sexOrBirthTask != null) {
            sexOrBirthTask.cancel(true);
            sexOrBirthTask = null;
        }
    }
}
