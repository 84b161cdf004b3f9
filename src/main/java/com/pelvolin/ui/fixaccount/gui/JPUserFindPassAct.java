/*
 * First step of password recovery: sends the account typed by the user, prefilled from the
 * "account" extra, to UserValidateManager.checkRegister. A registered account whose mobile has 11
 * characters goes to JPUserCheckAccountAct in mode 1. Any other result runs checkDeviceMode, which
 * calls getDevMode and opens JPUserCheckGoodsAct when both is_name and is_order are 1. Otherwise
 * it opens JPUserCheckAccountAct in mode 2 when an email exists, or CustomerServiceListAct when it
 * does not. Values from the first response (mobile, email, sign, uid) are kept in fields so the
 * second request and the next screen can use them. Each request has its own task guard and shows
 * mProgressBar while it runs.
 */
package com.pelvolin.ui.fixaccount.gui;

import android.app.Activity;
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

import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.MyAsyncTask;
import com.base.ib.callback.HttpResponseCallback;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.statist.PageStatistics;
import com.base.ib.utils.PageStatManager;
import com.base.ib.utils.ToastUtils;
import com.base.ib.utils.CommonUtils;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.ui.R;
import com.pelvolin.ui.fixaccount.manager.UserValidateManager;

public class JPUserFindPassAct extends SwipeBackActivity {

    private ContentLayout contentLayout;

    private EditText mUserInfoEdit;
    private ImageView mCleanIcon;
    /**
     * mAccount holds the trimmed input and doubles as the page statistics parameter. The other
     * four are filled only by the checkRegister response.
     */
    private String mAccount,mobile,email,sign,uid;
    private RelativeLayout mSubmitRl;
    private ProgressBar mProgressBar;

    private String page_name = "page_findpass";

    /**
     * Only the account travels in the intent; the rest is learned from the server.
     */
    public static void startUserFindPassAct(Activity mActivity,String account) {
        Intent intent = new Intent(mActivity,JPUserFindPassAct.class);
        intent.putExtra("account",account);
        mActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_findpass_userinfo);
        initViews();
        // initData sets text on the edit box bound in initViews, so initViews must run first. That
        // prefill also fires the watcher, which updates the submit button and the clear icon.
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 页面开始执行
     */
    @Override
    protected void onPageStart() {
        super.onPageStart();
        // The value sent is the intent's account or, once the user has typed, the current trimmed
        // input.
        PageStatManager.getInstance().recordPage(true, page_name, mAccount);
    }

