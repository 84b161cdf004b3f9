/*
 * Shows one order's detail page and hands all loading and actions to an
 * OrderDetailActivityPresenter. initView binds the layout's section views, and then the presenter
 * is created with this activity as its view. The presenter pushes results back through the
 * IOrderDetailView methods, chiefly setViewData, which stores the NewOrderDetailBean and passes
 * it, with the presenter, to each section view. Reload, pull-to-refresh, new intents, back presses
 * and the title bar's right button all route back into the presenter.
 */
package com.pelvolin.ui.order.gui;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvolin.ui.fragment.TitleBar;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.common.util.rxviewhelper.APresenterView;
import com.pelvolin.util.RxLifecycleHelper.RxActivity;
import com.base.ib.statist.agent.StatistAgent;
import com.base.ib.utils.CommonUtils;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.view.listview.PullToRefreshLayout;
import com.pelvolin.ui.R;
import com.pelvolin.ui.order.bean.NewOrderDetailBean;
import com.pelvolin.ui.order.iView.IOrderDetailView;
import com.pelvolin.sell.order.manager.OrderDetailActivityPresenter;
import com.pelvolin.ui.order.view.TipsView;
import com.pelvolin.ui.order.view.detail.OrderDetailAddressView;
import com.pelvolin.ui.order.view.detail.OrderDetailBottomView;
import com.pelvolin.sell.order.view.detail.OrderDetailGoodsView;
import com.pelvolin.sell.order.view.detail.OrderDetailLastView;
import com.pelvolin.sell.order.view.detail.OrderDetailStateView;
import com.pelvolin.ui.order.view.detail.PayTypeLayout;
import com.pelvolin.ui.order.view.detail.VirtualProductItemView;
import com.pelvolin.ui.start.view.NoticeBottomView;
import com.pelvolin.view.NoticeView;

import java.util.Map;

