package com.pelvolin.ui.login.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelvolin.ui.login.manager.JPSinaLoginUtils;

/**
 * Sign-in with another platform's account when its app is not installed (platform "sina"). The
 * platform's SDK is a stand-in here, so no account is signed in and the page closes at once.
 */
public class JPThirdLoginActivity extends Activity {

    public static void startThirdLoginAct(Activity act, String platform) {
        act.startActivity(new Intent(act, JPThirdLoginActivity.class).putExtra("platform", platform));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ("sina".equals(getIntent().getStringExtra("platform"))) {
            JPSinaLoginUtils.getInstances().loginSign(this);
        }
        finish();
    }
}
