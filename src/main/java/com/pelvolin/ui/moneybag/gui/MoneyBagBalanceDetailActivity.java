package com.pelvolin.ui.moneybag.gui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.util.RxLifecycleHelper.RxActivity;
import com.pelvolin.view.ContentLayout;
import android.widget.AbsListView;
import android.widget.ListView;

import com.pelvolin.ui.moneybag.bean.BalanceDetailBean;
import com.pelvolin.ui.moneybag.iView.IMoneyBagBalanceDetialView;
import com.pelvolin.ui.moneybag.manager.MoneyBagBalanceDetailPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The wallet's movements, a page at a time; reaching the end of the list loads the next page.
 */
public class MoneyBagBalanceDetailActivity extends RxActivity implements IMoneyBagBalanceDetialView {
    private ContentLayout mContentLayout;
    private TextView emptyTip;
    private MoneyBagBalanceDetailAdapter mAdapter;
    private MoneyBagBalanceDetailPresenter mPresenter;
    private boolean hasMore = true;
    private ArrayList<BalanceDetailBean.BalanceItemBean> data = new ArrayList<BalanceDetailBean.BalanceItemBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moneybag_balance_detail_activity);
        mContentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        emptyTip = (TextView) findViewById(R.id.moneybag_empty_tip);
        ListView listView = (ListView) findViewById(R.id.moneybag_detail_list);
        mAdapter = new MoneyBagBalanceDetailAdapter();
        listView.setAdapter(mAdapter);
        mPresenter = new MoneyBagBalanceDetailPresenter(this, getIntent().getStringExtra("paysign"));
        mAdapter.setmPresenter(mPresenter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (hasMore && total > 0 && first + visible >= total) {
                    hasMore = false;
                    mPresenter.doLoadMoreData();
                }
            }
        });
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
    public void setViewData(int page, List<BalanceDetailBean.BalanceItemBean> list) {
        if (page == 1) {
            data = new ArrayList<BalanceDetailBean.BalanceItemBean>();
        }
        data.addAll(list);
        mAdapter.setmData(data);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void loadDataEnd(boolean canLoadMore) {
        hasMore = canLoadMore;
    }

    @Override
    public void setEmptyViewTip(String msg) {
        emptyTip.setText(msg);
    }
}
