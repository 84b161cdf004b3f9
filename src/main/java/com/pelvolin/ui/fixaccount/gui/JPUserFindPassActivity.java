/*
 * Collects an email address for password recovery and sends it to the server through UserManager,
 * using one callback that routes the reply. Typing enables submit and toggles the clear icon.
 * Submit resets any picture-code state and calls forgotEmail with no progress bar, so the page's
 * own spinner is used. When the reply asks for a picture code, showDialog opens an ImageDialog
 * whose commit calls forgotEmail again with the dialog's spinner, sending the entered piccode and
 * the verifyid from the previous reply. Only one request runs at a time: task must be null or
 * finished, and cancleTask clears it.
 */
package com.pelvolin.ui.fixaccount.gui;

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
import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.MyAsyncTask;
import com.base.ib.callback.HttpResponseCallback;
import com.pelvolin.bean.UserBean;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.statist.PageStatistics;
import com.base.ib.utils.ApiUrlBuilder;
import com.base.ib.utils.PageStatManager;
import com.base.ib.utils.ToastUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.login.ImageDialog;
import com.pelvolin.ui.personalcenter.manager.UserManager;

import org.simple.eventbus.Subscriber;

public class JPUserFindPassActivity extends SwipeBackActivity implements View.OnFocusChangeListener {
	private String page_name = "page_find_passwords_email";
	private EditText emailEdit;
	private ImageView emailClean;
	private TextView findpassText;
	private RelativeLayout submitBtn;
	private HttpResponseCallback mCallback;
	private Context mContext;
	private ProgressBar mProgressBar;
	/**
	 * Mirrors the email field's focus and is set in onFocusChange; the clear icon shows only while
	 * this is true and the text is non-empty.
	 */
	private boolean isAccountEditOnFocus;
	/**
	 * piccode and verifyid go with every request; both are reset to empty on a fresh submit and
	 * when the dialog is closed.
	 */
	private String piccode="";
	private String verifyid="";
	private ImageDialog imageDialog;
	/**
	 * The running request; forgotEmail starts a new one only when this is null or FINISHED, so
	 * repeated taps during a request do nothing.
	 */
	private MyAsyncTask<Void, Void , MapBean> task;
	/**
	 * Trimmed field text, refreshed on every text change and sent as the address.
	 */
	private String email;

