/*
 * Asks the user to type a name for an identity check and submits it through LoginManager's
 * multi-device login request together with the UserBean passed in. The text watcher and the focus
 * listener share name and isAccountEditOnFocus: submit is enabled only for non-blank input, and
 * the clear icon shows only while the field has focus and text. nameCheck allows one request at a
 * time. Its callback navigates on code "1000", shows a seven-day lockout dialog on "2011", and
 * shows a toast otherwise. The screen finishes when a UserBean arrives on the event bus, and a
 * pending request is cancelled on clear or destroy.
 */
package com.pelvolin.ui.login.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.ActivityRegistry;
import com.pelvolin.ui.Controller;
import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.MyAsyncTask;
import com.base.ib.callback.HttpResponseCallback;
import com.pelvolin.bean.UserBean;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.statist.PageStatistics;
import com.base.ib.utils.PageStatManager;
import com.base.ib.utils.ToastUtils;
import com.pelvolin.ui.R;
import com.pelvolin.manager.LoginManager;
import com.pelvolin.ui.fixaccount.view.DialogHelper;

import org.simple.eventbus.Subscriber;

/**
 * 姓名验证
 */
public class JPNameCheckActivity extends SwipeBackActivity implements View.OnFocusChangeListener {

    private EditText nameEdit;
    private TextView nameCheckWay;
    private ProgressBar mProgressBar;
    private ImageView nameClean;
    private RelativeLayout submitBtn;

    private Context mContext;
    /**
     * The trimmed field text, refreshed on every edit; this is the value that nameCheck submits.
     */
    private String name;
    /**
     * Read from the launching intent; it may be null, and it is passed unchanged to the request.
     */
    private UserBean userBean;

    /**
     * Tracks the field's focus so the text watcher knows whether to show the clear icon.
     */
    private boolean isAccountEditOnFocus;

    /**
     * The in-flight request; null or FINISHED means a new submit may start.
     */
    private MyAsyncTask<Void, Void, MapBean> task;
    private HttpResponseCallback mCallback;

    private String page_name = "page_verification_consignee";
    /**
     * Stays "0" when there is no bean or its uid is empty; it is used for page statistics and by
     * the lockout dialog.
     */
    private String uid = "0";

    /**
     * The bean is read back with getSerializableExtra, so it must travel as a Serializable extra.
     */
    public static void startNameCheckAct(Activity context, UserBean userBean) {
        Intent intent = new Intent(context, JPNameCheckActivity.class);
        intent.putExtra("userBean", userBean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_name_check);

        ActivityRegistry.getInstance().register(this);

        mContext = this;
        userBean = (UserBean) getIntent().getSerializableExtra("userBean");
        if (userBean != null && !TextUtils.isEmpty(userBean.getUid())) {
            uid = userBean.getUid();
        }
        getTitleBar().setTitle(R.string.device_check_title);
        initViews();
    }

