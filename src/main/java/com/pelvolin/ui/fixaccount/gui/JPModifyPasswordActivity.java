/*
 * Lets the user enter a new login password twice, either to change it or to set it for the first
 * time, then submits both values. The starter passes the entry source and request type. onCreate
 * registers with ActivityRegistry, chooses the title from the request type and wires the views. A
 * single text watcher copies both fields into newPwd and confirmPwd on every edit. It also shows
 * each clear button only for the focused, non-empty field, using flags that onFocusChange keeps up
 * to date, and enables submit only when both fields have text. Submit sends the values through
 * UserManager. Success posts an event chosen by the entry source and closes the screen, while
 * codes 2001 and 2002 clear the confirm field. A UserBean event received by the subscriber method
 * also closes the screen.
 */
package com.pelvolin.ui.fixaccount.gui;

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
import com.base.ib.callback.ResponseCallback;
import com.pelvolin.bean.UserBean;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.statist.PageStatistics;
import com.base.ib.utils.ToastUtils;
import com.base.ib.utils.CommonUtils;
import com.base.ib.utils.PageStatManager;
import com.pelvolin.ui.R;
import com.pelvolin.ui.personalcenter.manager.UserManager;

import org.simple.eventbus.Subscriber;

/**
 * 登录密码
 */
