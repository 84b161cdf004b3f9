/*
 * Shows one list of after-sales records whose kind comes from the "type" argument:
 * `TYPE_CAN_AFTERSALES` by default, or `TYPE2_HAD_AFTERSALES`. `onCreate` allocates the matching
 * backing list and builds an `AfterSalesPresenter`. `onCreateView` binds the presenter to this
 * fragment and attaches the matching adapter. The presenter then pushes pages, layers, header text
 * and empty messages back through the `APresenterView`-tagged methods, where page 1 replaces the
 * list and later pages append to it. Visibility changes reach the presenter only once the view
 * exists, so earlier hints are retried on a timer.
 */
package com.pelvolin.sell.order.gui.aftersales;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.pelvolin.sell.bean.CanAfterSalesBean;
import com.pelvolin.sell.bean.HadAfterSalesBean;
import com.pelvolin.sell.order.manager.AfterSalesPresenter;
import com.pelvolin.sell.order.net.AfterSalesNet;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.common.util.rxviewhelper.APresenterView;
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

public class AfterSalesFragment extends RxFragment implements PullToRefreshLayout.OnRefreshListener,
        ContentLayout.OnReloadListener, RefreshListView.OnLoadListener{

    private String TAG = "AfterSalesFragment";
    private ContentLayout mContentLayout;
    private AfterSalesPresenter mAfterSalesPresenter;
    private RefreshListView mListView;
    private PullToRefreshLayout mPullToRefreshLayout;
    private CanAfterSlalesListAdapter mCanAfterSlalesListAdapter;
    private HadAfterSlalesListAdapter mHadAfterSlalesListAdapter;
    /**
     * Fixed in `onCreate`. Only the list and adapter for this type are ever created; the other
     * pair stays null.
     */
    private int type;

    private List<CanAfterSalesBean> mCanAfterSalesBeanList;
    private List<HadAfterSalesBean> mHadAfterSalesBean;

    private TextView msgTextView;//提示信息
    private TextView headerTitlerView;

    /**
     * Set to true only after `init` has run in `onCreateView`. `checkIsInit` waits for it before
     * passing visibility to the presenter.
     */
    private boolean isInit = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // `getArguments` must be non-null here. A missing "type" key falls back to
        // `TYPE_CAN_AFTERSALES`.
        type = getArguments().getInt("type",AfterSalesNet.TYPE_CAN_AFTERSALES);
        if(type == AfterSalesNet.TYPE_CAN_AFTERSALES){
            mCanAfterSalesBeanList = new ArrayList<CanAfterSalesBean>();
        }else if(type == AfterSalesNet.TYPE2_HAD_AFTERSALES){//进行中售后
            mHadAfterSalesBean = new ArrayList<HadAfterSalesBean>();
        }
        mAfterSalesPresenter = new AfterSalesPresenter(type);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.sell_aftersales_fragament, null);
        init(view);
        isInit = true;
        return view;
    }

    private void init(View view) {
        mContentLayout = (ContentLayout) view.findViewById(R.id.mContentLayout);
        mListView = (RefreshListView) view.findViewById(com.pelvolin.im.R.id.jp_list);
        mPullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.mPullToRefreshLayout);
        mPullToRefreshLayout.setOnRefreshListener(this);
        mContentLayout.setOnReloadListener(this);
        mListView.setOnLoadListener(this);
        // Clears the list's end state before any page arrives, as `setViewData` does again for
        // each page 1.
        mListView.unEnd();
        //初始化空数据view
        View emptyView = View.inflate(getActivity(), R.layout.sell_aftersales_empty, null);
        msgTextView = (TextView)emptyView.findViewById(R.id.infoTextView);
        mContentLayout.setEmptyView(emptyView);

        // Binds the presenter to this fragment with the same arguments before the adapter is
        // chosen; each adapter is also given the presenter.
        mAfterSalesPresenter.blindView(this,getArguments());

        // The null checks keep an adapter that already exists instead of replacing it. Only the
        // in-progress list gets a one-line header, and its text arrives later through
        // `setHeaderTitlerViewData`.
        if(type == AfterSalesNet.TYPE_CAN_AFTERSALES && mCanAfterSlalesListAdapter == null){
            mCanAfterSlalesListAdapter = new CanAfterSlalesListAdapter(mAfterSalesPresenter);
            mCanAfterSlalesListAdapter.setmData(mCanAfterSalesBeanList);
            mListView.setAdapter(mCanAfterSlalesListAdapter);
        }else if(mHadAfterSlalesListAdapter == null && type == AfterSalesNet.TYPE2_HAD_AFTERSALES){
            // 进行中售后
            headerTitlerView = new TextView(getActivity());
            // The header is 48dp high, one line, ending in an ellipsis.
            headerTitlerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Utils.getInstance().dip2px(getActivity(),48)));
            headerTitlerView.setGravity(Gravity.CENTER);
            headerTitlerView.setTextSize(12);
            headerTitlerView.setMaxLines(1);
            headerTitlerView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            headerTitlerView.setTextColor(getResources().getColor(com.pelvolin.im.R.color.common_grey_9b));
            mListView.addHeaderView(headerTitlerView);
            mHadAfterSlalesListAdapter = new HadAfterSlalesListAdapter(mAfterSalesPresenter,getActivity());
            mHadAfterSlalesListAdapter.setmData(mHadAfterSalesBean);
            mListView.setAdapter(mHadAfterSlalesListAdapter);
        }

        // Starts on the loading layer until the presenter reports another one.
        setNowContentViewLayer(IContentLayout.LAYER_LOADING);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        checkIsInit(isVisibleToUser);
    }

    private void checkIsInit(final boolean isVisibleToUser){
        // The hint can arrive before `onCreateView`, when the presenter has no view yet. In that
        // case the check is repeated after 100 ms on the main thread until `init` is done, and the
        // retries stop when the fragment is destroyed.
        if(isInit) {
            mAfterSalesPresenter.setUserVisibleHint(isVisibleToUser);
        }else{
            JPLog.e("TAG","未初始化完成");
            Observable.timer(100, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread()).compose(this.<Long>bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            checkIsInit(isVisibleToUser);
                        }
                    });
        }
    }

    @APresenterView(tagName = "setHeaderTitlerViewData")
    public void setHeaderTitlerViewData(String data){
        // Null for `TYPE_CAN_AFTERSALES`, where no header is added, so the text is simply dropped.
        if(headerTitlerView != null) {
            headerTitlerView.setText(data);
        }
    }

    @APresenterView(tagName = "setNowContentViewLayer")
    public void setNowContentViewLayer(int nowLayer) {
        mContentLayout.setViewLayer(nowLayer);
    }

    @APresenterView(tagName = "setViewData")
    public <T> void setViewData(int type,int page, T mViewData) {
        // The `type` argument must match this fragment's own type, since only that list and
        // adapter exist, and `mViewData` must be a List of that type's beans. For example, page 1
        // with 10 items leaves 10 rows, and page 2 with 10 more leaves 20.
        if(type == AfterSalesNet.TYPE_CAN_AFTERSALES) {
            if (page == 1) {
                mCanAfterSalesBeanList.clear();
                mListView.unEnd();
            }
            mCanAfterSalesBeanList.addAll((List<CanAfterSalesBean>) mViewData);
            mCanAfterSlalesListAdapter.notifyDataSetChanged();
        }else if(type == AfterSalesNet.TYPE2_HAD_AFTERSALES){
            if (page == 1) {
                mHadAfterSalesBean.clear();
                mListView.unEnd();
            }
            mHadAfterSalesBean.addAll((List<HadAfterSalesBean>) mViewData);
            mHadAfterSlalesListAdapter.notifyDataSetChanged();
        }
    }

    @APresenterView(tagName = "loadDataEnd")
    public void loadDataEnd(boolean isFirstPage) {
        // Always stops the refresh indicator. For pages after the first it also calls `isEnd` on
        // the list, the counterpart of the `unEnd` calls made for page 1.
        mPullToRefreshLayout.onRefreshComplete();
        if (!isFirstPage)
            mListView.isEnd();
    }

    @APresenterView(tagName = "setEmptyViewInfo")
    public void setEmptyViewInfo(String msg){
        mContentLayout.setViewLayer(IContentLayout.LAYER_EMPTY);//设置为空
        // A null `msg` is shown as empty text.
        msgTextView.setText(TextUtils.isEmpty(msg)?"":msg);
    }

    @Override
    public void onRefresh() {
        // Both refresh and reload start over at page 1. Pull-to-refresh passes false and a reload
        // from the content layout passes true.
        mAfterSalesPresenter.doLoadData(1,false);
    }

    @Override
    public void onReload() {
        mAfterSalesPresenter.doLoadData(1,true);
    }

    @Override
    public void onLoad() {
        // Passes no page number, unlike the page-1 calls above; `doLoadMoreData` works out what to
        // load next.
        mAfterSalesPresenter.doLoadMoreData();
    }
}
