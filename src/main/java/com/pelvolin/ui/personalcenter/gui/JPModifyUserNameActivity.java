/*
 * Lets the user change their nickname, starting from the current name passed in the "nickName"
 * extra. A text watcher enables submit only when the trimmed name's length, as measured by
 * UserManager, is from 5 to 25 and the text differs from the current name. Submit sends the
 * trimmed name through UserManager. On "1000" the returned username is stored in JPAPP.username,
 * "user_change" is posted, and the screen finishes. When launched with type "47" and isBack "0",
 * swipe-back and the back button are hidden.
 */
package com.pelvolin.ui.personalcenter.gui;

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

import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.MyAsyncTask;
import com.base.ib.callback.ResponseCallback;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.statist.PageStatistics;
import com.base.ib.utils.CommonUtils;
import com.base.ib.utils.NotificationUtils;
import com.base.ib.utils.PageStatManager;
import com.base.ib.utils.ToastUtils;
import com.pelvolin.manager.LoginRefreshManager;
import com.pelvolin.ui.JPAPP;
import com.pelvolin.ui.R;
import com.pelvolin.ui.personalcenter.manager.UserManager;

public class JPModifyUserNameActivity extends SwipeBackActivity implements View.OnFocusChangeListener{
	private EditText nickName;
	private MyAsyncTask<Void, Void, MapBean> task;
	private ImageView clean;
	private RelativeLayout submit;
	private String userName;
	private String currUserName;
	private ResponseCallback signCallBack;
	private ProgressBar mProggressBar;
	/**
	 * Page key passed to PageStatManager on page start and end.
	 */
	private String page_name = "page_information_nickname";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jp_modify_nickname);
		getTitleBar().setTitle(R.string.modify_nickname_title);
		
		initViews();
		setContent();
	}
	
	/**
	 * The extra set here is read back by setContent as currUserName.
	 */
	public static void startModifyUserNameActivityy(Context context, String nickName) {
		Intent intent = new Intent(context, JPModifyUserNameActivity.class);
		intent.putExtra("nickName", nickName);
		context.startActivity(intent);
	}
	
	private void initViews() {
		nickName = (EditText) findViewById(R.id.modify_username);
		nickName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Stores the raw text in userName, which both submit and the focus handler read.
				userName = nickName.getText().toString();
				// The length is measured on the trimmed text by UserManager, so its unit is
				// whatever that method counts.
				int len = UserManager.getInstance().getNameInputByteLength(userName.trim());
				if (!TextUtils.isEmpty(userName)) {
					clean.setVisibility(View.VISIBLE);
					// Compares the untrimmed text, so retyping the current name leaves submit
					// disabled.
					if (userName.equals(currUserName)) {
						submit.setEnabled(false);
					} else {
						// Strict bounds: 5 through 25 enable submit, while 4 or 26 do not.
						if (len > 4 && len < 26) {
							submit.setEnabled(true);
						} else {
							submit.setEnabled(false);
						}
					}
				} else {
					clean.setVisibility(View.GONE);
					submit.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		nickName.setOnFocusChangeListener(this);
		// clean and submit are assigned after the watcher is added. The watcher first fires from
		// setText in setContent, which runs after initViews, so both are set by then.
		clean = (ImageView) findViewById(R.id.modify_username_clean);
		submit = (RelativeLayout) findViewById(R.id.modify_username_submit);
		mProggressBar = (ProgressBar) findViewById(R.id.progress);
		
		submit.setOnClickListener(this);
        clean.setOnClickListener(this);
        // Submit stays disabled until the watcher finds a valid, changed name.
        submit.setEnabled(false);
	}
	
	private void setContent() {
		String fromType = getIntent().getStringExtra("type");
		if(!TextUtils.isEmpty(fromType)){
			if("47".equals(fromType)){
				String isBack = getIntent().getStringExtra("isBack");
				if("0".equals(isBack)){
					//返回事件禁用
					setSwipeBackEnable(false);
					getTitleBar().showBackButton(false);
				}
				ToastUtils.showToast(R.string.nickname_bottom_tip);
			}
		}
		currUserName = getIntent().getStringExtra("nickName");
		if (!TextUtils.isEmpty(currUserName)) {
			// This setText fires the watcher. Because the text equals currUserName, submit stays
			// disabled.
			nickName.setText(currUserName);
			clean.setVisibility(View.VISIBLE);
			nickName.setSelection(currUserName.length());
		}
		CommonUtils.showSoftInput(nickName);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modify_username_clean:
			// Emptying the field fires the watcher, which also disables submit.
			nickName.setText("");
			nickName.requestFocus();
			clean.setVisibility(View.GONE);
			break;
		case R.id.modify_username_submit:
			modifyUserName();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		switch (view.getId()) {
        case R.id.modify_username:
            if (hasFocus) {
                // On focus, the clear icon shows only when there is text. Losing focus always
                // hides it.
                if (!TextUtils.isEmpty(userName)) {
                    clean.setVisibility(View.VISIBLE);
                }
            } else {
                clean.setVisibility(View.GONE);
            }
            break;
		}
	}

	private void modifyUserName() {
		// Only one rename request runs at a time. Taps made while it runs are ignored.
		if (task == null || MyAsyncTask.Status.FINISHED.equals(task.getStatus())) {
			mProggressBar.setVisibility(View.VISIBLE);
			// A new callback is built for each submit before the request is sent.
			initCallback();
			// Surrounding whitespace is trimmed here, matching the trimmed length check.
			task = UserManager.getInstance().requestModifyUserNameData(userName.trim(), signCallBack);
		}
	}
	
	private void initCallback() {
		signCallBack = new ResponseCallback() {

			@Override
			public void handleResponse(String code, MapBean bean) {
				// The progress bar is hidden before handle() runs, so it hides whatever the
				// outcome.
				mProggressBar.setVisibility(View.GONE);
				// Goes on only when handle() returns false.
				if (!handle()) {
					String msg = bean.getMsg();
					if ("1000".equals(code)) {
						ToastUtils.showShortToast(msg);
						// Keeps the new name for the center and notifies the login bus's "user_change"
						// listeners before the screen closes.
						JPAPP.username = bean.getString("username");
						LoginRefreshManager.getInstance().post("user_change", "user_change");
						finish();
					} else {
						ToastUtils.showShortToast(msg);
					}
				}
			}
		};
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
		// 页面开始时间
        super.onPageStart();
		PageStatManager.getInstance().recordPage(true, page_name, "");
    }

    @Override
    protected void onPageEnd() {
		// 页面结束时间
        super.onPageEnd();
        // Records the page with true, then records the time between the base class's starttime and
        // endtime, then records the page with false.
        PageStatManager.getInstance().recordPage(true, page_name, "");
        PageStatistics.recordPageTime(starttime, endtime);
        PageStatManager.getInstance().recordPage(false, page_name, "");
    }

    @Override
    public void onBackPressed() {
        CommonUtils.hideSoftInput(nickName);
        // Cancels any pending rename request before leaving the screen.
        if (task != null) {
            task.cancel(true);
            task = null;
        }
        // When push_noti is positive, NotificationUtils.backToHome runs before the default back
        // handling.
        if (push_noti > 0) {
            NotificationUtils.backToHome();
        }
        super.onBackPressed();
    }
}
