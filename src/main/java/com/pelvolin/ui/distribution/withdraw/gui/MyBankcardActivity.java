package com.pelvolin.ui.distribution.withdraw.gui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.base.ib.gui.SwipeBackActivity;
import com.pelvolin.lib.AppEngine;
import com.pelvolin.manager.core.CacheManager;
import com.pelvolin.ui.R;
import com.pelvolin.ui.moneybag.manager.WithDrawPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The bank cards withdrawals can go to, as the wallet last loaded them.
 */
public class MyBankcardActivity extends SwipeBackActivity {

    public static void launch() {
        Intent intent = new Intent(AppEngine.getApplication(), MyBankcardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppEngine.getApplication().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moneybag_bank_activity);
        @SuppressWarnings("unchecked")
        List<String> banks = (List<String>) CacheManager.get(WithDrawPresenter.BANK_KEY);
        ((ListView) findViewById(R.id.moneybag_bank_list)).setAdapter(
                new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, banks == null ? new ArrayList<String>() : banks));
    }
}