public class JPModifyPasswordActivity extends SwipeBackActivity implements
        TextWatcher,View.OnFocusChangeListener{

    /** 来源入口 **/
    private int fromWhere;
    /** 密码输入框 **/
    private EditText newPsdEdit, confirmPsdEdit ;
    /** 按钮 **/
    private RelativeLayout submitBtn;
    /**
     * At most one request runs at a time (see updatePassword); onDestroy cancels it.
     */
    private MyAsyncTask<Void, Void, MapBean> task;
    private ProgressBar mProggressBar;

    private Context mContext;

    /**
     * Written by onFocusChange and read by onTextChanged and the show-password listener to decide
     * which field's clear button or cursor to update.
     */
    private boolean newPwdEditOnFocus, confirmPwdEditOnFocus;
    /**
     * Copies of the field texts, refreshed on every edit; both are null until the first text
     * change.
     */
    private String newPwd, confirmPwd;
    //1:修改登录密码，2:设置登录密码
    private int requestType;
    /**
     * Recreated before each request by initCallback.
     */
    private ResponseCallback signCallBack;

    private String page_name = "page_changepassword";
    private CheckBox showPassword;
    private ImageView newPwdClean, confirmPwdClean;


    /**
     * isFrist is stored as "requestType": 1 means modify and 2 means set.
     */
    public static void startModifyPasswordAct(Activity context, int fromWhere, int isFrist) {
        Intent intent = new Intent(context, JPModifyPasswordActivity.class);
        intent.putExtra("fromWhere", fromWhere);
        intent.putExtra("requestType", isFrist);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_modify_password);
        // Paired with unregister in onDestroy.
        ActivityRegistry.getInstance().register(this);
        mContext = this;
        fromWhere = getIntent().getIntExtra("fromWhere", 0);
        // Defaults to 1, so a missing extra gets the modify title; any value other than 1 or 2
        // leaves the title untouched.
        requestType = getIntent().getIntExtra("requestType", 1);
		if (requestType == 1) {//修改密码
			getTitleBar().setTitle("修改登录密码");
		} else if(requestType == 2){//设置密码
			getTitleBar().setTitle("设置登录密码");
		}

        initViews();
    }

    private void initViews() {
        newPsdEdit = (EditText) findViewById(R.id.user_password_new);
        confirmPsdEdit = (EditText) findViewById(R.id.user_password_confirm);
        newPsdEdit.addTextChangedListener(this);
        confirmPsdEdit.addTextChangedListener(this);
        newPsdEdit.setOnFocusChangeListener(this);
        confirmPsdEdit.setOnFocusChangeListener(this);
        //新密码和确认密码的清空按钮
        newPwdClean = (ImageView) findViewById(R.id.new_pwd_clean);
        confirmPwdClean = (ImageView) findViewById(R.id.confirm_pwd_clean);
        newPwdClean.setOnClickListener(this);
        confirmPwdClean.setOnClickListener(this);
        submitBtn = (RelativeLayout) findViewById(R.id.user_password_submit);
        submitBtn.setOnClickListener(this);
        // Stays disabled until onTextChanged sees text in both fields.
        submitBtn.setEnabled(false);
        //显示密码
        showPassword = (CheckBox) findViewById(R.id.modify_show_password);
        showPassword.setOnCheckedChangeListener(onCheckedChangeListener);
        mProggressBar = (ProgressBar) findViewById(R.id.progress);
        mProggressBar.setVisibility(View.GONE);

        CommonUtils.showSoftInput(newPsdEdit);	//弹出输入法
    }

    /*显示密码按钮监听*/
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Checked shows plain text through HideReturnsTransformationMethod; unchecked masks
            // both fields again.
            if (isChecked) {
                newPsdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                confirmPsdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

            }else
            {
                newPsdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                confirmPsdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Moves the cursor back to the end of the focused field if it has text. For example,
            // an 8-character new password gets selection 8. If the new field is not focused or
            // empty, the confirm field is tried instead.
            if (!TextUtils.isEmpty(newPwd)&&newPwdEditOnFocus) {
                newPsdEdit.setSelection(newPwd.length());
            }else if(!TextUtils.isEmpty(confirmPwd)&&confirmPwdEditOnFocus){
                confirmPsdEdit.setSelection(confirmPwd.length());
            }
			
			PageStatistics.recordEvent("click_account_login_eyes","");
        }
    };


    /**
     *  返回拦截
     */
    @Override
    public void onBackPressed() {
        CommonUtils.hideSoftInput(newPsdEdit);
        // Entry source 0 gets "user_change" on back as well as on success; other sources post
        // nothing here.
        if (fromWhere == 0) {
            ActivityRegistry.getInstance().post("user_change", "user_change");
        }
        super.onBackPressed();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityRegistry.getInstance().unregister(this);
        // Cancels any pending request and drops the reference.
        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }

    /**
     * Any UserBean event delivered to this subscriber closes the screen.
     */
    @Subscriber
    public void updateLoginUI(UserBean object) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.new_pwd_clean:
                // Clearing the text fires onTextChanged, which refreshes newPwd and disables
                // submit; the clear button is hidden here explicitly.
                newPsdEdit.setText("");
                newPsdEdit.requestFocus();
                newPwdClean.setVisibility(View.GONE);
                break;
            case R.id.confirm_pwd_clean:
                confirmPsdEdit.setText("");
                confirmPsdEdit.requestFocus();
                confirmPwdClean.setVisibility(View.GONE);
                break;
            case R.id.user_password_submit://修改登录密码
				commitModifyPwd(v);
                break;

            default:
                break;
        }

    }

	private void commitModifyPwd(View v) {
    	CommonUtils.hideSoftInput(v);
        // Repeats the non-empty check from onTextChanged. The two values are sent as they are and
        // are not compared here.
        if (!TextUtils.isEmpty(newPwd) && !TextUtils.isEmpty(confirmPwd)) {
            updatePassword();
        }

	}


    /**
     * 输入框获取到焦点操作
     *
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.user_password_confirm:
                if(hasFocus){
                    confirmPwdEditOnFocus=true;
                    // On focus, the clear button appears only if the field already holds text.
                    if(!TextUtils.isEmpty(confirmPwd))
                        confirmPwdClean.setVisibility(View.VISIBLE);
                }else {
                    confirmPwdClean.setVisibility(View.GONE);
                    confirmPwdEditOnFocus=false;
                }
                break;
            case R.id.user_password_new:
                if(hasFocus){
                    newPwdEditOnFocus=true;
                    if(!TextUtils.isEmpty(newPwd))
                        newPwdClean.setVisibility(View.VISIBLE);
                }else {
                    newPwdClean.setVisibility(View.GONE);
                    newPwdEditOnFocus=false;
                }

                break;

            default:
                break;
        }

    }

    private void updatePassword() {
        // Starts a request only when there is none or the last one has finished, so repeated taps
        // during a request are ignored.
        if (task == null || MyAsyncTask.Status.FINISHED.equals(task.getStatus())) {
            mProggressBar.setVisibility(View.VISIBLE);
            // A fresh callback is built for each request.
            initCallback();
            task = UserManager.getInstance().requestModifyPwdData(newPwd, confirmPwd, requestType,signCallBack);
        }
    }


    private void initCallback() {
        signCallBack = new ResponseCallback() {

            @Override
            public void handleResponse(String flag, MapBean mapBean) {
                mProggressBar.setVisibility(View.GONE);
                // When handle returns true, only the network-error toast is shown, and mapBean is
                // not read.
                if (handle()) {
                    ToastUtils.showToast(R.string.network_error2);
                    return;
                } else {
                    // Every flag branch below shows this server message.
                    String msg = mapBean.getMsg();
                    if ("1000".equals(flag)) {
                        ToastUtils.showText(msg);
                        // Entry source 1 posts "modify_password" and 0 posts "user_change"; any
                        // other source posts nothing, but the screen still closes.
                        if (fromWhere == 1) {
                            ActivityRegistry.getInstance().post("modify_password", "modify_password");
                        } else if (fromWhere == 0) {
                            ActivityRegistry.getInstance().post("user_change", "user_change");
                        }
                        JPModifyPasswordActivity.this.finish();

                    } else if ("2001".equals(flag) || "2002".equals(flag)) {//旧密码验证失败清空输入框
                        // Only the confirm field is cleared and refocused, and the new password is
                        // kept. The empty text also makes onTextChanged disable submit.
                        confirmPsdEdit.setText("");
                            confirmPsdEdit.requestFocus();
                            confirmPwdClean.setVisibility(View.GONE);
                        ToastUtils.showText(msg);
                    } else {
                        ToastUtils.showText(msg);
                    }
                }
            }
        };
    }

    /**************** 统计 *******************/
    @Override
    protected void onResume(){
        super.onResume();
           }

    @Override
    protected void onPause(){

        super.onPause();
    }

    @Override
    protected void onPageStart(){
        super.onPageStart();
        // This page sends empty params to the page statistics.
        PageStatManager.getInstance().recordPage(true, page_name, "");
    }

    @Override
    protected void onPageEnd(){
        super.onPageEnd();
        PageStatManager.getInstance().recordPage(true,page_name,"");
        PageStatistics.recordPageTime(starttime, endtime);
        PageStatManager.getInstance().recordPage(false, page_name, "");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        // One watcher serves both fields, so both values are re-read whichever field changed.
        newPwd = newPsdEdit.getText().toString();
        confirmPwd = confirmPsdEdit.getText().toString();


        if(!TextUtils.isEmpty(newPwd)&&newPwdEditOnFocus){
            newPwdClean.setVisibility(View.VISIBLE);
        }else{
            newPwdClean.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(confirmPwd)&&confirmPwdEditOnFocus){
            confirmPwdClean.setVisibility(View.VISIBLE);
        }else{
            confirmPwdClean.setVisibility(View.GONE);
        }

       // Submit is enabled only when neither field is empty; whitespace counts as text.
       if (!TextUtils.isEmpty(newPwd) && !TextUtils.isEmpty(confirmPwd)) {
            submitBtn.setEnabled(true);
        } else {
            submitBtn.setEnabled(false);
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
