package com.pelvolin.ui.moneybag.gui;

import android.os.Bundle;
import android.view.View;

import com.base.ib.gui.SwipeBackActivity;
import com.pelvolin.ui.R;

/**
 * Tells that the withdrawal could not be transferred; the money stays in the wallet.
 */
public class PticularsFailActivtiy extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moneybag_particulars_fail_activity);
        findViewById(R.id.moneybag_fail_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.moneybag_fail_ok) {
            finish();
        } else {
            super.onClick(v);
        }
    }
}
