/*
 * Shows an order's items in a list under a tip header and lets the user abandon or submit a
 * cancellation. init binds the views and creates a ModifyOrderPresenter from the "order_no" intent
 * extra. The presenter then calls back through the IOrderModifyView methods to fill the list, the
 * tip text and the cancel reasons, and to switch the content layer. Reload and pull-refresh both
 * call presenter.loadData. Submit hands the stored reasons and the order number to the presenter's
 * cancel dialog.
 */
package com.pelvolin.ui.order.gui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelvolin.util.RxLifecycleHelper.RxActivity;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.view.listview.PullToRefreshLayout;
import com.pelvolin.view.RefreshListView;
import com.pelvolin.ui.R;
import com.pelvolin.ui.order.bean.NewOrderDetailBean;
import com.pelvolin.ui.order.bean.NewOrderItemBean;
import com.pelvolin.ui.order.iView.IOrderModifyView;
import com.pelvolin.sell.order.manager.ModifyOrderPresenter;

import java.util.ArrayList;
import java.util.List;

public class OrderModifyActivity extends RxActivity implements ContentLayout.ReloadListener, PullToRefreshLayout.RefreshListener, IOrderModifyView {

    private RefreshListView mListView;
    private TextView order_modify_tip;
    private TextView order_modify_abandon;
    private TextView order_modify_submit;

    public ContentLayout mContentLayout;
    private PullToRefreshLayout mPullToRefreshLayout;
    private ModifyOrderPresenter presenter;
    private ArrayList<NewOrderItemBean> mData;
    private OrderModifyAdapter mListAdapter;
    /**
     * Stays null until the presenter calls setReasonsList, so a submit tapped before then passes
     * null to showCancelOrderDialog.
     */
    private List<NewOrderDetailBean.CancelReasonsBean> reasons;
    private String order_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_modify);
        init();
    }

    public void init() {
        getTitleBar().setTitle("取消订单");
        mContentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        mContentLayout.setOnReloadListener(this);
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
        mPullToRefreshLayout.setOnRefreshListener(this);
        // The refresh listener is still registered, but the pull gesture is switched off here.
        mPullToRefreshLayout.setRefreshable(false);
        order_modify_abandon = (TextView) findViewById(R.id.order_modify_abandon);
        // Both buttons route to this activity's onClick, which tells them apart by view id.
        order_modify_abandon.setOnClickListener(this);
        order_modify_submit = (TextView) findViewById(R.id.order_modify_submit);
        order_modify_submit.setOnClickListener(this);

        mListView = (RefreshListView) findViewById(R.id.mListView);

        order_no = getIntent().getStringExtra("order_no");
        presenter = new ModifyOrderPresenter(this , order_no);
        mData = new ArrayList<NewOrderItemBean>();
        mListAdapter = new OrderModifyAdapter(presenter);
        mListAdapter.setmData(mData);

        // The header is added before setAdapter, which older ListView versions require for header
        // views to appear.
        View view1 = View.inflate(this, R.layout.header_order_modify, null);
        order_modify_tip = (TextView) view1.findViewById(R.id.order_modify_tip);
        mListView.addHeaderView(view1);
        mListView.setAdapter(mListAdapter);
    }

    //ReloadListener
    @Override
    public void onReload() {
        // Reload from the content layout passes true, while pull-refresh passes false.
        presenter.loadData(true);
    }

    @Override
    public void setData(List<NewOrderItemBean> mData_) {
        // The list is cleared before the new items are added, so each call replaces what is shown
        // rather than appending; reset is called on the list view between the two steps.
        mData.clear();
        mListView.reset();
        mData.addAll(mData_);
        mListAdapter.notifyDataSetChanged();
    }

    @Override
    public void setTips(String tips) {
        order_modify_tip.setText(tips);
    }

    @Override
    public void setReasonsList(List<NewOrderDetailBean.CancelReasonsBean> mData_) {
        reasons = mData_;
    }

    //OnClickListener
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.order_modify_abandon) {
            onBackPressed();
        } else if (v.getId() == R.id.order_modify_submit) {
            presenter.showCancelOrderDialog(reasons,order_no);
        }
    }

    //RefreshListener
    @Override
    public void onRefresh() {
        presenter.loadData(false);
    }

    @Override
    public void loadDataEnd() {
        mPullToRefreshLayout.finishRefresh();
    }

    //IView
    @Override
    public void setNowContentViewLayer(int nowLayer) {
        mContentLayout.setViewLayer(nowLayer);
    }

    @Override
    public RxActivity getDependType() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return mContentLayout;
    }
}
