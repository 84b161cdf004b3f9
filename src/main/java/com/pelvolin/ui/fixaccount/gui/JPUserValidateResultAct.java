/*
 * Shows the result page after an account unlock (functionType 1) or a password recovery
 * (functionType 2), both read from the launch extras in initData. For either type, when an email
 * is given the page shows it with an optional info text; otherwise it shows only the unlock text.
 * The uid and type are packed into params, which every page statistics event sends.
 */
package com.pelvolin.ui.fixaccount.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.statist.PageStatistics;
import com.base.ib.utils.CommonUtils;
import com.base.ib.utils.PageStatManager;
import com.pelvolin.ui.R;

/**验证结果页（账号解锁、找回密码）
 */
public class JPUserValidateResultAct extends SwipeBackActivity {
	/**
	 * Reassigned to page_findpass_suc for functionType 2.
	 */
	private String page_name = "page_unlock_suc";
	private TextView mBackBtn;
	private TextView emailAccountTv,tvTipReset,tvUnlock;
	/**
	 * 0 when the extra is missing; values other than 1 and 2 change neither the title nor any
	 * view's visibility, so the layout defaults stay.
	 */
	private int functionType;
	private String email;
	private String info;
	private String uid;
	private String params;
	
	public static void startUserValidateResultAct(final Activity activity,int functionType, String email, String info, String uid) {
		Intent intent = new Intent(activity, JPUserValidateResultAct.class);
		intent.putExtra("function_type", functionType);
		intent.putExtra("email", email);
		intent.putExtra("info", info);
		intent.putExtra("uid", uid);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jp_user_validate_result);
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
	
	@Override
	protected void onPageStart() {
		super.onPageStart();
		PageStatManager.getInstance().onPageEvent(true, page_name, params);
	}
	
	@Override
	protected void onPageEnd() {
		super.onPageEnd();
		PageStatManager.getInstance().onPageEvent(true, page_name, params);
		PageStatistics.recordPageTime(starttime, endtime);
		PageStatManager.getInstance().onPageEvent(false, page_name, params);
	}
	
	private void initViews() {
		mBackBtn = (TextView) findViewById(R.id.validate_backBtn);
		emailAccountTv = (TextView) findViewById(R.id.email_account_tv);
		tvTipReset = (TextView) findViewById(R.id.tv_tip_reset);
		tvUnlock = (TextView) findViewById(R.id.tv_unlock);
		mBackBtn.setOnClickListener(this);
	}
	
	private void initData() {
		Intent intent = getIntent();
		functionType = intent.getIntExtra("function_type", 0);
		email = intent.getStringExtra("email");
		info = intent.getStringExtra("info");
		uid =  intent.getStringExtra("uid");
		if(functionType==1){
			getTitleBar().setTitle(R.string.account_unlock);
			if(!TextUtils.isEmpty(email)){
				tvUnlock.setVisibility(View.GONE);
				emailAccountTv.setVisibility(View.VISIBLE);
				tvTipReset.setVisibility(View.VISIBLE);
				// With no info, the tip keeps its layout text.
				if(!TextUtils.isEmpty(info)){
					tvTipReset.setText(info);
				}
				emailAccountTv.setText(email);
			}else{
				emailAccountTv.setVisibility(View.GONE);
				tvTipReset.setVisibility(View.GONE);
				tvUnlock.setVisibility(View.VISIBLE);
			}
		}else if(functionType==2){//找回密码
			getTitleBar().setTitle(R.string.findpass_title);
			page_name = "page_findpass_suc";
			if(!TextUtils.isEmpty(email)){
				tvUnlock.setVisibility(View.GONE);
				emailAccountTv.setVisibility(View.VISIBLE);
				tvTipReset.setVisibility(View.VISIBLE);
				if(!TextUtils.isEmpty(info)){
					tvTipReset.setText(info);
				}
				emailAccountTv.setText(email);
			}else{
				emailAccountTv.setVisibility(View.GONE);
				tvTipReset.setVisibility(View.GONE);
				tvUnlock.setVisibility(View.VISIBLE);
			}
		}
		// Built after the branches so it uses the final functionType; for example, uid 42 with
		// type 2 passes uid 42 and validate 2 to buildParams.
		params = CommonUtils.buildParams("uid",uid,"validate",String.valueOf(functionType));		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back text button only closes this page.
		case R.id.validate_backBtn://返回
			finish();
			break;
		default:
			break;
		}
	}
}