	public static void startUserFindPassAct(final Activity activity) {
		Intent intent = new Intent(activity,JPUserFindPassActivity.class);
		activity.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jp_user_findpass);
		ActivityRegistry.getInstance().register(this);
		mContext = this;
		getTitleBar().setTitle(R.string.find_pass); 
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
		emailEdit.addTextChangedListener(new TextWatcher(){
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Trimmed, so a field holding only spaces keeps submit disabled.
				email = emailEdit.getText().toString().trim();
				if(!TextUtils.isEmpty(email)){
					submitBtn.setEnabled(true);
				}else{
					submitBtn.setEnabled(false);
				}
				
					if(isAccountEditOnFocus && !TextUtils.isEmpty(email)){
						emailClean.setVisibility(View.VISIBLE);
					}else{
						emailClean.setVisibility(View.GONE);
					}
			}

			@Override
			public void afterTextChanged(Editable s) {


			}
		});


		emailEdit.setOnFocusChangeListener(this);
	}

	/**
	 * Event-bus subscriber: any posted UserBean closes this page.
	 */
	@Subscriber
	public void updateLoginUI(UserBean user) {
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
	protected void onDestroy() {
		super.onDestroy();
		ActivityRegistry.getInstance().unregister(this);
		cancleTask();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.findpass_email_clean:
			// Clearing the text fires onTextChanged, which disables submit and hides this icon.
			// Any request in flight is cancelled, and the button is made clickable again because
			// forgotEmail disabled it when the request started.
			emailEdit.setText("");
			emailEdit.requestFocus();
			cancleTask();
			submitBtn.setClickable(true);
			break;
		case R.id.findpass_submit:
			// A fresh submit drops the old dialog reference and picture-code state, so the first
			// request goes without a code and a later code prompt builds a new dialog.
			imageDialog=null;
			piccode="";
			verifyid="";
			forgotEmail(null);
			break;
		case R.id.findpass_mobile:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 焦点发生改变
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
			case R.id.findpass_email:
				if (hasFocus) {
					isAccountEditOnFocus=true;
					if(!TextUtils.isEmpty(email)){
						emailClean.setVisibility(View.VISIBLE);
					}
				}else{
					isAccountEditOnFocus=false;
					emailClean.setVisibility(View.GONE);
				}
				break;
		}
	}

	public void forgotEmail(ProgressBar progressBar) {
		// The progressBar argument picks the spinner: null means the page spinner plus disabling
		// submit, and non-null means the dialog's own spinner.
		if (task == null || (task != null && MyAsyncTask.Status.FINISHED.equals(task.getStatus()))) {
			if(progressBar!=null){
				progressBar.setVisibility(View.VISIBLE);
			}else {
				submitBtn.setClickable(false);
				mProgressBar.setVisibility(View.VISIBLE);
			}
			// The callback is built before the request so it captures this call's progressBar and
			// hides the same spinner this call showed.
			initCallback(progressBar);
			task = UserManager.getInstance().requestForgetEmailData(ApiUrlBuilder.build("forget/passwordsendemail"), email, piccode,verifyid, mCallback);
		}

	}

	private void initCallback(final ProgressBar progressBar) {
		mCallback = new HttpResponseCallback() {
			@Override
			public void handleResponse(String code, MapBean mapbean) {
				if(progressBar!=null){
					progressBar.setVisibility(View.GONE);
				}else {
					mProgressBar.setVisibility(View.GONE);
					submitBtn.setClickable(true);
				}
				// When handle() is true only a network-error toast is shown and mapbean is not
				// read.
				if (handle()) {
					ToastUtils.showRes(com.pelvolin.ui.R.string.network_error2);
				} else {
					String msg = mapbean.getMsg();
					if ("1000".equals(code)) {
						if(imageDialog!=null){
							imageDialog.dismiss();
						}
						JPUserEmailActivity.startUserEmailAct(JPUserFindPassActivity.this, email, -1,"","");
					} else if ("2110".equals(code)) {// 需要输入验证码
						String imgurl = mapbean.getString("imgurl");
						showDialog(imgurl);
						// verifyid is empty on the first code prompt after a submit, so the server
						// message is toasted only on a repeat prompt, after an entered code
						// brought another prompt. verifyid is then replaced for the next commit.
						if (!TextUtils.isEmpty(verifyid)) {
							ToastUtils.showText(msg);
						}
						verifyid = mapbean.getString("verifyid");
					} else {
						if(imageDialog!=null){
							imageDialog.dismiss();
						}
						ToastUtils.showText(msg);
					}
				}
			}
		};
	}

	private void showDialog(String imgurl){
		// One dialog is reused across prompts: an existing one just reloads its image, so its
		// listener is set only once.
		if(imageDialog!=null){
			imageDialog.freshImg(imgurl);
			imageDialog.show();
		}else{
			imageDialog = new ImageDialog(mContext, R.style.MyDialog,imgurl);
			imageDialog.show();
			imageDialog.setClicklistener(new ImageDialog.ImageCodeListener() {
				@Override
				public void close(ProgressBar progressBar) {
					// Closing drops the code state and cancels any request, so the next submit
					// starts without a code.
					imageDialog.dismiss();
					verifyid = "";
					piccode =  "";
					cancleTask();
				}
				@Override
				public void commit(String code,ProgressBar progressBar) {
					// Retries with the typed code and the verifyid stored from the last reply,
					// showing the dialog's spinner instead of the page's.
					piccode = code;
					forgotEmail(progressBar);
				}
				@Override
				public void clear(ProgressBar progressBar) {
					cancleTask();
				}
			});
		}
	}

	private void cancleTask(){
		// Only the page spinner is hidden here; a dialog spinner passed to forgotEmail is left as
		// it is.
		if (null != mProgressBar && mProgressBar.isShown()) {
			mProgressBar.setVisibility(View.GONE);
		}
		if(task!=null){
			task.cancel(true);
			task =null;
		}
	}
}
