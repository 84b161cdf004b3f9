package com.pelvolin.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelvolin.ui.Controller;

/**
 * "Verify another way" of the account safety check: hands the check's extras (type, backString,
 * action, token, sso_id) to the customer-service verification screen and closes.
 */
public class ExceptionSafeIdentifyActivity extends Activity {

    static final String VERIFY_SCREEN = "com.pelvolin.ui.fixaccount.gui.CustomerServiceListAct";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = Controller.createIntent(VERIFY_SCREEN);
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        Controller.startActivity(intent);
        finish();
    }
}
