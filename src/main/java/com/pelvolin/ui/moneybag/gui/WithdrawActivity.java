package com.pelvolin.ui.moneybag.gui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.util.RxLifecycleHelper.RxActivity;
import com.pelvolin.view.ContentLayout;
import android.widget.EditText;

import com.pelvolin.ui.moneybag.bean.BankListBean;
import com.pelvolin.ui.moneybag.iView.IWithDrawView;
import com.pelvolin.ui.moneybag.manager.WithDrawPresenter;

/**
 * Withdraws money from the wallet to a bank account: amount, bank (chosen on the bank list),
 * account number and holder, the branch's place, and the pay password.
 */
public class WithdrawActivity extends RxActivity implements IWithDrawView {
    private ContentLayout mContentLayout;
    private WithDrawPresenter mPresenter;
    private TextView bankView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moneybag_withdraw_activity);
        mContentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        bankView = (TextView) findViewById(R.id.withdraw_bank);
        bankView.setOnClickListener(this);
        findViewById(R.id.withdraw_submit).setOnClickListener(this);
        mPresenter = new WithDrawPresenter(this, getIntent().getStringExtra("paytype"), getIntent().getStringExtra("paysign"));
    }

    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.withdraw_bank) {
            mPresenter.clickBankButton();
        } else if (v.getId() == R.id.withdraw_submit) {
            mPresenter.clickWithDrawButton(text(R.id.withdraw_money), text(R.id.withdraw_password), bankView.getText().toString(),
                    text(R.id.withdraw_account), text(R.id.withdraw_username), text(R.id.withdraw_cdcode),
                    text(R.id.withdraw_province), text(R.id.withdraw_city));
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
    public void setViewData(BankListBean bankListBean) {
        if (!bankListBean.getBank_list().isEmpty() && bankView.getText().length() == 0) {
            bankView.setText(bankListBean.getBank_list().get(0));
        }
    }

    @Override
    public void setBankInfo(String str) {
        bankView.setText(str);
    }

    @Override
    public void showLayout(int isFailt) {
        mContentLayout.showViewLayer(isFailt);
    }
}
