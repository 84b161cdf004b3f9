package com.pelvolin.ui.moneybag.gui;

import android.os.Bundle;
import android.widget.TextView;

import com.base.ib.gui.SwipeBackActivity;
import com.pelvolin.ui.R;
import com.pelvolin.ui.moneybag.bean.PresentParticularsBean;
import com.pelvolin.ui.moneybag.iView.IPresentParticularView;
import com.pelvolin.ui.moneybag.manager.PresentParticularPresenter;
import com.pelvolin.view.ContentLayout;

/**
 * One withdrawal: amount, bank, state and time.
 */
public class PresentParticularsActivity extends SwipeBackActivity implements IPresentParticularView {
    private ContentLayout mContentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moneybag_present_particulars_activity);
        mContentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        new PresentParticularPresenter(this, getIntent().getStringExtra("trade_no"),
                getIntent().getStringExtra("paysign")).builderData();
    }

    @Override
    public SwipeBackActivity getDependType() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return mContentLayout;
    }

    @Override
    public void builderView(PresentParticularsBean bean) {
        ((TextView) findViewById(R.id.moneybag_amount)).setText(bean.getAmount());
        ((TextView) findViewById(R.id.moneybag_bankname)).setText(bean.getBankname());
        ((TextView) findViewById(R.id.moneybag_status)).setText(bean.getStatus_msg());
        ((TextView) findViewById(R.id.moneybag_time)).setText(bean.getAdd_time());
    }
}
