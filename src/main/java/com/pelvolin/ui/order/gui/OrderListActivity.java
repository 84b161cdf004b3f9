/*
 * Shows a paged list of orders and acts as the passive view for OrderListActivityPresenter.
 * Refresh, load-more and reload events are forwarded to the presenter, which pushes its results
 * back through the IOrderListView callbacks. Loaded items build up in mData, which the list
 * adapter shares: page 1 clears it and later pages append to it. When the content layout shows its
 * empty layer, a separate layout offers a filter header, a tip and a list of recommended goods
 * whose exposures are reported to StatisticAgent. A notice container, added as the first list
 * header, holds tip and notice views that are created on demand.
 */
package com.pelvolin.ui.order.gui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.ui.R;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.goodslist.helper.EntryHelper;
import com.pelvolin.ui.goodslist.bean.AdapterGoodsBean;
import com.pelvolin.ui.goodslist.gui.adapter.BaseGoodsAdapter;
import com.pelvolin.ui.order.bean.NewOrderDataBean;
import com.pelvolin.ui.order.bean.NewOrderItemBean;
import com.pelvolin.ui.order.iView.IOrderListView;
import com.pelvolin.ui.order.manager.OrderListActivityPresenter;
import com.pelvolin.ui.order.view.OrderFilterView;
import com.pelvolin.ui.order.view.TipsView;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.util.ExposedData;
import com.pelvolin.util.JPApiPrefs;
import com.pelvolin.util.RxLifecycleHelper.RxActivity;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.view.EntryView;
import com.pelvolin.view.NoticeView;
import com.pelvolin.view.RefreshListView;
import com.pelvolin.view.listview.LoadListView;
import com.pelvolin.view.listview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The activity is itself each listener, so callbacks from the refresh layout, the list, the
 * content layout and the exposure tracker arrive in the methods at the end of the class.
 */
public class OrderListActivity extends RxActivity implements IOrderListView, ExposedData.OnExposureCallBack, ContentLayout.OnReloadListener, RefreshListView.OnLoadListener, PullToRefreshLayout.OnRefreshListener {

    private PullToRefreshLayout mPullToRefreshLayout;
    private ContentLayout mContentLayout;
    private RefreshListView mListView;
    /**
     * Header container for mTipsView and mNoticeView; it stays GONE until one of them is shown.
     */
    private LinearLayout mNoticeLayout;
    OrderFilterView mOrderFilterView;
    private View empty_header;
    private TextView empty_header_text;
    private LoadListView mLoadListView;
    /**
     * Adapter for the empty view's recommended goods; it starts with an empty list until
     * setRecommendGoods fills it.
     */
    private BaseGoodsAdapter mCustomPaintAdapter;
    private EntryHelper entry;
    /**
     * Filter header, added to mListView at most once by addHeadFilterView.
     */
    private View mHeaderView;
    private NoticeView mNoticeView;
    private TipsView mTipsView;
    private TextView tipView;
    /**
     * Null until addHeadFilterView inflates the header, which is why setShowOrderFilterInfo checks
     * it.
     */
    private TextView filterInfoTextView;
    private LinearLayout empty_header_layout;

    public OrderListAdapter mListAdapter;
    /**
     * Given to mListAdapter by reference; setViewData changes it in place and then notifies the
     * adapter.
     */
    private ArrayList<NewOrderItemBean> mData;
    OrderListActivityPresenter mPresenter;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onBackPressed() {
        if (mPresenter != null) {
            mPresenter.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The null check covers an activity destroyed before onCreate assigned the adapter.
        if (mListAdapter != null) {
            mListAdapter.getManger().reset();
        }
        super.onDestroy();
        entry.destroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-reads the new intent and reloads page 1 with the same arguments that onReload uses.
        mPresenter.init(intent);
        mPresenter.doLoadData(1, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sell_order_list_new);

        // Views are looked up first, so they exist before the presenter is built with this
        // activity as its view.
        initView();

        mData = new ArrayList<>();
        mPresenter = new OrderListActivityPresenter(this, getIntent());

        // The adapter holds the presenter and the same mData instance, so edits in setViewData
        // appear after notifyDataSetChanged.
        mListAdapter = new OrderListAdapter(mPresenter);
        mListAdapter.setmData(mData);
        mListView.setAdapter(mListAdapter);
    }

    private void initView() {
        mContentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        mListView = (RefreshListView) findViewById(R.id.mListView);
        mOrderFilterView = (OrderFilterView) findViewById(R.id.mOrderFilterView);
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.mPullToRefreshLayout);

        mPullToRefreshLayout.setScroller(mListView);
        mPullToRefreshLayout.setOnRefreshListener(this);
        mContentLayout.setOnReloadListener(this);
        mListView.setOnLoadListener(this);
        mListView.unEnd();

        // Added before any other header, so notices and tips sit above the filter header that
        // addHeadFilterView adds later.
        mNoticeLayout = new LinearLayout(this);
        mNoticeLayout.setOrientation(LinearLayout.VERTICAL);
        mListView.addHeaderView(mNoticeLayout);
        mNoticeLayout.setVisibility(View.GONE);

        setEmptyView();

        addShopingBagView();
    }

