package com.pelvolin.ui.moneybag.gui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.util.RxLifecycleHelper.RxActivity;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.ui.moneybag.bean.SpendMoneyDetailBean;
import com.pelvolin.ui.moneybag.iView.ISpendMoneyDetailView;
import com.pelvolin.ui.moneybag.manager.SpendMoneyBagDetailPresenter;

/**
 * One wallet movement in detail.
 */
public class SpendMoneyDetailActivity extends RxActivity implements ISpendMoneyDetailView {
    private ContentLayout mContentLayout;
    private SpendMoneyBagDetailPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moneybag_spend_detail_activity);
        mContentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        findViewById(R.id.moneybag_wallet_btn).setOnClickListener(this);
        mPresenter = new SpendMoneyBagDetailPresenter(this, getIntent().getStringExtra("type"),
                getIntent().getStringExtra("trade_no"), getIntent().getStringExtra("paysign"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.moneybag_wallet_btn) {
            mPresenter.clickRightButton();
        } else {
            super.onClick(v);
        }
    }

    @Override
    public RxActivity getDependType() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return mContentLayout;
    }

    public void setNowContentViewLayer(int layer) {
        mContentLayout.setViewLayer(layer);
    }

    @Override
    public void setViewData(SpendMoneyDetailBean bean) {
        ((TextView) findViewById(R.id.moneybag_trade_msg)).setText(bean.getTrade_msg());
        ((TextView) findViewById(R.id.moneybag_amount)).setText(bean.getAmount());
        ((TextView) findViewById(R.id.moneybag_time)).setText(bean.getAdd_time());
        ((TextView) findViewById(R.id.moneybag_trade_no)).setText(bean.getTrade_no());
    }
}
