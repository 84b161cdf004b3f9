/*
 * Sets a login password for the mobile number, code and uid handed over in the intent. The mobile
 * field is filled and locked, so only the password is typed. The activity is the text watcher and
 * focus listener for both fields, and onTextChanged copies the password text into password,
 * toggles the clear icon and enables or disables submit. Submit sends mobile, password, code and
 * uid through LoginManager.requestSetLoginPwd, with the task field blocking repeats. Clearing or
 * emptying the password, going back, or destroying the page cancels a pending request, and a login
 * event closes the page.
 */
package com.pelvolin.ui.login.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.base.ib.ActivityRegistry;
import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.MyAsyncTask;
import com.base.ib.callback.HttpResponseCallback;
import com.pelvolin.bean.UserBean;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.statist.PageStatistics;
import com.base.ib.utils.CommonUtils;
import com.base.ib.utils.PageStatManager;
import com.base.ib.utils.ToastUtils;
import com.pelvolin.ui.R;
import com.pelvolin.manager.LoginManager;

import org.simple.eventbus.Subscriber;

/*
设置登录密码页面
 */
public class JPSetLoginPwdActivity extends SwipeBackActivity implements TextWatcher, View.OnFocusChangeListener {
    private String page_name = "page_login_password";

    private ProgressBar mProggressBar;

    private String mobile;
    private String code;
    /**
     * Taken from the intent and sent with the request; page statistics use "" instead of this uid.
     */
    private String uid;
    private Context mContext;
    private HttpResponseCallback mCallback;
    private MyAsyncTask<Void, Void, MapBean> task;

    /**
     * Mirrors the password box text after each change in either field; null until the first
     * change, which the submit check treats as empty.
     */
    private String password;
    private ImageView moibleClear;
    private ImageView passwordClear;
    private CheckBox showPassword;
    private EditText mobileEdit;
    private EditText passEdit;
    private RelativeLayout submit;