    private void initViews() {
        nameEdit = (EditText) findViewById(R.id.name_check);
        nameCheckWay = (TextView) findViewById(R.id.name_check_way);
        nameClean = (ImageView) findViewById(R.id.name_check_clean);
        submitBtn = (RelativeLayout) findViewById(R.id.name_check_submit);
        mProgressBar = (ProgressBar) findViewById(R.id.progress);

        // Submit stays disabled until the text watcher sees non-blank input.
        submitBtn.setEnabled(false);
        submitBtn.setOnClickListener(this);
        nameCheckWay.setOnClickListener(this);
        nameClean.setOnClickListener(this);

        // 账号输入框事件监听
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Input is trimmed, so whitespace-only input such as "  " becomes "" and keeps
                // submit disabled.
                name = nameEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(name)) {
                    submitBtn.setEnabled(true);
                } else {
                    submitBtn.setEnabled(false);
                }
                if (isAccountEditOnFocus && !TextUtils.isEmpty(name)) {
                    nameClean.setVisibility(View.VISIBLE);
                } else {
                    nameClean.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        nameEdit.setOnFocusChangeListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.name_check_clean:
                // Clearing the text fires the watcher, which disables submit and hides the icon.
                // The pending request is then cancelled and the button made clickable again, so a
                // cancelled request cannot leave it locked.
                nameEdit.setText("");
                nameEdit.requestFocus();
                cancleTask();
                submitBtn.setClickable(true);
                break;
            case R.id.name_check_submit:
                nameCheck();
                break;
            case R.id.name_check_way:
                finish();
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.name_check:
                if (hasFocus) {
                    isAccountEditOnFocus = true;
                    // When focus returns, the clear icon comes back if text is already present.
                    if (!TextUtils.isEmpty(name)) {               // 存在时显示删除按钮
                        nameClean.setVisibility(View.VISIBLE);
                    }
                } else {
                    isAccountEditOnFocus = false;
                    nameClean.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Subscriber
    public void updateLoginUI(UserBean userBean) {
        // Login finished elsewhere, so this check screen is no longer needed.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        PageStatManager.getInstance().recordPage(true, page_name, uid);
    }

    @Override
    protected void onPageEnd() {
        // Records the page with true, then the elapsed time from the base class's starttime and
        // endtime, then the page with false.
        super.onPageEnd();
        PageStatManager.getInstance().recordPage(true, page_name, uid);
        PageStatistics.recordPageTime(starttime, endtime);
        PageStatManager.getInstance().recordPage(false, page_name, uid);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityRegistry.getInstance().unregister(this);
        // The request is cancelled so its callback does not run after the screen is gone.
        cancleTask();
    }

    private void nameCheck() {
        // Taps while a request is running are ignored, and the button is also made unclickable
        // until the callback runs.
        if (task == null || MyAsyncTask.Status.FINISHED.equals(task.getStatus())) {
            submitBtn.setClickable(false);
            mProgressBar.setVisibility(View.VISIBLE);
            mCallback = new HttpResponseCallback() {
                @Override
                public void handleResponse(String code, MapBean result) {
                    // The UI is restored first, so every outcome, including a network error,
                    // leaves the button usable again.
                    submitBtn.setClickable(true);
                    mProgressBar.setVisibility(View.GONE);

                    // When handle() returns true, a network-error toast is shown and the result is
                    // not read.
                    if (handle()) {
                        ToastUtils.showMessageRes(R.string.network_error2);
                        return;
                    }
                    String msg = result.getMsg();

                    // On "1000", the screen opens the bean's location URL when it has one;
                    // otherwise it shows the server message.
                    if ("1000".equals(code)) {
                        UserBean userBean = (UserBean) result.get("userBean");
                        if (!TextUtils.isEmpty(userBean.getLocationUrl())) {
                            Controller.startActivity(Controller.parseUrl(userBean.getLocationUrl()));
                        } else {
                            ToastUtils.showMessage(msg);
                        }
                    } else {
                        // On "2011", a dialog says the recipient name was wrong and blocks this
                        // method for seven days; any exception from the dialog is caught and
                        // printed.
                        if ("2011".equals(code)) {
                            try {
                                DialogHelper.otherFuntion(JPNameCheckActivity.this, "收货人姓名不正确，7天内不能使用此方式进行身份验证", 0, 2, "", "", String.valueOf(uid), "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            ToastUtils.showMessage(msg);
                        }
                    }
                }
            };
            // The returned task is stored so the guard above and cancleTask can track it.
            task = LoginManager.getInstance().requestMultiDeviceLoginData(userBean, "", "2", name, mCallback);
        }
    }

    /**
     * Hides the progress bar if it is shown, cancels the task with interruption allowed, and
     * clears the field so a later submit can start.
     */
    private void cancleTask() {
        if (mProgressBar != null && mProgressBar.isShown()) mProgressBar.setVisibility(View.GONE);
        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }
}
