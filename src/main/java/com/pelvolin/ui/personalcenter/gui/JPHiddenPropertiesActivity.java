/*
 * Keeps a diagnostics screen hidden behind a text field until the fixed passphrase is typed in
 * full. It then lists login, user-group, device, version, network, region, push and channel
 * details as selectable text rows. setContentData builds each line once, appending it both to a
 * StringBuffer and to the layout through addView, so the copy button puts the same lines, in the
 * same order, on the clipboard.
 */
package com.pelvolin.ui.personalcenter.gui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvolin.lib.AppEngine;
import com.base.ib.PreferenceUtils;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.utils.ChannelUtils;
import com.base.ib.utils.CommonUtils;
import com.base.ib.utils.DeviceInfo;
import com.base.ib.utils.ToastUtils;
import com.base.ib.utils.UserInfoUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.push.manager.HuaweiPushManager;
import com.pelvolin.ui.push.manager.JPGTPushManager;
import com.pelvolin.ui.push.manager.OppoPushManager;
import com.pelvolin.ui.push.manager.VivoPushManager;

public class JPHiddenPropertiesActivity extends SwipeBackActivity {

	private LinearLayout contentLy;

	private ScrollView scrollView;

	private TextView copyBtn;

	private EditText passEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jp_hidden_properties);
		scrollView = (ScrollView) findViewById(R.id.jp_hidden_properties_scroll);
		contentLy = (LinearLayout) findViewById(R.id.jp_hidden_properties_content);
		copyBtn = (TextView) findViewById(R.id.jp_hidden_properties_copy);
		passEdit = (EditText) findViewById(R.id.jp_hidden_properties_passEdit);

		findViewById(R.id.jp_hidden_properties_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// The screen opens with the details and the copy button hidden.
		showPassEdit();

	}

	private void showPassEdit() {
		scrollView.setVisibility(View.GONE);
		copyBtn.setVisibility(View.GONE);
		passEdit.setVisibility(View.VISIBLE);
		passEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The whole field is compared on every change, so the details appear only when the
				// full text equals the constant and not on a partial match.
				if ("HIDDEN_PROPERTIES_PASSWORD".equals(s.toString())) {
					CommonUtils.hideSoftInput(passEdit);
					setContentData();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
	}

	private void setContentData() {
		scrollView.setVisibility(View.VISIBLE);
		passEdit.setVisibility(View.GONE);

		// Declared final so the copy button's listener can capture it and read the finished text
		// later.
		final StringBuffer copyInfo = new StringBuffer();
		// Clears earlier rows so that rebuilding does not duplicate them.
		contentLy.removeAllViews();

		DeviceInfo deviceInfo = DeviceInfo.getInstance();
		UserInfoUtils userInfoUtils = UserInfoUtils.getInstance(this);

		String deviceid = deviceInfo.getDeviceId();
		String loginInfo = "登录信息:deviceid{" + deviceid + "}|jpid{" + deviceInfo.getJpid() + "}|uid{" + userInfoUtils.getUid() + "}|昵称{" + userInfoUtils.getNickName()
                + "}|vip{" + userInfoUtils.getVip() + "}|vipcard{" + userInfoUtils.getVipCard() + "}";
		copyInfo.append(loginInfo);
		addView(loginInfo, false);
		copyInfo.append("\n");

		// Keys that are missing read as "", which shows as empty braces.
		String usergroupInfo = "人群信息:人群ids{" + PreferenceUtils.getString("user_group", "") + "}|分流平台{" + PreferenceUtils.getString("login_utype", "") + "}";
		copyInfo.append(usergroupInfo);
		copyInfo.append("\n");
		addView(usergroupInfo, false);

		String deviceInfomation = "设备信息:" + deviceInfo.getDeviceModel() + "|" + deviceInfo.getSystemVersion() + "|" + (deviceInfo.isRooted() ? "root" : "未root");
		copyInfo.append(deviceInfomation);
		copyInfo.append("\n");
		addView(deviceInfomation, false);

		String appVersion = "APP版本:v" + CommonUtils.getAppVersion();
		copyInfo.append(appVersion);
		copyInfo.append("\n");
		addView(appVersion, false);

		String networkInfo = "网络:" + deviceInfo.getNetworkType() + "|" + deviceInfo.getNetworkOperator();
		copyInfo.append(networkInfo);
		copyInfo.append("\n");
		addView(networkInfo, false);

		// Province and city are joined with no separator.
		String area = "所在地区:" + PreferenceUtils.getString("location_province", "") + PreferenceUtils.getString("location_city", "");
		copyInfo.append(area);
		copyInfo.append("\n");
		addView(area, false);

		String deviceNo = "设备号:" + deviceid;
		copyInfo.append(deviceNo);
		copyInfo.append("\n");
		addView(deviceNo, false);

        // At most one vendor push row is added, checked in the order Huawei, Oppo, Vivo. The first
        // one enabled wins.
        if (HuaweiPushManager.getInstance().enablePush()) {
            String coderV = "HUAWEI推送版本：v"+HuaweiPushManager.getInstance().getVersion()+"\n推送ID:"+ HuaweiPushManager.getInstance().getPushToken();
            copyInfo.append(coderV);
            copyInfo.append("\n");
            addView(coderV, false);
        }else if(OppoPushManager.getInstance().enablePush()){
            String coderV = "OPPO推送版本：v"+OppoPushManager.getInstance().getVersion()+"\n推送ID:"+ OppoPushManager.getInstance().getPushToken();
            copyInfo.append(coderV);
            copyInfo.append("\n");
            addView(coderV, false);
        }else if(VivoPushManager.getInstance().enablePush()){
            String coderV = "VIVO推送版本：v"+VivoPushManager.getInstance().getVersion()+"\n推送ID:"+ VivoPushManager.getInstance().getPushToken();
            copyInfo.append(coderV);
            copyInfo.append("\n");
            addView(coderV, false);
        }

		// The push client row that follows is added in every case, whatever vendor row came
		// before.
		String coderV = "个推推送版本：v" + JPGTPushManager.getInstance().getVersion()+"\n推送ID:"+ JPGTPushManager.getInstance().getClientId() ;
		copyInfo.append(coderV);
		copyInfo.append("\n");
		addView(coderV, false);

		String channelV = "渠道号:" + CommonUtils.getChannel() + " | " + ChannelUtils.getChannelId();
		copyInfo.append(channelV);
		copyInfo.append("\n");
		// Passing true leaves out the divider under the last row.
		addView(channelV, true);


		copyBtn.setVisibility(View.VISIBLE);
		copyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Copies the whole buffer as one plain-text clip labelled "text".
				ClipboardManager cmb = (ClipboardManager) AppEngine.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setPrimaryClip(ClipData.newPlainText("text", copyInfo.toString()));
				ToastUtils.showToast(R.string.copy_success);
			}
		});
	}

	/**
	 * Adds one selectable text row and then a divider line, unless isClearLast is true.
	 */
	private void addView(String content, boolean isClearLast) {
		TextView textView = new TextView(this);
		textView.setTextIsSelectable(true);
		textView.setTextSize(14);
		textView.setTextColor(getResources().getColor(R.color.common_grey_66));
		// 13dp of top and bottom padding, converted to pixels.
		textView.setPadding(0, CommonUtils.dip2px(13), 0, CommonUtils.dip2px(13));
		textView.setText(content);
		contentLy.addView(textView);

		if (!isClearLast) {
			View v = new View(this);
			v.setBackgroundColor(getResources().getColor(R.color.common_line));
			// The divider's thickness comes only from its minimum height of 0.67dp.
			v.setMinimumHeight(CommonUtils.dip2px(0.67f));
			contentLy.addView(v);
		}
	}
}
