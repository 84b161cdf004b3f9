/*
 * Shows the user's order list with pull-to-refresh, load-more paging, a period filter, an optional
 * notice banner, and an empty state that lists recommended goods. A shopping-bag entry view is
 * laid over the whole screen. OrderListActivityPresenter holds the logic: the activity forwards
 * refresh, paging, reload, back and button events to it, and the presenter updates the screen
 * through the methods tagged with @APresenterView. The activity and OrderListAdapter share one
 * mData list, which setViewData clears or extends before it notifies the adapter. A new intent
 * re-initialises the presenter and reloads page one.
 */
package com.pelvolin.sell.order.gui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.ui.goodslist.bean.AdapterGoodsBean;
import com.pelvolin.sell.bean.JPOrdersBean;
import com.pelvolin.sell.manager.EntryShopingBagManager;
import com.pelvolin.ui.order.manager.OrderListActivityPresenter;
import com.pelvolin.sell.order.view.OrderFilterView;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.common.util.rxviewhelper.APresenterView;
import com.pelvolin.view.NoticeView;
import com.pelvolin.ui.R;
import com.pelvolin.util.RxLifecycleHelper.RxActivity;
import com.pelvolin.util.Utils;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.view.EntryView;
import com.pelvolin.view.RefreshListView;
import com.pelvolin.ui.goodslist.gui.CustomPaintAdapter;
import com.pelvolin.view.listview.LoadListView;
import com.pelvolin.view.listview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderListActivity extends RxActivity implements
        ContentLayout.OnReloadListener,
        PullToRefreshLayout.OnRefreshListener, RefreshListView.OnLoadListener {
    /**
     * Always carries the notice header; the filter header is added later by addHeadFilterView.
     */
    private RefreshListView mListView;
    /**
     * The same instance is handed to the adapter in onCreate, so changing it here changes the
     * adapter's rows.
     */
    private ArrayList<JPOrdersBean> mData;
    private PullToRefreshLayout mPullToRefreshLayout;
    private FrameLayout mNoticeLayout;
    private ContentLayout mContentLayout;
    private NoticeView mNoticeView;
    public OrderListAdapter mListAdapter;
    private OrderFilterView mOrderFilterView;
    private TextView filterInfoTextView, empty_header_text, tipView;
    private View mHeaderView;
    private OrderListActivityPresenter mPresenter;
    private EntryShopingBagManager entry;
    private LoadListView mLoadListView;
    private View empty_header;
    private LinearLayout empty_header_layout;
    private CustomPaintAdapter mCustomPaintAdapter;

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called here, so what back does is left entirely to the
        // presenter.
        if (mPresenter != null) {
            mPresenter.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mListAdapter != null) {
            // Resets the adapter's countdown manager before teardown; the null check covers an
            // adapter that was never created.
            mListAdapter.getManger().reset();
        }
        super.onDestroy();
        // Releases the receiver registered in addShopingBagView.
        entry.unregisterReceiver();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the presenter's state, then page 1 is requested with the same
        // flag onReload uses.
        mPresenter.init(intent);
        mPresenter.doLoadData(1, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sell_order_list_new);
        // initView runs before the presenter exists; its click listeners read the mPresenter field
        // only when clicked, so they see the presenter assigned below.
        initView();
        mData = new ArrayList<JPOrdersBean>();
        mPresenter = new OrderListActivityPresenter(this, getIntent());
        mListAdapter = new OrderListAdapter(mPresenter);
        // Gives the adapter this activity's list, replacing the empty list the adapter made for
        // itself.
        mListAdapter.setmData(mData);
        mListView.setAdapter(mListAdapter);
    }

    private void initView() {
        mContentLayout = (ContentLayout) findViewById(R.id.mContentlayout);
        mListView = (RefreshListView) findViewById(R.id.mListView);
        mOrderFilterView = (OrderFilterView) findViewById(R.id.mOrderFilterView);
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
        // Connects the pull layout to the list it scrolls.
        mPullToRefreshLayout.setScroller(mListView);
        mPullToRefreshLayout.setOnRefreshListener(this);
        mContentLayout.setOnReloadListener(this);
        mListView.setOnLoadListener(this);
        // Marks the list as not at its end, so load-more can fire.
        mListView.unEnd();

        // This holder is added as the first header and stays hidden until showNotiView has text to
        // show.
        mNoticeLayout = new FrameLayout(this);
        mListView.addHeaderView(mNoticeLayout);
        mNoticeLayout.setVisibility(View.GONE);

        setEmptyView();

        addShopingBagView();
    }

    private void addShopingBagView() {
        // The bag layout is inflated without a parent and then added over the content at full
        // width and height.
        View entryView = LayoutInflater.from(this).inflate(R.layout.jp_entry_layout, null);
        EntryView entryLy = (EntryView) entryView.findViewById(R.id.user_favor_entry);
        entry = new EntryShopingBagManager(this, entryLy);
        // Paired with unregisterReceiver in onDestroy.
        entry.registerReceiver();
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addContentView(entryView, lp);
    }

    private void setEmptyView() {
        // The empty state combines a filter header, the anchor for its filter popup, and a
        // LoadListView whose header carries the tip text and a go button.
        ViewGroup emptyView = (ViewGroup) View.inflate(this, R.layout.base_orderlist_empty, null);
        empty_header_layout = (LinearLayout) emptyView.findViewById(R.id.empty_header_layout);
        mLoadListView = (LoadListView) emptyView.findViewById(R.id.mLoadListView);
        View headerView = View.inflate(this, R.layout.base_orderlist_empty_header, null);
        mLoadListView.addHeaderView(headerView);
        TextView new_go = (TextView) headerView.findViewById(R.id.new_go);
        empty_header = emptyView.findViewById(R.id.empty_header);
        empty_header_text = (TextView) empty_header.findViewById(R.id.sell_order_list_head_text);
        final View empty_view = emptyView.findViewById(R.id.empty_view);
        final OrderFilterView empty_mOrderFilterView = (OrderFilterView) emptyView.findViewById(R.id.empty_mOrderFilterView);
        new_go.setVisibility(View.VISIBLE);
        new_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.clickGoButton();
            }
        });
        tipView = (TextView) headerView.findViewById(R.id.tv_main);
        empty_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty state has its own filter view, anchored to empty_view rather than the
                // list's filter.
                empty_mOrderFilterView.showPopupWin(mPresenter, empty_view);
            }
        });
        mContentLayout.setEmptyView(emptyView);

        // Starts with an empty goods list, which setRecommendGoods fills later.
        mCustomPaintAdapter = new CustomPaintAdapter(this, new ArrayList<AdapterGoodsBean>());
        mLoadListView.setDividerHeight(0);
        // The recommendation list is marked as ended and its footer hidden, so it never pages.
        mLoadListView.isEnd();
        mLoadListView.hideFooter();
        mLoadListView.setAdapter(mCustomPaintAdapter);
    }

    @APresenterView(tagName = "setEmptyViewHeaderShow")
    public void setEmptyViewHeaderShow(String screen) {
        // Only the value "0" shows the empty-state filter header; any other value hides it.
        if (screen.equals("0")) {
            empty_header_layout.setVisibility(View.VISIBLE);
        } else {
            empty_header_layout.setVisibility(View.GONE);
        }
    }

    @APresenterView(tagName = "setRecommendGoods")
    public void setRecommendGoods(List<AdapterGoodsBean> list) {
        // The background colour is applied when the goods arrive, together with the new list.
        mLoadListView.setBackgroundColor(getResources().getColor(com.pelvolin.im.R.color.common_bgcolor));
        mCustomPaintAdapter.setList(list);
    }

    @Override
    public void onLoad() {
        // Paging past the loaded rows asks the presenter for the next page.
        mPresenter.doLoadMoreData();
    }

    @Override
    public void onReload() {
        // Reload from an error or empty layer requests page 1 with flag true.
        mPresenter.doLoadData(1, true);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh also requests page 1, but with flag false.
        mPresenter.doLoadData(1, false);
    }

    /**
     * 设置头部标题文字
     *
     * @param titleText
     */
    @APresenterView(tagName = "setTitleText")
    public void setTitleText(String titleText) {
        getTitleBar().showCenterText(titleText);
    }

    @APresenterView(tagName = "setEmptyViewTip")
    public void setEmptyViewTip(String tip) {
        tipView.setText(tip);
    }

    /**
     * 显示运维公告
     */
    @APresenterView(tagName = "showNotiView")
    public void showNotiView(Map<String, String> map) {
        // An empty map leaves the banner and spacer exactly as they were; a map with a non-empty
        // "txt" shows the banner, and any other map hides it.
        if (map.size() != 0) {// 有配置信息
            if (!TextUtils.isEmpty(map.get("txt"))) {// 需要显示运维公告
                // The notice view is created and attached once, then reused for later updates.
                if (mNoticeView == null) {
                    mNoticeView = new NoticeView(this);
                    mNoticeLayout.addView(mNoticeView);
                }
                mNoticeLayout.setVisibility(View.VISIBLE);
                mNoticeView.setData(map);
                mNoticeView.setStatisticalMark("click_temai_orderlist_notice");
                // The filter view's spacer follows the banner's visibility.
                mOrderFilterView.mSpace.setVisibility(View.VISIBLE);
            } else {
                mNoticeLayout.setVisibility(View.GONE);
                mOrderFilterView.mSpace.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置淘宝订单为可见
     */
    @APresenterView(tagName = "setTaobaoView")
    public void setTaobaoView() {
        getTitleBar().setRightText("淘宝订单", null, getResources().getColor(R.color.common_grey_4a));
        // The click goes to the presenter's Taobao handler.
        findViewById(R.id.jp_title_right_text).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPresenter.clickTaobaoOrderButton();
            }
        });
    }

    /**
     * 添加筛选按钮
     */
    @APresenterView(tagName = "addHeadFilterView")
    public void addHeadFilterView() {
        // The header is inflated and added only once; later calls do nothing.
        if (mHeaderView == null) {
            mHeaderView = LayoutInflater.from(this).inflate(R.layout.sell_order_list_headitem, null);
            filterInfoTextView = (TextView) mHeaderView.findViewById(R.id.sell_order_list_head_text);
            mListView.addHeaderView(mHeaderView);
            mHeaderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is anchored to the view with id emptyView.
                    mOrderFilterView.showPopupWin(mPresenter, findViewById(R.id.emptyView));
                }
            });
        }
    }

    @APresenterView(tagName = "setShowOrderFilterInfo")
    public void setShowOrderFilterInfo(int period) {
        // Period 1 and 2 set the same label on both headers; any other value leaves both
        // unchanged. Both text views must already exist, so addHeadFilterView and setEmptyView
        // need to have run first.
        if (period == 1) {
            filterInfoTextView.setText("近三个月订单");
            empty_header_text.setText("近三个月订单");
        } else if (period == 2) {
            filterInfoTextView.setText("历史订单");
            empty_header_text.setText("历史订单");
        }
    }

    @APresenterView(tagName = "setNowContentViewLayer")
    public void setNowContentViewLayer(int nowLayer) {
        // With no rows the loading layer is set through setViewLayer; once rows exist it goes
        // through showViewLayer instead.
        if (nowLayer == IContentLayout.LAYER_LOADING) {
            if (mData.size() == 0) {
                mContentLayout.setViewLayer(IContentLayout.LAYER_LOADING);
            } else {
                mContentLayout.showViewLayer(IContentLayout.LAYER_LOADING);
            }
        } else if (nowLayer == IContentLayout.LAYER_EMPTY) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tipView.getLayoutParams();
            // Each time the empty layer is chosen, the tip's top margin is set to 90dp, converted
            // by Utils.dip2px, before the layer is switched.
            params.topMargin = Utils.getInstance().dip2px(this, 90);
            tipView.setLayoutParams(params);
            mContentLayout.setViewLayer(nowLayer);
        } else {
            mContentLayout.setViewLayer(nowLayer);
        }
    }

    /**
     * 请求数据结束
     *
     * @param mIsFirstPage
     */
    @APresenterView(tagName = "loadDataEnd")
    public void loadDataEnd(boolean mIsFirstPage) {
        // The refresh indicator is always stopped; the list is marked as ended only when the flag
        // says this was not the first page.
        mPullToRefreshLayout.onRefreshComplete();
        if (!mIsFirstPage) {
            mListView.isEnd();
        }
    }

    @APresenterView(tagName = "setViewData")
    public void setViewData(int page, ArrayList<JPOrdersBean> mViewData, String orderListPeriod) {
        // Page 1 clears the rows, re-opens paging and resets the countdown manager; other pages
        // append. Example: page 1 with 10 orders leaves 10 rows, and page 2 with 10 more leaves
        // 20.
        if (page == 1) {
            // 清除原来的列表数据
            mData.clear();
            mListView.unEnd();
            mListAdapter.getManger().reset();
        }

        mData.addAll(mViewData);
        // Calls the adapter's notify, which refreshes the list from the shared mData.
        mListAdapter.notifyDataSetChanged();

    }

}
