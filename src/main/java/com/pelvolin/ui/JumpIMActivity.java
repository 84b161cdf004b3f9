/*
 * Launches the IM chat screen and then closes itself. It copies the caller's extras onto a new
 * intent and decides whether IMActivity starts from the installed plugin package or from this app.
 * It attaches a ConfigureBean, built from JPAPP's user fields and the config, user and utility
 * singletons, under the extra key "userbean", and then starts the intent. The activity never shows
 * a layout of its own, and finish runs after the launch attempt whether it succeeded or threw.
 */
package com.pelvolin.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.pelvolin.call.manager.FloatWindowManager;
import com.pelvolin.im.ConfigureBean;
import com.pelvolin.manager.core.PreferencesManager;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.UserPrefs;
import com.pelvolin.util.Utils;
import com.morgoo.droidplugin.pm.PluginManager;

/**
 * 跳转到IM 先查看有没有安装插件
 */
public class JumpIMActivity extends Activity {

	private static final String TAG = "JumpIMActivity";

	public static final String PACKAGE_NAME = "com.pelvolin.imapp";

	public static final String MAIN_ACTIVITY = "com.pelvolin.im.ui.chat.gui.IMActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Every extra from the launching intent is forwarded unchanged, so the IM screen sees the
		// same parameters; with no extras nothing is copied.
		Intent intent = new Intent();
		// 参数透传
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			intent.putExtras(bundle);
		}

		PackageInfo mIMPackageInfo = null;

		String package_disable = PreferencesManager.getString(
				"PLUGIN_DISABLE_PACKAGES", "");
		// A failed plugin lookup is only logged and leaves mIMPackageInfo null, which sends
		// control to the in-app branch below.
		try {
			mIMPackageInfo = PluginManager.getInstance().getPackageInfo(
					PACKAGE_NAME, 1);
		} catch (Exception e) {
			JPLog.i(TAG, "onCreate", e);
		}
		// Plugin mode needs both conditions: the package must have plugin info, and its name must
		// not appear anywhere in the PLUGIN_DISABLE_PACKAGES string, which defaults to empty.
		if (!package_disable.contains(PACKAGE_NAME) && mIMPackageInfo != null) {
			JPLog.i(TAG, "onCreate plugin mode");
			intent.setClassName(PACKAGE_NAME, MAIN_ACTIVITY);

			// setFlags replaces any existing flags, so only FLAG_ACTIVITY_NEW_TASK is set on the
			// plugin launch.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		} else {
			JPLog.i(TAG, "onCreate no plugin");
			intent.setClassName(this, MAIN_ACTIVITY);
		}

		ConfigureBean mUserBean = new ConfigureBean();
		mUserBean.setAvatar(JPAPP.avatarUrl);
		mUserBean.setUid(JPAPP.uid);
		mUserBean.setSign(JPAPP.sign);
		mUserBean.setUsername(JPAPP.username);
		mUserBean.setAppClient(ConfigPrefs.getInstance(this).getAppClient());
		mUserBean.setAppPlatform(ConfigPrefs.getInstance(this)
				.getAppPlatform());
		mUserBean.setMaa(ConfigPrefs.getInstance(this).getMaa());
		mUserBean.setJpTicks(ConfigPrefs.getInstance(this).getAppTicks());
		mUserBean.setJpId(ConfigPrefs.getInstance(this).getJPID());
		mUserBean.setUtm(Utils.getInstance().getUTM());
		mUserBean.setJpAppName(Utils.getInstance().getAppNameParam(this));
		mUserBean.setJpAppVersion(Utils.getInstance().getVerName(this));
		mUserBean.setJpPlatform(Utils.getInstance().getAppPlatFormParam(this));
		mUserBean.setLoginSource(UserPrefs.getInstance(this).getLoginSource());
		mUserBean.setPackagename(Utils.getInstance().getAppPackageName(this));
		mUserBean.setDeltatime(ConfigPrefs.getInstance(this).getDeltatime());

		// The bean is attached after the target is chosen, so both launch modes receive the same
		// user data.
		mUserBean.setShowPhone(FloatWindowManager.isShow());
		// 存放用户信息
		intent.putExtra("userbean", mUserBean);

		try {
			startActivity(intent);
		} catch (Exception e) {
			JPLog.i(TAG, "onCreate", e);
		}
		finish();
	}

}
