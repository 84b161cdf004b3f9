/*
 * Asks the user to type a name as an identity check during account unlock or password recovery,
 * and sends it to UserValidateManager.checkVerification with the uid and sign taken from the
 * launching intent. A text watcher keeps mAccount as the trimmed input and enables the confirm
 * button only while that input is non-empty. On "1000", functionType 2 goes on to
 * JPUserModifyPasswordActivity; any other function type first goes through requestWhiteVest and
 * then on to JPUserValidateResultAct. On "2011" a dialog opens through DialogHelper. Cancel routes
 * to JPUserCheckAccountAct when an email is known, otherwise to CustomerServiceListAct, and then
 * closes this screen.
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
import android.widget.TextView;

import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.MyAsyncTask;
import com.base.ib.Logger;
import com.base.ib.callback.HttpResponseCallback;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.statist.PageStatistics;
import com.base.ib.utils.PageStatManager;
import com.base.ib.utils.ToastUtils;
import com.base.ib.utils.CommonUtils;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.fixaccount.manager.UserValidateManager;
import com.pelvolin.ui.fixaccount.view.DialogHelper;

public class JPUserCheckNameAct extends SwipeBackActivity {

    private ContentLayout contentLayout;

    private EditText mNameEdit;
    private ImageView mCleanIcon;
    private TextView mCancelBtn, mConfirmBtn;
    private String mAccount;

    private int functionType;  //1:账号解锁 2:找回密码
    /**
     * Request code for checkVerification, set in initData: 2 for functionType 1 and 3 for
     * functionType 2. It stays 0 for any other functionType.
     */
    private int type;
    private String uid;
    private String email;
    private String sign;
    private HttpResponseCallback mCheckVerificationCallback;
    /**
     * Held so checkVerification can ask MyAsyncTask.isFinish whether an earlier request is still
     * running before it starts another.
     */
    private MyAsyncTask<Void, Void, MapBean> mCheckVerificationTask;

    /**
     * Built once in initData from uid and functionType, then reused by every page statistics call.
     */
    private String params;
    private String page_name = "page_verification_receiver";


    /**
     * The extra keys written here must match the ones initData reads back. The calling activity is
     * left running.
     */
    public static void startUserCheckNameAct(Activity mActivity, int functionType, String email, String uid, String sign) {
        Intent intent = new Intent(mActivity, JPUserCheckNameAct.class);
        intent.putExtra("function_type", functionType);
        intent.putExtra("email", email);
        intent.putExtra("uid", uid);
        intent.putExtra("sign", sign);
        mActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_user_check_name);
        // Views are bound first. initData then reads the intent and derives type and params, which
        // checkVerification and the page statistics depend on.
        initViews();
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
        PageStatManager.getInstance().recordPage(true, page_name, params);
    }

    /**
     * 页面结束执行
     */
    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        // Records the page with flag true, then the time span held in the inherited starttime and
        // endtime fields, then records the page again with flag false.
        PageStatManager.getInstance().recordPage(true, page_name, params);
        PageStatistics.recordTime(starttime, endtime);
        PageStatManager.getInstance().recordPage(false, page_name, params);
    }


    private void initViews() {
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        mNameEdit = (EditText) findViewById(R.id.validate_name);
        mNameEdit.addTextChangedListener(textChangedListener);
        mCleanIcon = (ImageView) findViewById(R.id.validate_name_cleanIcon);
        // Clicks on the clear icon and on both buttons all go to this activity's onClick override.
        mCleanIcon.setOnClickListener(this);

        mCancelBtn = (TextView) findViewById(R.id.validate_cancelBtn);
        mConfirmBtn = (TextView) findViewById(R.id.validate_confirmBtn);
        // Stays disabled until the watcher sees non-empty trimmed text, so checkVerification
        // cannot run while mAccount is still unset.
        mConfirmBtn.setEnabled(false);
        mCancelBtn.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);
    }


    private void initData() {
        Intent intent = getIntent();
        // Defaults to 0 when the extra is missing. In that case neither branch below runs, the
        // title is left as it is and type stays 0.
        functionType = intent.getIntExtra("function_type", 0);
        email = intent.getStringExtra("email");
        uid = intent.getStringExtra("uid");
        sign = intent.getStringExtra("sign");

        if (functionType == 1) {
            getTitleBar().setTitle(R.string.account_unlock);
            type = 2;
        } else if (functionType == 2) {
            getTitleBar().setTitle(R.string.findpass_title);
            type = 3;
        }

        // Example: uid "42" and functionType 2 give buildParams("uid", "42", "validate", "2").
        params = CommonUtils.buildParams("uid", uid, "validate", String.valueOf(functionType));
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.validate_name_cleanIcon://清空输入按钮
                mNameEdit.setText("");
                mNameEdit.requestFocus();
                mCleanIcon.setVisibility(View.GONE);
                break;
            case R.id.validate_cancelBtn:
                // With an email, it returns to the account check in mode 2 with an empty account.
                // Without one, it hands over to customer service. String.valueOf on a null uid
                // passes the text "null".
                if (!TextUtils.isEmpty(email))
                    JPUserCheckAccountAct.startUserCheckAccountActSign(this, functionType, 2, "", email, sign, uid);
                else
                    CustomerServiceListAct.startCustomerServiceListAct(this, functionType, String.valueOf(uid), sign);
                finish();

                break;
            case R.id.validate_confirmBtn:
                checkVerification();
                break;

        }
    }

    private TextWatcher textChangedListener = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {//s改变后的字符串

            // Reads the field rather than s and trims it, so input made only of spaces counts as
            // empty; for example "  ab " is stored as "ab".
            mAccount = mNameEdit.getText().toString().trim();

            if (!TextUtils.isEmpty(mAccount)) {
                mConfirmBtn.setEnabled(true);
            } else {
                mConfirmBtn.setEnabled(false);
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


    private HttpResponseCallback whiteCallBack;
    private MyAsyncTask<Void, Void, MapBean> whiteTask;

    /**
     * Second step of the unlock path, reached only from the checkVerification callback on "1000"
     * when functionType is not 2. It has no task guard and shows no loading layer.
     */
    private void requestWhiteVest() {

        whiteCallBack = new HttpResponseCallback() {
            @Override
            public void handleResponse(String resultCode, MapBean mapBean) {
                // When handle() returns true, the result code is not examined and only a network
                // error toast is shown.
                if (handle()) {
                    ToastUtils.showToast(R.string.network_error2);
                    return;
                }
                if ("1000".equals(resultCode)) {

                    // Email and message go out empty on this path; only functionType and uid are
                    // passed.
                    JPUserValidateResultAct.startUserValidateResultAct(JPUserCheckNameAct.this, functionType, "", "", String.valueOf(uid));
                    finish();
                } else {
                    showMsg();
                }
            }
        };

        UserValidateManager.requestWhiteVest(String.valueOf(uid), sign, whiteCallBack);
    }


    private void checkVerification() {
        mCheckVerificationCallback = new HttpResponseCallback() {
            @Override
            public void handleResponse(String resultCode, MapBean mapBean) {
                // The loading layer is hidden before any branch runs, so it also goes away when
                // handle() returns early.
                contentLayout.hideLoading(IContentLayout.LAYER_LOADING);
                if (handle()) {
                    ToastUtils.showToast(R.string.network_error2);
                    return;
                }
                if ("1000".equals(resultCode)) {
                    if (functionType == 2) {
                        Logger.debug("jiong", "signsign=***");
                        JPUserModifyPasswordActivity.startUserModifyPasswordActSign(JPUserCheckNameAct.this, 1, uid, sign);
                        finish();
                    } else
                        requestWhiteVest();
                } else if ("2011".equals(resultCode)) {
                    //两次错选，限制七天
                    try {
                        // Any exception from opening the dialog is printed and swallowed, so the
                        // user stays on this screen.
                        DialogHelper.otherFuntion(JPUserCheckNameAct.this, "两次选择错误，7天内不能使用此方式进行身份验证", functionType, 2, "", email, String.valueOf(uid), sign);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    showMsg();
                }
            }
        };
        // While a request is still running, repeat taps send nothing new. The callback field above
        // is still replaced on each tap.
        if (MyAsyncTask.isFinish(mCheckVerificationTask)) {
            contentLayout.showLoading(IContentLayout.LAYER_LOADING);
            // Sends the type derived in initData, the constant 2, the trimmed name from the
            // watcher, and the uid and sign from the intent.
            mCheckVerificationTask = UserValidateManager.checkVerification(type, 2, mAccount, uid, sign, mCheckVerificationCallback);
        }
    }


}
