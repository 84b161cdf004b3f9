package com.pelvolin.ui.login.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Binds a phone number to the account signed in: the phone screen with the binding purpose.
 */
public class JPBindMobileActivity extends Activity {
    /** The binding purpose of the phone and code screens. */
    private static final int TYPE_BIND = 2;

    public static void startBindMobileActivity(Activity act) {
        act.startActivity(new Intent(act, JPBindMobileActivity.class));
    }

    public static void startBindMobileActivity(Activity act, String inviteCode, String unionId) {
        act.startActivity(new Intent(act, JPBindMobileActivity.class).putExtra("invite_code", inviteCode).putExtra("union_id", unionId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.pelvolin.ui.register.gui.JPUserRegisterPhoneActivity.startUserRegisterPhoneAct(this, TYPE_BIND);
        finish();
    }
}
