/*
 * Lets the user request a password reset by email, optionally adding a picture verification code.
 * Each text change trims the typed address into email, and submit is enabled only while that value
 * is non-empty. Submit clears the captcha state and calls forgotEmail, which starts one request at
 * a time through UserManager with a callback built by initCallback. That callback opens the email
 * confirmation screen, opens or keeps an ImageDialog when the server asks for a picture code, or
 * shows a message. The dialog's commit resends through forgotEmail with the dialog's own progress
 * bar, and cancleTask resets the progress state and cancels the running task.
 */
package com.pelvolin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.bean.MapBean;
import com.pelvolin.bean.UserBean;
import com.pelvolin.manager.LoginRefreshManager;
import com.pelvolin.ui.personalcenter.manager.UserManager;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.login.ImageDialog;
import com.pelvolin.ui.manager.BaseActivity;
import com.pelvolin.ui.manager.BaseCallBack;
import com.pelvolin.util.JPUrl;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.Utils;

import org.simple.eventbus.Subscriber;

/**
 * 卷皮找回密码
 */
public class JPUserFindPassActivity extends BaseActivity implements View.OnFocusChangeListener {

    private EditText emailEdit;
    private TextView findpassText;
    private ImageView emailClean;
    private RelativeLayout submitBtn;
    private ProgressBar mProgressBar;

    private Context mContext;
    private String email;
    private ImageDialog imageDialog;

    /**
     * Tracks whether the email field has focus, so the clear icon shows only while the field is
     * focused and non-empty.
     */
    private boolean isAccountEditOnFocus;
    /**
     * The request in flight; null or FINISHED means forgotEmail may start a new one.
     */
    private AsyncTask<Void, Void, MapBean> task;
    private BaseCallBack mCallback;

    /**
     * Picture code and verification id sent with every request. An empty verifyid means no picture
     * challenge from the server is being answered, and initCallback uses this to decide whether to
     * open a new dialog.
     */
    private String piccode = "", verifyid = "";

    public static void startUserFindPassAct(Activity mAct) {
        Intent intent = new Intent(mAct, JPUserFindPassActivity.class);
        mAct.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_user_findpass);

        // This registration lets updateLoginUI receive events; onDestroy undoes it.
        LoginRefreshManager.getInstance().register(this);

        mContext = this;
        getTitleBar().showCenterText(R.string.find_pass);