    /**
     * 页面结束执行
     */
    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageStatManager.getInstance().recordPage(true, page_name, mAccount);
        PageStatistics.recordTime(starttime, endtime);
        PageStatManager.getInstance().recordPage(false, page_name, mAccount);
    }


    private void initViews() {
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        mUserInfoEdit = (EditText) findViewById(R.id.findpass_userinfo);
        mUserInfoEdit.addTextChangedListener(textChangedListener);
        mCleanIcon = (ImageView) findViewById(R.id.findpass_userinfo_clean);
        mCleanIcon.setOnClickListener(this);
        mSubmitRl = (RelativeLayout) findViewById(R.id.findpass_userinfo_submit);
        mSubmitRl.setOnClickListener(this);
        mProgressBar = (ProgressBar) findViewById(R.id.progress);
    }


    private void initData() {
        getTitleBar().setTitle(R.string.findpass_title);
        mAccount = getIntent().getStringExtra("account");
        // Example: for account "abc" the text is set, the cursor is placed at position 3 and
        // submit is enabled.
        if(!TextUtils.isEmpty(mAccount)){
            mUserInfoEdit.setText(mAccount);
            mUserInfoEdit.setSelection(mAccount.length());
            mSubmitRl.setEnabled(true);
        }else {
            mSubmitRl.setEnabled(false);
        }
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.findpass_userinfo_submit:
                // The keyboard is hidden before the request so the progress bar and any message
                // stay visible.
                CommonUtils.hideSoftInput(v);
                checkRegister();
                break;
            case R.id.findpass_userinfo_clean://清空输入按钮
                mUserInfoEdit.setText("");
                mUserInfoEdit.requestFocus();
                mCleanIcon.setVisibility(View.GONE);
                break;
        }
    }

    private TextWatcher textChangedListener = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {//s改变后的字符串

            // Trimmed, so input made only of spaces leaves submit disabled and the clear icon
            // hidden.
            mAccount = mUserInfoEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(mAccount)) {
                mSubmitRl.setEnabled(true);
            } else {
                mSubmitRl.setEnabled(false);
            }
            if (!TextUtils.isEmpty(mAccount)) {
                mCleanIcon.setVisibility(View.VISIBLE);
            } else {
                mCleanIcon.setVisibility(View.GONE);
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {//s字符串改变之前

        }

        @Override
        public void afterTextChanged(Editable s) {//s改变后最终结果
        }
    };


    private HttpResponseCallback mCallback;
    private MyAsyncTask<Void, Void, MapBean> mCheckRegisterTask;
    public void checkRegister() {

        mCallback = new HttpResponseCallback() {
            @Override
            public void handleResponse(String resultCode, MapBean mapBean) {
                // Hidden before the handle() check, so the progress bar also disappears on the
                // network error path.
                mProgressBar.setVisibility(View.GONE);
                if (handle()) {
                    ToastUtils.showToast(R.string.network_error2);
                    return;
                }

                if ("1000".equals(resultCode)) {

                    mobile = mapBean.getString("mobile");
                    email = mapBean.getString("email");
                    // A missing sign becomes "" and a missing uid becomes "0". These are the
                    // values checkDeviceMode and the next screens receive.
                    sign = mapBean.getString("sign" ,"");
                    uid = mapBean.getString("uid" ,"0");
                    int isRegister = mapBean.getInt("is_register");

                    // Example: is_register 1 with an 11-character mobile goes to the phone check.
                    // A 10-character mobile, no mobile or is_register 0 falls through to
                    // checkDeviceMode. Only the length is checked.
                    if(isRegister == 1 && !TextUtils.isEmpty(mobile)  && mobile.length() == 11){
                        //手机号校验
                        JPUserCheckAccountAct.startUserCheckAccountActSign(JPUserFindPassAct.this,2,1,mobile,email,sign,uid);
                        finish();
                    }else {
                        // No finish here: the screen stays open until the device mode answer
                        // arrives.
                        checkDeviceMode();
                    }

                } else {
                    showMsg();
                }
            }
        };
        // Skips the request while the previous one is still running, so repeat submit taps do
        // nothing.
        if(MyAsyncTask.isFinish(mCheckRegisterTask)){
            mProgressBar.setVisibility(View.VISIBLE);
            mCheckRegisterTask = UserValidateManager.checkRegister(mAccount, mCallback);
        }
    }

    private HttpResponseCallback mCheckDeviceModeCallback;
    private MyAsyncTask<Void, Void, MapBean> mCheckDeviceModeTask;
    /**
     * Runs only from the checkRegister callback, after mobile, email, sign and uid have been
     * stored.
     */
    private void checkDeviceMode() {

        mCheckDeviceModeCallback = new HttpResponseCallback() {
            @Override
            public void handleResponse(String resultCode, MapBean mapBean) {
                // Hidden again here, because checkDeviceMode shows the progress bar again right
                // after checkRegister's callback hides it.
                mProgressBar.setVisibility(View.GONE);
                if (handle()) {
                    ToastUtils.showToast(R.string.network_error2);
                    return;
                }

                if ("1000".equals(resultCode)) {
                    int is_name = mapBean.getInt("is_name");
                    int is_order = mapBean.getInt("is_order");

                    if (is_name==1 && is_order==1) {
                        //物流验证
                        JPUserCheckGoodsAct.startUserCheckGoodsActSign(JPUserFindPassAct.this,2,email,uid,sign);
                    } else {
                        //邮件验证
                        if(!TextUtils.isEmpty(email))
                        JPUserCheckAccountAct.startUserCheckAccountActSign(JPUserFindPassAct.this,2,2,mobile,email,sign,uid);
                        else
                            CustomerServiceListAct.startCustomerServiceListAct(JPUserFindPassAct.this,2,String.valueOf(uid), sign);
                    }
                    // Reached on every "1000" branch, so this screen closes whichever verification
                    // route is chosen.
                    finish();

                } else {
                    showMsg();
                }
            }
        };
        if(MyAsyncTask.isFinish(mCheckDeviceModeTask)){
            mProgressBar.setVisibility(View.VISIBLE);
            // Sends request code 3 with the uid and sign kept from checkRegister; uid is "0" if
            // the first response had none.
            mCheckDeviceModeTask = UserValidateManager.getDevMode(3, uid, sign, mCheckDeviceModeCallback);
        }
    }



}
