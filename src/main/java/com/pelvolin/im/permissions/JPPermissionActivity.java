package com.pelvolin.im.permissions;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Bundle;

/**
 * Invisible screen that RXPermissionManager starts to ask the user for the permissions in the
 * extra "permissions"; the answers go back to the manager and the screen closes.
 */
public class JPPermissionActivity extends Activity {

    private static final int REQUEST_CODE = 42;

    @TargetApi(23)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            requestPermissions(getIntent().getStringArrayExtra("permissions"), REQUEST_CODE);
        }
    }

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean[] shouldShowRequestPermissionRationale = new boolean[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            shouldShowRequestPermissionRationale[i] = shouldShowRequestPermissionRationale(permissions[i]);
        }
        RXPermissionManager.getInstance(this).onRequestPermissionsResult(requestCode, permissions, grantResults,
                shouldShowRequestPermissionRationale);
        finish();
    }
}