        initViews();
    }

    private void initViews() {
        emailEdit = (EditText) findViewById(R.id.findpass_email);
        findpassText = (TextView) findViewById(R.id.findpass_mobile);
        emailClean = (ImageView) findViewById(R.id.findpass_email_clean);
        submitBtn = (RelativeLayout) findViewById(R.id.findpass_submit);
        mProgressBar = (ProgressBar) findViewById(R.id.progress);

        submitBtn.setEnabled(false);

        submitBtn.setOnClickListener(this);
        findpassText.setOnClickListener(this);
        emailClean.setOnClickListener(this);
        emailEdit.addTextChangedListener(new EditInputTextListener());
        emailEdit.setOnFocusChangeListener(this);
    }


    /**
     * Closes this screen when a UserBean event is delivered through the registration made in
     * onCreate.
     */
    @Subscriber
    public void updateLoginUI(UserBean userBean) {
        finish();
    }

    private String page_name = "page_find_passwords_email";

    @Override
    protected void onResume() {
        super.onResume();
        JPStatistParams.getInstance().setPageInfo(true, page_name, "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page info is set before pageStatic reports the visit with the base class's start and end
        // times, then switched off.
        JPStatistParams.getInstance().setPageInfo(true, page_name, "");
        JPStatistical.getInstance().pageStatic(starttime, endtime);
        JPStatistParams.getInstance().setPageInfo(false, page_name, "");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginRefreshManager.getInstance().unRegister(this);
        // Asks any pending request to stop and restores the progress bar and submit button.
        cancleTask();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clearing the field also cancels any pending request, because that request was sent
            // for the old address.
            case R.id.findpass_email_clean:
                emailEdit.setText("");
                emailEdit.requestFocus();
                cancleTask();
                break;
            case R.id.findpass_submit:
                // A fresh submit drops any earlier dialog reference and captcha values. The
                // request therefore carries no stale picture code, and a 2110 reply to it always
                // opens a new dialog.
                imageDialog = null;
                piccode = "";
                verifyid = "";
                forgotEmail(null);
                break;
            // The mobile link only closes this screen, which returns to whatever started it.
            case R.id.findpass_mobile:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Base-class text hook. It re-reads the trimmed address and enables submit only when that
     * address is non-empty, so spaces alone count as empty. It shows the clear icon only when the
     * field is also focused.
     */
    @Override
    protected void onChildTextChanged(CharSequence s, int start, int before,
                                      int count) {

        email = emailEdit.getText().toString().trim();

        if (!TextUtils.isEmpty(email)) {
            submitBtn.setEnabled(true);
        } else {
            submitBtn.setEnabled(false);
        }

        if (isAccountEditOnFocus && !TextUtils.isEmpty(email)) {
            emailClean.setVisibility(View.VISIBLE);
        } else {
            emailClean.setVisibility(View.GONE);
        }
    }

    /**
     * email is null until the first text change; TextUtils.isEmpty treats null as empty, so
     * focusing an untouched field keeps the clear icon hidden.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        switch (v.getId()) {
            case R.id.findpass_email:
                if (hasFocus) {
                    isAccountEditOnFocus = true;
                    if (!TextUtils.isEmpty(email)) emailClean.setVisibility(View.VISIBLE);
                } else {
                    isAccountEditOnFocus = false;
                    emailClean.setVisibility(View.GONE);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Starts a request only when none is running, so a second tap while one is pending is ignored.
     * bar is the dialog's progress bar when resending with a picture code. When bar is null, the
     * screen's own bar is shown and submit becomes unclickable until the callback or cancleTask
     * restores it.
     */
    public void forgotEmail(final ProgressBar bar) {
        if (task == null || AsyncTask.Status.FINISHED.equals(task.getStatus())) {

            if (bar != null) {
                bar.setVisibility(View.VISIBLE);
            } else {
                submitBtn.setClickable(false);
                mProgressBar.setVisibility(View.VISIBLE);
            }

            // The callback is rebuilt for each request so that it hides the same bar this call
            // showed.
            initCallback(bar);
            task = UserManager.getInstance().requestForgetEmailData(JPUrl.Forget_PassWord_Email_Send,
                    email, piccode, verifyid, mCallback);
        }
    }

    private void initCallback(final ProgressBar bar) {
        mCallback = new BaseCallBack() {
            @Override
            public void handleResponse(String status, MapBean response) {

                if (bar != null) {
                    bar.setVisibility(View.GONE);
                } else {
                    mProgressBar.setVisibility(View.GONE);
                    submitBtn.setClickable(true);
                }

                // handle comes from the base class; a true result is answered with a generic
                // network message only.
                if (handle(status, response)) {
                    String netError = "你的网络好像不太给力\n请稍后再试";
                    Utils.getInstance().showShort(netError, mContext);
                } else {
                    String content = response.getMsg();

                    // 1000 is success: any dialog is closed and the email confirmation screen
                    // opens with the address.
                    if ("1000".equals(status)) {
                        if (imageDialog != null) imageDialog.dismiss();
                        JPUserEmailActivity.startUserEmailAct(JPUserFindPassActivity.this, email);
                    } else if ("2110".equals(status)) {
                        String imgurl = response.getString("imgurl");

                        if (imageDialog == null) {
                            verifyid = response.getString("verifyid");
                            showDialog(imgurl);
                        } else {
                            if (TextUtils.isEmpty(verifyid)) {
                                verifyid = response.getString("verifyid");
                                showDialog(imgurl);
                            } else {
                                JPUtils.getInstance().showShort(content, mContext);
                            }
                        }
                    } else {
                        // Any other status closes the dialog and shows the server's message.
                        if (imageDialog != null) imageDialog.dismiss();
                        JPUtils.getInstance().showShort(content, mContext);
                    }
                }
            }
        };
    }

    /**
     * Replaces any open dialog with one showing the image at url, then wires its three actions.
     */
    private void showDialog(String url) {
        if (imageDialog != null) imageDialog.dismiss();
        imageDialog = new ImageDialog(mContext, R.style.MyDialog, url);
        imageDialog.show();
        imageDialog.setClicklistener(new ImageDialog.ImageCodeListener() {
            @Override
            public void close(ProgressBar bar) {
                imageDialog.dismiss();
                verifyid = "";
                piccode = "";
                cancleTask();
            }

            @Override
            public void commit(String imgCode, ProgressBar bar) {
                piccode = imgCode;
                forgotEmail(bar);
            }

            @Override
            public void clear(ProgressBar bar) {
                cancleTask();
            }
        });
    }

    /**
     * Restores the main progress bar and the submit button, then cancels the task and sets it to
     * null so forgotEmail can start again. The null checks allow calls before initViews has bound
     * the views.
     */
    private void cancleTask() {
        if (mProgressBar != null && mProgressBar.isShown()) mProgressBar.setVisibility(View.GONE);
        if (submitBtn != null) submitBtn.setClickable(true);

        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }

}
