/*
 * Sets a new login password in one of two modes chosen by the launcher. startUserModifyPasswordAct
 * passes a mobile number and code and leaves type at 0. startUserModifyPasswordActSign passes
 * type, uid and sign, and type 1 switches both the title and the request used by updatePassword.
 * The activity itself watches both password fields, so onTextChanged re-reads both texts on any
 * edit and keeps the clear icons and submit state in step with onFocusChange. Submit checks that
 * the two entries match before sending, and a successful reply posts a forget_password event
 * through ActivityRegistry and closes the page.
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
import com.base.ib.callback.HttpResponseCallback;
import com.pelvolin.bean.UserBean;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.statist.PageStatistics;
import com.base.ib.utils.CommonUtils;
import com.base.ib.utils.PageStatManager;
import com.base.ib.utils.ToastUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.personalcenter.manager.UserManager;

import org.simple.eventbus.Subscriber;

/**找回密码 / 设置登录密码
 * 
 */
public class JPUserModifyPasswordActivity extends SwipeBackActivity implements TextWatcher, View.OnFocusChangeListener {

	private EditText newPsdEdit, confirmPsdEdit;
	private ImageView newPwdClean, confirmPwdClean;// 清除输入按钮
	private RelativeLayout submitBtn;
	private ProgressBar mProggressBar;
	/**
	 * Latest texts of the two fields, refreshed together in onTextChanged; both are null until the
	 * first edit.
	 */
	private String psd_new, psd_confirm;
	private HttpResponseCallback mCallback;
	private Context mContext;
	/**
	 * Together with the field text, these decide each clear icon: an icon shows only while its
	 * field is focused and non-empty.
	 */
	private boolean newPwdEditOnFocus;//记录new获取焦点时状态
	private boolean confirmPwdEditOnFocus;//记录confirm获取焦点时状态
	/**
	 * Set from the extras in onCreate; mobile and code feed the default request, and uid and sign
	 * feed the type 1 request.
	 */
	private String mobile,code;
	private String uid,sign;
	/**
	 * Stays 0 when the extra is absent, which selects the mobile-and-code request.
	 */
	private int type=0;
	private CheckBox showPassword;
	private MyAsyncTask<Void, Void, MapBean> task;
	private String page_name = "page_forget_passwords";

