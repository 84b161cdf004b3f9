/*
 * Shows the goods of an order so the user can cancel it. `init` binds the views and creates a
 * `ModifyOrderPresenter` with the order number from the intent. The presenter then sends back
 * content layers, tips, cancel reasons and order rows through the `APresenterView`-tagged methods.
 * Reload and refresh both call `presenter.loadData`: true for a reload from the content layout and
 * false for a pull-to-refresh. The submit button passes the last delivered reasons and the order
 * number to the presenter's cancel dialog, and the abandon button goes back.
 */
package com.pelvolin.sell.order.gui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.sell.bean.AssociateOrderBean;
import com.pelvolin.sell.bean.ReasonBean;
import com.pelvolin.sell.order.manager.ModifyOrderPresenter;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.common.util.rxviewhelper.APresenterView;
import com.pelvolin.ui.R;
import com.pelvolin.util.RxLifecycleHelper.RxActivity;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.view.listview.PullToRefreshLayout;

import java.util.List;

public class OrderModifyActivity extends RxActivity implements ContentLayout.OnReloadListener, PullToRefreshLayout.OnRefreshListener {
    private ModifyOrderPresenter presenter;
    private ContentLayout mContentLayout;
    private PullToRefreshLayout mPullToRefreshLayout;
    private TextView order_modify_abandon,order_modify_submit,order_modify_tip;
    private LinearLayout order_modify_goods_layout;
    /**
     * Cancel reasons as last delivered by `getResionsList`. This is null until that call arrives
     * and is handed unchanged to the cancel dialog.
     */
    private List<ReasonBean> reasons;
    /**
     * Read from the "order_no" intent extra. `getStringExtra` gives null when the extra is absent.
     */
    private String order_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_modify);
        init();
    }

    public void init(){
        getTitleBar().showCenterText("取消订单");
        order_modify_tip = (TextView) findViewById(R.id.order_modify_tip);
        mContentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        mContentLayout.setOnReloadListener(this);
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
        mPullToRefreshLayout.setOnRefreshListener(this);
        // The refresh gesture is switched off here even though the listener is set. `loadDataEnd`
        // still completes any refresh in progress.
        mPullToRefreshLayout.setRefreshable(false);
        order_modify_abandon = (TextView) findViewById(R.id.order_modify_abandon);
        // The activity itself is the click listener for both buttons, and `onClick` tells them
        // apart by view id.
        order_modify_abandon.setOnClickListener(this);
        order_modify_submit = (TextView) findViewById(R.id.order_modify_submit);
        order_modify_submit.setOnClickListener(this);
        order_modify_goods_layout = (LinearLayout) findViewById(R.id.order_modify_goods_layout);
        order_no = getIntent().getStringExtra("order_no");
        // Created last, after every view is bound, and given this activity along with the order
        // number.
        presenter = new ModifyOrderPresenter(this, order_no);
    }

    @Override
    public void onReload() {
        presenter.loadData(true);
    }

    @APresenterView(tagName = "setNowContentViewLayer")
    public void setNowContentViewLayer(int nowLayer, String msg) {
        // Switches the layer first. The error or empty text is replaced only when `msg` is
        // non-empty, so an empty `msg` keeps the layout's default text, and other layers ignore
        // `msg` entirely.
        mContentLayout.setViewLayer(nowLayer);
        if (nowLayer == IContentLayout.LAYER_SERVER_ERROR) {
            if(!TextUtils.isEmpty(msg)){
                TextView errorText = (TextView) mContentLayout.getServerErrorView().findViewById(R.id.errorText);
                errorText.setText(msg);
            }
        } else if (nowLayer == IContentLayout.LAYER_EMPTY) {
            if(!TextUtils.isEmpty(msg)){
                TextView emptyText = (TextView) mContentLayout.getEmptyView().findViewById(R.id.tv_main);
                emptyText.setText(msg);
            }
        }
    }


    @APresenterView(tagName = "setData")
    public void setData(List<AssociateOrderBean> list) {
        // Rebuilds all rows on each call. For each order it adds a status header (empty text when
        // the status bean is null), then one item view per goods entry with its index and the
        // goods count, then a footer with the pay amount. Two orders with 3 and 1 goods give 5 + 3
        // = 8 child views.
        order_modify_goods_layout.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            AssociateOrderBean bean = list.get(i);
            AssociateOrderBean.StatusBean status = bean.getBean();
            String msg = "";
            if (status!=null) {
                msg = status.getMsg();
            }
            order_modify_goods_layout.addView(presenter.getStatusView(msg,bean.getCreate_time()));
            if (bean!=null&&bean.getGoods().size()>0){
                for (int j = 0; j < bean.getGoods().size(); j++) {
                    order_modify_goods_layout.addView(presenter.getItemView(bean.getGoods().get(j),j,bean.getGoods().size()));
                }
            }else if (!bean.getGoods().isEmpty()) {
                order_modify_goods_layout.addView(presenter.getItemView(bean.getGoods().get(0),0,bean.getGoods().size()));
            }
            order_modify_goods_layout.addView(presenter.getFootView(bean.getPay_amount()));
        }
    }

    @APresenterView(tagName = "setTips")
    public void setTips(String topTips) {
        order_modify_tip.setText(topTips);
    }

    @APresenterView(tagName = "getResionsList")
    public void getResionsList(List<ReasonBean> reasons) {
        this.reasons = reasons;
    }

    @Override
    public void onClick(View v) {
        // Abandon only leaves the screen. Submit opens the presenter's cancel dialog with whatever
        // reasons have arrived so far.
        if (v.getId()==R.id.order_modify_abandon){
            onBackPressed();
        }else if (v.getId()==R.id.order_modify_submit){
            presenter.showCancelOrderDialog(reasons,order_no);
        }
    }

    @APresenterView(tagName = "showOrHideLoadView")
    public void showOrHideLoadView(boolean show){
        // Toggles only the loading view's visibility, without changing the layer set by
        // `setNowContentViewLayer`.
        if (show){
            mContentLayout.getLoadingView().setVisibility(View.VISIBLE);
        }else {
            mContentLayout.getLoadingView().setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        presenter.loadData(false);
    }

    @APresenterView(tagName = "loadDataEnd")
    public void loadDataEnd() {
        // Stops the pull-to-refresh indicator once the presenter reports that loading has
        // finished.
        mPullToRefreshLayout.onRefreshComplete();
    }
}
