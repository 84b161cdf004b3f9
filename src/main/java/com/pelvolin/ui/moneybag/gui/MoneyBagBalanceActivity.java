package com.pelvolin.ui.moneybag.gui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.util.RxLifecycleHelper.RxActivity;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.ui.moneybag.bean.BalanceBean;
import com.pelvolin.ui.moneybag.iView.IMoneyBagBalanceView;
import com.pelvolin.ui.moneybag.manager.MoneyBagBalancePresenter;

/**
 * The wallet: its balance and the part that may be withdrawn; the details and the withdrawal open
 * from here.
 */
public class MoneyBagBalanceActivity extends RxActivity implements IMoneyBagBalanceView {
    private ContentLayout mContentLayout;
    private TextView balanceView;
    private TextView withdrawView;
    private MoneyBagBalancePresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moneybag_balance_activity);
        mContentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        balanceView = (TextView) findViewById(R.id.moneybag_balance);
        withdrawView = (TextView) findViewById(R.id.moneybag_withdraw_balance);
        findViewById(R.id.moneybag_detail_btn).setOnClickListener(this);
        findViewById(R.id.moneybag_withdraw_btn).setOnClickListener(this);
        mPresenter = new MoneyBagBalancePresenter(this, getIntent().getStringExtra("paySign"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.moneybag_detail_btn) {
            mPresenter.clickRightButton();
        } else if (v.getId() == R.id.moneybag_withdraw_btn) {
            mPresenter.clickWithDrawButton();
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
    public void showNowContentViewLayer(int layer) {
        mContentLayout.showViewLayer(layer);
    }

    @Override
    public void setViewData(BalanceBean balanceBean) {
        balanceView.setText(balanceBean.getBalance());
        withdrawView.setText(balanceBean.getWithdraw_balance());
    }
}