    private void addShopingBagView() {
        // Overlay laid over the whole content with addContentView; the EntryHelper started here is
        // destroyed in onDestroy.
        View entryLayout = LayoutInflater.from(this).inflate(R.layout.jp_entry_layout, null);
        EntryView entryView = (EntryView) entryLayout.findViewById(R.id.user_favor_entry);

        entry = new EntryHelper(this, entryView);
        entry.setShowEntry(true);
        entry.start();
        addContentView(entryLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
    }

    // 空view
    private void setEmptyView() {
        // Builds the layout that mContentLayout shows on its empty layer: a filter header, plus a
        // recommended-goods list whose header holds a tip and a go button.
        ViewGroup layout = (ViewGroup) View.inflate(this, R.layout.base_orderlist_empty, null);
        empty_header_layout = (LinearLayout) layout.findViewById(R.id.empty_header_layout);

        mLoadListView = (LoadListView) layout.findViewById(R.id.mLoadListView);
        mLoadListView.setOnExposureCallBack(this);

        View header = View.inflate(this, R.layout.base_orderlist_empty_header, null);
        mLoadListView.addHeaderView(header);

        TextView new_go = (TextView) header.findViewById(R.id.new_go);
        empty_header = layout.findViewById(R.id.empty_header);
        empty_header_text = (TextView) empty_header.findViewById(R.id.sell_order_list_head_text);
        final View empty_view = layout.findViewById(R.id.empty_view);
        final OrderFilterView emptyOrderFilterView = (OrderFilterView) layout.findViewById(R.id.empty_mOrderFilterView);

        new_go.setVisibility(View.VISIBLE);
        new_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mPresenter.clickGoButton();
            }
        });

        // Filled by setEmptyViewTip.
        tipView = (TextView) header.findViewById(R.id.tv_main);

        empty_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 整体界面点击事件
                mListView.setSelection(0);
                // Scrolls the order list to the top, then drops the filter popup below the
                // empty-state anchor.
                emptyOrderFilterView.showPopupWin(mPresenter, empty_view);
            }
        });

        // Registered so that setViewLayer with LAYER_EMPTY displays this layout.
        mContentLayout.setEmptyView(layout);

        mCustomPaintAdapter = new BaseGoodsAdapter(this, new ArrayList<AdapterGoodsBean>());
        mLoadListView.setDividerHeight(0);
        // Marks the recommendation list as ended and hides its footer.
        mLoadListView.isEnd();
        mLoadListView.hideFooter();
        mLoadListView.setAdapter(mCustomPaintAdapter);
    }

    @Override
    public void setEmptyViewHeaderShow(List<NewOrderDataBean.MenuBean> object) {
        // Shows the empty-state filter header only when at least one menu entry arrives; the list
        // must not be null.
        if (object.size() != 0) {
            empty_header_layout.setVisibility(View.VISIBLE);
        } else {
            empty_header_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setRecommendGoods(List<AdapterGoodsBean> object) {
        // Replaces the adapter contents, then calls exposedDataDelay on the list whose exposure
        // callback is this activity.
        mLoadListView.setBackgroundColor(getResources().getColor(R.color.common_bgcolor));
        mCustomPaintAdapter.setList(object);
        mLoadListView.exposedDataDelay();
    }

    @Override
    public void setTitleText(String title) {
        getTitleBar().showCenterText(title);
    }

    @Override
    public void setEmptyViewTip(String object) {
        // A null or empty message falls back to the default no-orders text.
        tipView.setText(TextUtils.isEmpty(object) ? "暂无订单" : object);
    }

    @Override
    public void showTopViewTip(String itemBean) {
        // Acts only on a non-empty tip when the saved preference allows sale tips; otherwise
        // nothing changes. The TipsView is created and added once, then reused.
        if (!TextUtils.isEmpty(itemBean) && JPApiPrefs.getInstance(mContext).getIsShowOrderSaleTips()) {
            if (mTipsView == null) {
                mTipsView = new TipsView(OrderListActivity.this);
                mNoticeLayout.addView(mTipsView);
            }
            mNoticeLayout.setVisibility(View.VISIBLE);
            mTipsView.setData(itemBean);
        }
    }

    @Override
    public void showNotiView(Map<String, String> data) {
        // Three cases: a map with a non-empty "txt" shows the notice and the filter view's spacer;
        // a map whose "txt" is empty or absent, e.g. {"txt":""}, hides them; an empty map hides
        // them only if a notice view already exists. The container is hidden only while there is
        // no tips view, because both views share it.
        if (data.size() != 0) {
            if (!TextUtils.isEmpty(data.get("txt"))) {
                if (mNoticeView == null) {
                    mNoticeView = new NoticeView(OrderListActivity.this);
                    mNoticeLayout.addView(mNoticeView);
                }
                mNoticeLayout.setVisibility(View.VISIBLE);
                mNoticeView.setVisibility(View.VISIBLE);
                mNoticeView.setData(data);
                mNoticeView.setStatisticalMark("click_temai_orderlist_notice");
                mOrderFilterView.mSpace.setVisibility(View.VISIBLE);
            } else {
                if (mNoticeView != null) {
                    mNoticeView.setVisibility(View.GONE);
                }
                if (mTipsView == null) {
                    mNoticeLayout.setVisibility(View.GONE);
                }
                mOrderFilterView.mSpace.setVisibility(View.GONE);
            }
        } else {
            if (mNoticeView != null) {
                mNoticeView.setVisibility(View.GONE);
                if (mTipsView == null) {
                    mNoticeLayout.setVisibility(View.GONE);
                }
                mOrderFilterView.mSpace.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setTaobaoView() {
        getTitleBar().showCenterTextWithRight("淘宝订单", null, getResources().getColor(R.color.common_grey_4a));
        // The click handler is attached to the right-hand title text after the title is set, and
        // sends clicks to the presenter.
        findViewById(R.id.jp_title_right_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.clickTaobaoOrderButton();
            }
        });
    }

    @Override
    public void addHeadFilterView(List<NewOrderDataBean.MenuBean> data) {
        // An empty menu list changes nothing. The header is built on the first non-empty call
        // only, and its label comes from the first entry with selected equal to 1; for selected
        // flags [0,1,1] that is the second entry. Later label changes go through
        // setShowOrderFilterInfo.
        if (data.size() != 0) {
            if (mHeaderView == null) {
                mHeaderView = LayoutInflater.from(this).inflate(R.layout.sell_order_list_headitem, null);
                filterInfoTextView = (TextView) mHeaderView.findViewById(R.id.sell_order_list_head_text);
                mListView.addHeaderView(mHeaderView);
                mHeaderView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 浮动筛选点击事件
                        mOrderFilterView.showPopupWin(mPresenter, findViewById(R.id.emptyView));
                    }
                });

                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).getSelected() == 1) {
                        filterInfoTextView.setText(data.get(i).getTxt());
                        break;
                    }
                }
            }

            if (data.size() == 0) {
                mHeaderView.setVisibility(View.GONE);
            } else {
                mHeaderView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setShowOrderFilterInfo(String SHOWORDERFILTERINFO) {
        // Keeps the list header and the empty-state header showing the same filter text, skipping
        // either one if it is not yet created.
        if (filterInfoTextView != null) {
            filterInfoTextView.setText(SHOWORDERFILTERINFO);
        }
        if (empty_header_text != null) {
            empty_header_text.setText(SHOWORDERFILTERINFO);
        }
    }

    @Override
    public void setNowContentViewLayer(int layer) {
        // A loading request uses setViewLayer when no orders are listed and showViewLayer when
        // rows already exist; every other layer goes to setViewLayer.
        if (layer == IContentLayout.LAYER_LOADING) {
            if (mData.size() == 0) {
                mContentLayout.setViewLayer(IContentLayout.LAYER_LOADING);
            } else {
                mContentLayout.showViewLayer(IContentLayout.LAYER_LOADING);
            }

        } else if (layer == IContentLayout.LAYER_EMPTY) {
            mContentLayout.setViewLayer(layer);
        } else {
            mContentLayout.setViewLayer(layer);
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

    @Override
    public void loadDataEnd(boolean hadMoreData) {
        // Ends the refresh state on every result, and marks the list ended only when there are no
        // more pages; page 1 in setViewData clears that with unEnd.
        mPullToRefreshLayout.onRefreshComplete();
        if (!hadMoreData) {
            mListView.isEnd();
        }
    }

    @Override
    public void setViewData(int page, List<NewOrderItemBean> list, String message) {
        // Page 1 replaces the list: it clears mData, turns load-more back on and resets the
        // adapter manager, while other pages append. For example, page 1 with 10 items and then
        // page 2 with 10 leaves 20 rows.
        if (page == 1) {
            mData.clear();
            mListView.unEnd();
            mListAdapter.getManger().reset();
        }

        mData.addAll(list);
        mListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoad() {
        // 加载更多
        mPresenter.doLoadMoreData();
    }

    @Override
    public void onReload() {
        // Reload from the content layout asks for page 1 with true, while pull-to-refresh below
        // passes false.
        mPresenter.doLoadData(1, true);
    }

    @Override
    public void onRefresh() {
        mPresenter.doLoadData(1, false);
    }

    @Override
    public void onExposed(String pid, String frompartss) {
        // Exposures from the recommended-goods list are passed straight to the statistics agent.
        StatisticAgent.onExposure(pid, frompartss);
    }
}