    /**
     * @param activity
     * @param code        验证参数
     * @param mobile      手机号
     * @param uid         用户标识
     */
    public static void startSetLoginPwdActivity(Activity activity, String code, String mobile, String uid) {
        // The code, mobile and uid extras are read back in onCreate under the same keys.
        Intent intent = new Intent(activity, JPSetLoginPwdActivity.class);
        intent.putExtra("mobile", mobile);
        intent.putExtra("code", code);
        intent.putExtra("uid", uid);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_login_password);
        ActivityRegistry.getInstance().register(this);
        getTitleBar().setTitle(R.string.set_login_pwd_text);
        mobile = getIntent().getStringExtra("mobile");
        code = getIntent().getStringExtra("code");
        uid = getIntent().getStringExtra("uid");
        mContext = this;
        initView();
    }

    private void initView() {
        mobileEdit = (EditText) findViewById(R.id.set_login_pwd_inputMobile);
        passEdit = (EditText) findViewById(R.id.set_login_pwd_inputPass);
        moibleClear = (ImageView) findViewById(R.id.set_login_pwd_mobile_clear);
        passwordClear = (ImageView) findViewById(R.id.set_login_pwd_clear);
        submit = (RelativeLayout) findViewById(R.id.set_login_pwd_submit);
        mProggressBar = (ProgressBar) findViewById(R.id.progress);
        showPassword = (CheckBox) findViewById(R.id.set_login_show_password);
        showPassword.setOnCheckedChangeListener(onCheckedChangeListener);

        mobileEdit.addTextChangedListener(this);
        mobileEdit.setOnFocusChangeListener(this);
        passEdit.addTextChangedListener(this);
        passEdit.setOnFocusChangeListener(this);
        moibleClear.setOnClickListener(this);
        passwordClear.setOnClickListener(this);
        submit.setOnClickListener(this);

        // setText fires onTextChanged through the shared watcher, which reads the still empty
        // password box, so password becomes "" and submit stays disabled before the next line
        // repeats that.
        mobileEdit.setText(mobile);
        // Grey text and a disabled field leave only the password editable.
        mobileEdit.setTextColor(getResources().getColor(R.color.common_grey_cc));
        mobileEdit.setEnabled(false);
        submit.setEnabled(false);
        CommonUtils.showSoftInput(passEdit);//弹出输入键盘
    }

    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Checked shows the password as plain text, unchecked masks it again.
            if (isChecked) {
                passEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());// 明文
            } else {
                passEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());// 暗文
            }
            // Moves the cursor back to the end of the current password after the display mode
            // changes.
            if (!TextUtils.isEmpty(password)) {
                passEdit.setSelection(password.length());
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The password box takes focus on every resume.
        passEdit.requestFocus();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        PageStatManager.getInstance().recordPageEvent(true, page_name, "");
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageStatManager.getInstance().recordPageEvent(true, page_name, "");
        PageStatistics.reportDuration(starttime, endtime);
        PageStatManager.getInstance().recordPageEvent(false, page_name, "");
    }

    @Override
    protected void onDestroy() {
        // Any pending request is cancelled before the base class tears the page down.
        if (task != null) {
            task.cancel(true);
            task = null;
        }
        super.onDestroy();
        ActivityRegistry.getInstance().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden and the request cancelled before the page closes.
        CommonUtils.hideSoftInput(passEdit);
        if (task != null) {
            task.cancel(true);
            task = null;
        }
        super.onBackPressed();
    }

    @Subscriber
    public void updateLoginUI(UserBean userBean) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_login_pwd_clear://清空密码
                passEdit.setText("");
                passEdit.requestFocus();
                passwordClear.setVisibility(View.GONE);
                // Also stops a running request, since the cleared password no longer matches it.
                cancleTask();
                break;

            case R.id.set_login_pwd_mobile_clear://清空手机号
                // Unlike the password branch, clearing the mobile cancels nothing.
                mobileEdit.setText("");
                mobileEdit.requestFocus();
                moibleClear.setVisibility(View.GONE);
                break;

            case R.id.set_login_pwd_submit:
                CommonUtils.hideSoftInput(v);
                // With an empty or null password the tap only hides the keyboard.
                if (!TextUtils.isEmpty(password)) {
                    setLoginPassword();
                }
                break;

            default:
                break;
        }
    }

    public void cancleTask() {
        // Acts only on a task in RUNNING state; a null, pending or finished task is left
        // untouched.
        if (task != null && MyAsyncTask.Status.RUNNING.equals(task.getStatus())) {
            if (mProggressBar != null && mProggressBar.isShown())
                mProggressBar.setVisibility(View.GONE);
            // Clickability is restored here because the request's callback will no longer run to
            // do it.
            submit.setClickable(true);

            task.cancel(true);
            task = null;
        }

    }

    private void setLoginPassword() {
        // Only one request at a time: a new one starts when none exists or the last one finished.
        if (task == null || MyAsyncTask.Status.FINISHED.equals(task.getStatus())) {
            // Not clickable while the request runs; the callback restores it first.
            submit.setClickable(false);
            mProggressBar.setVisibility(View.VISIBLE);

            mCallback = new HttpResponseCallback() {

                @Override
                public void handleResponse(String responseCode, final MapBean mapBean) {
                    mProggressBar.setVisibility(View.GONE);
                    submit.setClickable(true);
                    if (handle()) {
                        ToastUtils.showToast(R.string.network_error2);
                    } else {
                        String msg = mapBean.getMsg();
                        // Both branches show the server message and the page stays open either
                        // way.
                        if ("1000".equals(responseCode)) {
                            ToastUtils.showToastMessage(msg);
                        } else {
                            ToastUtils.showToastMessage(msg);
                        }
                    }
                }
            };
            // The password sent is the last value copied from the password box.
            task = LoginManager.getInstance().requestSetLoginPwd(mobile, password, code, uid, mCallback);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.set_login_pwd_inputPass:
                // The clear icon appears on focus only when some password text exists, and is
                // hidden whenever the box loses focus.
                if (hasFocus) {
                    if (!TextUtils.isEmpty(password)) {
                        passwordClear.setVisibility(View.VISIBLE);
                    }
                } else {
                    passwordClear.setVisibility(View.GONE);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs for both fields, but always reads the password box, so typing in the mobile field
        // would also refresh password.
        password = passEdit.getText().toString();
        if (!TextUtils.isEmpty(password)) {
            passwordClear.setVisibility(View.VISIBLE);
            submit.setEnabled(true);
            // setClickable(true) also undoes any lock left by a cancelled request.
            submit.setClickable(true);
        } else {
            passwordClear.setVisibility(View.GONE);
            submit.setEnabled(false);
            // An emptied password disables submit and stops a running request.
            cancleTask();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
