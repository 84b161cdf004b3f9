/*
 * Shows one page of the user's coupons in a pull-to-refresh list, which can also load more rows
 * and shows an empty view when there are none. MyCouponPresenter is bound to the fragment in init.
 * The methods marked with APresenterView are not called from within this class. They show results:
 * they accumulate pages in mViewData, end paging, fill the empty view, and switch the usage-rule
 * link on or off. User actions go back to the presenter: pull, reload, load-more and bus refresh
 * events load data, and taps on the rule link or the go button are passed on. isInit records
 * whether the view exists, and callbacks that can arrive earlier, such as the bus event and
 * setUserVisibleHint, wait for it or drop the work.
 */
package com.pelvolin.sell.coupon.gui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.sell.bean.CouponBean;
import com.pelvolin.sell.coupon.manager.CouponRefreshManager;
import com.pelvolin.sell.coupon.manager.MyCouponPresenter;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.common.util.rxviewhelper.APresenterView;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.RxLifecycleHelper.FragmentEvent;
import com.pelvolin.util.RxLifecycleHelper.RxFragment;
import com.pelvolin.util.Utils;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.view.RefreshListView;
import com.pelvolin.view.listview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MyCouponFragment extends RxFragment implements PullToRefreshLayout.OnRefreshListener,
        ContentLayout.OnReloadListener, RefreshListView.OnLoadListener, View.OnClickListener {
    private String TAG = "MyCouponFragment";
    private View CouponcenterViewFooterView;
    private PullToRefreshLayout mPullToRefreshLayout;
    private ContentLayout mContentLayout;

    private RefreshListView mListView;
    private AllCouponAdapter mAdapter;
    private List<CouponBean> mViewData;
    private MyCouponPresenter myCouponPresenter;
    private TextView msgTextView, ruleTextView, ruleTextView1;
    private LinearLayout counponCenterLayout;

    /**
     * Set to true once onCreateView has built the views; the bus callback and checkIsInit both
     * check it before they touch the views or the presenter.
     */
    private boolean isInit = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mViewData = new ArrayList<>();
        myCouponPresenter = new MyCouponPresenter();
        // The subscription starts in onCreate, before any view exists, which is why its callback
        // checks isInit.
        initRefreshListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.sell_my_coupon_fragament, null);
        init(view);
        isInit = true;
        return view;
    }

    public void initRefreshListener() {
        // Each Boolean posted on the coupon refresh bus reloads page 1, whatever the value; the
        // subscription ends when the fragment is destroyed.
        CouponRefreshManager.getInstance().getmJpEventBus().registerType(Boolean.class)
                .compose(this.<Boolean>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        // An event that arrives before the view is built is dropped; it is not
                        // queued.
                        if (isInit) {
                            resetListViewState();
                            myCouponPresenter.doLoadData(1, false);
                        }
                    }
                });
    }

    private void init(View view) {
        mContentLayout = (ContentLayout) view.findViewById(R.id.mContentLayout);
        mListView = (RefreshListView) view.findViewById(com.pelvolin.im.R.id.jp_list);
        mPullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.mPullToRefreshLayout);


        mPullToRefreshLayout.setCase(true);
        mPullToRefreshLayout.setOnRefreshListener(this);
        mContentLayout.setOnReloadListener(this);

        mListView.setDividerHeight(0);
        mListView.setOnLoadListener(this);
        // Clears any earlier end-of-list state so that scrolling can request more pages again.
        mListView.unEnd();
        View emptyView = View.inflate(getActivity(), R.layout.sell_mycoupon_empty, null);

        msgTextView = (TextView) emptyView.findViewById(R.id.tv_main);
        ruleTextView = (TextView) emptyView.findViewById(R.id.useRuleTextView);
        // The tag, not the view id, routes this tap in onClick; the header link built in
        // initUseRuleView uses the same tag.
        ruleTextView.setTag("useRuleTextView");
        ruleTextView.setOnClickListener(this);
        counponCenterLayout = (LinearLayout) emptyView.findViewById(R.id.counponCenterLayout);
        mContentLayout.setEmptyView(emptyView);
        emptyView.findViewById(R.id.goBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myCouponPresenter.clickGoButton();
            }
        });
        // The presenter is bound only after all the views it may update exist.
        myCouponPresenter.blindView(MyCouponFragment.this, getArguments());
        // Set to null so that initUseRuleView adds its header again to the list view inflated this
        // time; otherwise a recreated view would lack the header.
        ruleTextView1 = null;
        initUseRuleView();
        // If the view is rebuilt after data has loaded, the existing adapter and its rows are
        // attached again.
        if (mAdapter != null) {
            mListView.setAdapter(mAdapter);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        checkIsInit(isVisibleToUser);
    }

    /**
     * setUserVisibleHint can arrive before onCreateView. In that case the check is retried every
     * 100 ms on the main thread until isInit is true, and then the hint is passed to the
     * presenter.
     */
    private void checkIsInit(final boolean isVisibleToUser) {
        if (isInit) {
            myCouponPresenter.setUserVisibleHint(isVisibleToUser);
        } else {
            JPLog.e("TAG", "未初始化完成");
            // Binding to DESTROY stops the retries if the fragment is destroyed before its view is
            // ever built.
            Observable.timer(100, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread())
                    .compose(MyCouponFragment.this.<Long>bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            checkIsInit(isVisibleToUser);
                        }
                    });
        }
    }


    private void initUseRuleView() {
        if (ruleTextView1 == null) {
            LinearLayout linearLayout = new LinearLayout(getActivity());
            linearLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            ruleTextView1 = new TextView(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // A right-aligned "使用规则" link with a 12dp right margin and a 5dp bottom margin, added
            // as the list's first header.
            params.rightMargin = Utils.getInstance().dip2px(getActivity(), 12);
            params.bottomMargin = Utils.getInstance().dip2px(getActivity(), 5);
            ruleTextView1.setTextColor(getResources().getColor(com.pelvolin.im.R.color.common_grey));
            ruleTextView1.setText("使用规则");
            ruleTextView1.setGravity(Gravity.CENTER);
            linearLayout.addView(ruleTextView1, params);
            ruleTextView1.setTag("useRuleTextView");
            ruleTextView1.setOnClickListener(this);
            mListView.addHeaderView(linearLayout);
        }
    }

    @APresenterView(tagName = "initiCouponcenterView")
    public void initiCouponcenterView() {
    }

    @APresenterView(tagName = "setNowContentViewLayer")
    public void setNowContentViewLayer(int layer) {
        mContentLayout.setViewLayer(layer);
    }

    @APresenterView(tagName = "setViewData")
    public void setViewData(int page, List<CouponBean> data, int type) {
        // Page 1 replaces the rows and later pages append. For example, pages 1 and 2 with 10
        // coupons each give 20 rows, and a later page 1 with 5 coupons gives 5 rows.
        if (page == 1) {
            mViewData.clear();
        }
        mViewData.addAll(data);
        // The adapter is created on the first batch of data; only at that point does the header
        // link's visibility follow type, shown for type 0.
        if (mAdapter == null) {
            mAdapter = new AllCouponAdapter(mViewData);
            mAdapter.setMyCouponPresenter(MyCouponFragment.this, myCouponPresenter);
            ruleTextView1.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
            mListView.setAdapter(mAdapter);
        }
        mAdapter.setCouponBeans(mViewData);
        mAdapter.notifyDataSetChanged();
    }


    @APresenterView(tagName = "loadDataEnd")
    public void loadDataEnd(boolean isLimit) {
        // The pull-refresh spinner always stops; a false isLimit also marks the list as ended and
        // hides the load-more footer until resetListViewState runs.
        mPullToRefreshLayout.onRefreshComplete();
        if (!isLimit) {
            mListView.isEnd();
            mListView.getmFooterView().setViewIsShow(false);
        }
    }

    @APresenterView(tagName = "setEmptyViewInfo")
    public void setEmptyViewInfo(String couponmoreurl, String reason) {
        mContentLayout.setViewLayer(IContentLayout.LAYER_EMPTY);
        // The coupon-centre block needs both a non-empty URL and a "type" argument other than 3.
        // The arguments are read only when the URL is not empty, and then they must be non-null.
        if (!TextUtils.isEmpty(couponmoreurl) && getArguments().getInt("type") != 3) {
            msgTextView.setVisibility(View.GONE);
            counponCenterLayout.setVisibility(View.VISIBLE);
            TextView infoTextView = (TextView) counponCenterLayout.findViewById(R.id.infoTextView);
            // An empty reason falls back to a fixed prompt in each branch.
            infoTextView.setText(TextUtils.isEmpty(reason) ? "去领券中心看看" : reason);
        } else {
            msgTextView.setVisibility(View.VISIBLE);
            counponCenterLayout.setVisibility(View.GONE);
            msgTextView.setText(TextUtils.isEmpty(reason) ? "暂无优惠券～" : reason);
        }
    }


    @APresenterView(tagName = "setTypeView")
    public void setTypeView(final int type) {
        // The empty view's rule link and the header link are both shown only for type 0.
        ruleTextView.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
        if (ruleTextView1 != null) {
            // Posted to the header view's queue so the change runs after the current layout pass;
            // type 0 also gives the list a 14dp top padding, and other types remove it.
            ruleTextView1.post(new Runnable() {
                @Override
                public void run() {
                    if (type == 0) {
                        ruleTextView1.setVisibility(View.VISIBLE);
                        mListView.setPadding(0, Utils.getInstance().dip2px(getActivity(), 14), 0, 0);
                    } else {
                        ruleTextView1.setVisibility(View.GONE);
                        mListView.setPadding(0, 0, 0, 0);
                    }
                    ruleTextView1.postInvalidate();
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        resetListViewState();
        // A pull refresh passes false as the second argument, while onReload passes true; both
        // reload from page 1.
        myCouponPresenter.doLoadData(1,false);
    }

    @Override
    public void onReload() {
        resetListViewState();
        myCouponPresenter.doLoadData(1,true);
    }

    @Override
    public void onLoad() {
        myCouponPresenter.doLoadMoreData();
    }

    /**
     * Undoes what loadDataEnd did when it reached the last page, so that paging can start again
     * after a reload.
     */
    private void resetListViewState() {
        mListView.unEnd();
        mListView.getmFooterView().setViewIsShow(true);
    }

    @Override
    public void onClick(View v) {
        // The link views carry String tags. A tagged view other than the two rule links would take
        // the same path, so a new tagged view needs its own case here.
        String id = (String) v.getTag();
        if (id != null) {
            if (id.equals("useRuleTextView")) {//查看使用规则
                Controller.startActivityForUri(myCouponPresenter.ruleUrl);
            }
        }
    }


}
