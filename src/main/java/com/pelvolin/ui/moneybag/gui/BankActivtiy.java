package com.pelvolin.ui.moneybag.gui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.base.ib.gui.SwipeBackActivity;
import com.pelvolin.manager.core.CacheManager;
import com.pelvolin.ui.R;
import com.pelvolin.ui.moneybag.manager.MoneybagRefreshManager;
import com.pelvolin.ui.moneybag.manager.WithDrawPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The banks a withdrawal can go to (kept by the withdrawal page); the one tapped is handed back on
 * the wallet's bus.
 */
public class BankActivtiy extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moneybag_bank_activity);
        ListView listView = (ListView) findViewById(R.id.moneybag_bank_list);
        @SuppressWarnings("unchecked")
        List<String> banks = (List<String>) CacheManager.get(WithDrawPresenter.BANK_KEY);
        final List<String> list = banks == null ? new ArrayList<String>() : banks;
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, list));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MoneybagRefreshManager.getInstance().getmJpEventBus().post(String.class, list.get(position));
                finish();
            }
        });
    }
}