public class OrderDetailActivity extends RxActivity implements TitleBar.OnTitleBarClickListener,
        ContentLayout.ReloadListener,PullToRefreshLayout.RefreshListener,
        IOrderDetailView {
    private TipsView mTipsView;
    private NoticeView mNoticeView;
    private ScrollView mScrollView;
    private OrderDetailAddressView mOrderDetailAddressView;
    private OrderDetailStateView mOrderDetailStateView;
    private ContentLayout mContentLayout;
    private OrderDetailGoodsView mOrderDetailGoodsView;
    private OrderDetailLastView mOrderDetailLastView;
    private OrderDetailBottomView mOrderDetailBottomView;
    private PullToRefreshLayout mPullToRefreshLayout;
    private OrderDetailActivityPresenter mPresenter;
    /**
     * Last bean received from setViewData. It stays null until the first load, and
     * setNowContentViewLayer uses that to choose between a full-screen and an overlay loading
     * layer.
     */
    private NewOrderDetailBean mDetailBean;
    private PayTypeLayout mPayTypeLayout;
    private NoticeBottomView noticeBottomView;
    // 虚拟信息
    private LinearLayout virtualProductLayout;


    @Override
    public void onBackPressed() {
        if (mPresenter != null) {
            mPresenter.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sell_order_detail_new);
        StatistAgent.recordEvent("进入订单详情页");
        // Views are bound before the presenter is created, so anything the presenter calls on this
        // view finds them already set.
        initView();
        mPresenter = new OrderDetailActivityPresenter(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent on the running activity triggers a fresh load with true, the same flag that
        // onReload uses.
        mPresenter.doLoadData(true);
    }

    private void initView() {
        getTitleBar().setTitle("订单详情");

        mScrollView = (ScrollView) findViewById(R.id.mScrollView);
        mContentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        mContentLayout.setOnReloadListener(this);
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
        mPullToRefreshLayout.setOnRefreshListener(this);
        mOrderDetailStateView = (OrderDetailStateView) findViewById(R.id.mOrderDetailStateView);
        virtualProductLayout = (LinearLayout) findViewById(R.id.virtualProductLayout);
        mOrderDetailAddressView = (OrderDetailAddressView) findViewById(R.id.mOrderDetailAddressView);
        mNoticeView = (NoticeView) findViewById(R.id.notice_view);
        mTipsView = (TipsView) findViewById(R.id.sale_tips_view);
        mOrderDetailGoodsView = (OrderDetailGoodsView) findViewById(R.id.mOrderDetailGoodsView);
        mOrderDetailLastView = (OrderDetailLastView) findViewById(R.id.mOrderDetailLastView);
        mOrderDetailBottomView = (OrderDetailBottomView) findViewById(R.id.mOrderDetailBottomView);
        noticeBottomView = (NoticeBottomView) findViewById(R.id.noticeBottomView);
        mPayTypeLayout = (PayTypeLayout) findViewById(R.id.mPayTypeLayout);
    }

    @Override
    public void onReload() {
        mPresenter.doLoadData(true);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh loads with false, unlike reload and new intents. loadDataEnd later stops
        // the refresh indicator.
        mPresenter.doLoadData(false);
    }

    @Override
    public void disposeTitleBarBtn(int id) {
        if (id == R.id.jp_title_right_text) {
            // Passes the button's current text and the last detail bean. The bean is null if no
            // data has arrived yet.
            mPresenter.clickRightButton(getTitleBar().getRightTextContent(), mDetailBean);
        }
    }

    @Override
    @APresenterView(tagName = "setNowContentViewLayer")
    public void setNowContentViewLayer(int i) {
        // Before any data, loading replaces the page. Once mDetailBean is set, loading is drawn
        // over the existing content so the last detail stays visible. Every other layer replaces
        // the content.
        if (i == IContentLayout.LAYER_LOADING) {
            if (mDetailBean == null) {
                mContentLayout.setViewLayer(IContentLayout.LAYER_LOADING);
            } else {
                mContentLayout.setViewLayerOverContent(IContentLayout.LAYER_LOADING);
            }
        } else {
            mContentLayout.setViewLayer(i);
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

    /**
     * 刷新结束调用
     */
    @Override
    @APresenterView(tagName = "loadDataEnd")
    public void loadDataEnd() {
        mPullToRefreshLayout.finishRefresh();
    }

    @Override
    @APresenterView(tagName = "setTitleText")
    public void setTitleText(String btnTxt) {
        getTitleBar().setRightText(btnTxt, null,
                getResources().getColor(R.color.common_grey_33));
    }


    @Override
    @APresenterView(tagName = "setPayTime")
    public void setPayTime(String readyPayTime) {
        mOrderDetailBottomView.setPayTime(readyPayTime);
    }

    @Override
    @APresenterView(tagName = "setHeaderPayInfo")
    public void setHeaderPayInfo(String headerPayInfo) {
        mOrderDetailStateView.mOtherStateInfoTextView.setVisibility(View.VISIBLE);
        // The closing-time string resource is formatted with headerPayInfo, and then setupPayText
        // colours the pay info part.
        setupPayText(mOrderDetailStateView.mOtherStateInfoTextView,
                String.format(getBaseContext().getString(R.string.sell_order_close_time), headerPayInfo), headerPayInfo);
    }

    @Override
    @APresenterView(tagName = "setViewData")
    public void setViewData(NewOrderDetailBean orderDetailBean) {
        // Stored first because the title bar handler and setNowContentViewLayer read this field.
        mDetailBean = orderDetailBean;
        showSaleTips(mDetailBean);
        showNotiView(mDetailBean.getNoticeData());
        mOrderDetailStateView.setData(mDetailBean, mPresenter);
        if(mDetailBean.getExtra() != null &&
                mDetailBean.getExtra().chargeInfo != null && mDetailBean.getExtra().chargeInfo.size() > 0){
            virtualProductLayout.setVisibility(View.VISIBLE);
            // Cleared before refilling so repeated setViewData calls do not stack duplicate items.
            // The block is hidden when extra or chargeInfo is null or empty.
            virtualProductLayout.removeAllViews();
            for(NewOrderDetailBean.VirtualProductInfo info: mDetailBean.getExtra().chargeInfo){
                VirtualProductItemView v = new VirtualProductItemView(this);
                v.setData(info);
                virtualProductLayout.addView(v);
            }
        }else{
            virtualProductLayout.setVisibility(View.GONE);
        }
        // The address section appears only when there is a contact with a non-empty address.
        if (mDetailBean.getContact() != null &&
                !TextUtils.isEmpty(mDetailBean.getContact().getAddress())) {
            mOrderDetailAddressView.setVisibility(View.VISIBLE);
            mOrderDetailAddressView.setData(mDetailBean, mPresenter);
        } else {
            mOrderDetailAddressView.setVisibility(View.GONE);
        }
        mOrderDetailGoodsView.setData(mDetailBean, mPresenter);
        mOrderDetailLastView.setData(mDetailBean, mPresenter);
        mOrderDetailBottomView.setData(mDetailBean, mPresenter);
        mPayTypeLayout.setData(mDetailBean, mPresenter);
        noticeBottomView.setData(mDetailBean.bottomNotice);
    }

    /**
     * 滚动到底部
     */
    @Override
    @APresenterView(tagName = "scorllBottom")
    public void scorllBottom() {
        // Posted so the scroll runs after pending layout, when the content height is known. The
        // target is a fixed 285dp offset, converted to pixels by dip2px.
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                mScrollView.smoothScrollTo(0, CommonUtils.dip2px(285f));
            }
        });
    }

    /**
     * 滚动到顶部
     */
    @Override
    public void scorllTop() {
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                mScrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }


    /**
     * An empty map changes nothing and leaves the notice view as it was. A non-empty map shows the
     * view only when its txt entry is non-empty.
     */
    public void showNotiView(Map<String, String> orderNoticeBean) {

            if (orderNoticeBean.size() != 0) {

                if(!TextUtils.isEmpty(orderNoticeBean.get("txt"))){
                    mNoticeView.setVisibility(View.VISIBLE);
                    mNoticeView.setData(orderNoticeBean);
                }else{
                    mNoticeView.setVisibility(View.GONE);
                }
            }

    }

    /**
     * The tips view is shown only when the timeout message is non-empty.
     */
    public void showSaleTips(NewOrderDetailBean orderDetailBean) {
        if (!TextUtils.isEmpty(orderDetailBean.getTimeout_msg())) {
            mTipsView.setVisibility(View.VISIBLE);
            mTipsView.setData(orderDetailBean);
        } else {
            mTipsView.setVisibility(View.GONE);
        }
    }

    @Override
    public PayTypeLayout getPayTypeLayout() {
        return mPayTypeLayout;
    }

    /**
     * Colours pay_time inside text starting at a fixed offset of 6 characters. For example, a
     * pay_time of length 5 gives a span over indices 6 to 11. The text must be at least 6 plus
     * pay_time's length long or setSpan throws, and pay_time must not be null.
     */
    private void setupPayText(TextView tv, String text, String pay_time) {
        if (tv != null && !TextUtils.isEmpty(text)) {
            tv.setTextColor(getResources().getColor(R.color.common_grey));
            int length = 6;
            int start = length;
            int pay_time_end = pay_time.length() + start;
            int color = getResources().getColor(R.color.common_grey_33);
            SpannableString span = new SpannableString(text);
            span.setSpan(new ForegroundColorSpan(color), start, pay_time_end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(span);
        }
    }

}