	// CheckBox显示状态
	CheckBox.OnCheckedChangeListener onCheckedChangeListener = new CheckBox.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
			// Only the new-password field is toggled; the confirm field keeps its masking. The
			// cursor is moved to the end after each switch so typing continues after the existing
			// text.
			if (isChecked) {
				newPsdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				newPsdEdit.setSelection(newPsdEdit.getText().length());
			} else {
				newPsdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
				newPsdEdit.setSelection(newPsdEdit.getText().length());
			}
		}
	};

	/**
	 * @param activity
	 * @param mobile 手机号
	 * @param code  验证码
	 */
	public static void startUserModifyPasswordAct(final Activity activity, String mobile, String code) {
		Intent intent = new Intent(activity, JPUserModifyPasswordActivity.class);
		intent.putExtra("mobile", mobile);
		intent.putExtra("code", code);
		activity.startActivity(intent);
	}

    /**
     * @param activity 
     * @param type 类型（type:1 是找回密码-设置密码页面）
     * @param uid  用户uid 
     * @param sign  用户sign验证
     */
    public static void startUserModifyPasswordActSign(final Activity activity, int type, String uid,String sign) {
        Intent intent = new Intent(activity, JPUserModifyPasswordActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("uid", uid);
        intent.putExtra("sign", sign);
        activity.startActivity(intent);
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jp_user_modify_password);
		ActivityRegistry.getInstance().register(this);
		mContext = this;
		initViews();
		Intent intent = getIntent();
		mobile = intent.getStringExtra("mobile");
		code = intent.getStringExtra("code");
        uid = intent.getStringExtra("uid");
        sign = intent.getStringExtra("sign");
        type = intent.getIntExtra("type",0);
        // Any type other than 1, including the default 0, gets the literal title.
        if(type==1){
        	getTitleBar().setTitle(R.string.find_pass);
        }else{
        	getTitleBar().setTitle("设置登录密码");
        }
	}

	private void initViews() {
		newPsdEdit = (EditText) findViewById(R.id.password_new);
		newPsdEdit.addTextChangedListener(this);
		newPsdEdit.setOnFocusChangeListener(this);
		confirmPsdEdit = (EditText) findViewById(R.id.password_confirm);
		confirmPsdEdit.addTextChangedListener(this);
		confirmPsdEdit.setOnFocusChangeListener(this);
		newPwdClean = (ImageView) findViewById(R.id.modify_new_pwd_clean);
		confirmPwdClean = (ImageView) findViewById(R.id.modify_confirm_pwd_clean);
		submitBtn = (RelativeLayout) findViewById(R.id.password_submit);
		mProggressBar = (ProgressBar) findViewById(R.id.progress);
		showPassword = (CheckBox) findViewById(R.id.show_password);
		// Submit starts disabled; onTextChanged enables it once the new-password field has text.
		mProggressBar.setVisibility(View.GONE);
		submitBtn.setOnClickListener(this);
		submitBtn.setEnabled(false);
		newPwdClean.setOnClickListener(this);
		confirmPwdClean.setOnClickListener(this);
		showPassword.setOnCheckedChangeListener(onCheckedChangeListener);
		
		// Opens the keyboard on the new-password field as the page opens.
		CommonUtils.showSoftInput(newPsdEdit);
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
		PageStatManager.getInstance().onPageEvent(true, page_name, "");
	}
	
	@Override
	protected void onPageEnd() {
		super.onPageEnd();
		PageStatManager.getInstance().onPageEvent(true, page_name, "");
		PageStatistics.recordPageTime(starttime, endtime);
		PageStatManager.getInstance().onPageEvent(false, page_name, "");
	}
	
	@Override
	public void onBackPressed() {
		CommonUtils.hideSoftInput(newPsdEdit);
		// A request in flight is cancelled when the user leaves with back.
		if(task!=null){
			task.cancel(true);
			task =null;
		}
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityRegistry.getInstance().unregister(this);
	}
	
	@Subscriber
	public void updateLoginUI(UserBean user) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modify_new_pwd_clean:
			// Emptying the text fires onTextChanged, which updates psd_new and the submit state;
			// the icon is hidden here as well.
			newPsdEdit.setText("");
			newPsdEdit.requestFocus();
			newPwdClean.setVisibility(View.GONE);
			break;
		case R.id.modify_confirm_pwd_clean:
			confirmPsdEdit.setText("");
			confirmPsdEdit.requestFocus();
			confirmPwdClean.setVisibility(View.GONE);
			break;
		case R.id.password_submit:
			CommonUtils.hideSoftInput(v);
			// psd_new is set only in onTextChanged, so it stays null until the user types. A
			// request is sent only when it is non-empty and matches the confirm field.
			if (!TextUtils.isEmpty(psd_new)) {
				// Example: a new entry of abc123 with a confirm entry of abc12 shows the mismatch
				// toast and sends nothing.
				if (!psd_new.equals(psd_confirm)) {
					ToastUtils.showText("两次输入的密码不一致");
				} else {
					updatePassword();
				}
			}
			break;
		default:
			break;
		}
	}
	
	private void updatePassword() {
		// Runs only when no request is pending, so a second tap while the spinner shows is
		// ignored.
		if (task == null || (task != null && MyAsyncTask.Status.FINISHED.equals(task.getStatus()))) {
			mProggressBar.setVisibility(View.VISIBLE);
			initCallback();
			if(type==1){
				// Type 1 sends the new password with uid, sign and a fixed 2. Other types send
				// mobile, code and the new password twice, the second time as the confirmation,
				// which already matched at submit.
				task = UserManager.getInstance().requestModifyUserPwdData_new(psd_new, 2, uid, sign,mCallback);
			}else{
				task =  UserManager.getInstance().requestModifyUserPwdData(mobile, code, psd_new,psd_new, mCallback);
			}
		}
	}

	private void initCallback() {
		mCallback = new HttpResponseCallback() {
			@Override
			public void handleResponse(String code, MapBean mapbean) {
				// The spinner is hidden before any branch, so it comes down on every reply.
				mProggressBar.setVisibility(View.GONE);
				if (handle()) {
					ToastUtils.showRes(com.pelvolin.ui.R.string.network_error2);
				} else {
					String msg = mapbean.getMsg();
					// Only the 1000 code closes the page; any other code shows the server message
					// and leaves the fields for another try.
					if ("1000".equals(code)) {
						ToastUtils.showText(msg);
						// The event name and payload are both forget_password, and the event is
						// posted before this page finishes.
						ActivityRegistry.getInstance().post("forget_password", "forget_password");
						finish();

					} else {
						ToastUtils.showText(msg);
					}
				}
			}
		};
	}

	/**
	 * 焦点发生改变
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.password_new:
			if (hasFocus) {
				newPwdEditOnFocus=true;
				if (!TextUtils.isEmpty(psd_new)) {
					newPwdClean.setVisibility(View.VISIBLE);
				}
			} else {
				newPwdClean.setVisibility(View.GONE);
				newPwdEditOnFocus=false;
			}
			break;
		case R.id.password_confirm:
			if (hasFocus) {
				confirmPwdEditOnFocus=true;
				if (!TextUtils.isEmpty(psd_confirm)) {
					confirmPwdClean.setVisibility(View.VISIBLE);
				}
			} else {
				confirmPwdClean.setVisibility(View.GONE);
				confirmPwdEditOnFocus=false;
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
		// Both fields are read whichever one fired, since one watcher serves both.
		psd_new = newPsdEdit.getText().toString();
		psd_confirm = confirmPsdEdit.getText().toString();

		if(!TextUtils.isEmpty(psd_new) && newPwdEditOnFocus){
			newPwdClean.setVisibility(View.VISIBLE);
		}else{
			newPwdClean.setVisibility(View.GONE);
		}
		
		if(!TextUtils.isEmpty(psd_confirm) && confirmPwdEditOnFocus){
			confirmPwdClean.setVisibility(View.VISIBLE);
		}else{
			confirmPwdClean.setVisibility(View.GONE);
		}
		
		
		// Only the new password gates submit; an empty or differing confirm entry is caught at
		// click.
		if(!TextUtils.isEmpty(psd_new)){
			submitBtn.setEnabled(true);
		}else{
			submitBtn.setEnabled(false);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
