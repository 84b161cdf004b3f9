/*
 * Shows a paged list of brand entries in a pull-to-refresh list, loading each page from
 * ZheKouManager with the link passed in the fragment arguments. getData starts a request for the
 * current page unless one is still running, and the shared ContentCallback fills the adapter for
 * page 1 or appends for later pages, advances the page counter and marks the end of the list. The
 * first load runs when the fragment becomes visible, or resumes while visible, and stops repeating
 * once page 1 succeeds. After that, pull-to-refresh, load-more and the reload button drive
 * requests, and a back-to-top view bound to the list is kept fed with the loaded items.
 */
package com.pelvolin.ui.goodslist.gui.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.util.JPLog;
import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.MyAsyncTask;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.callback.ContentCallback;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.manager.BaseFragment;
import com.pelvolin.ui.goodslist.bean.JPBrandsListBean;
import com.pelvolin.ui.goodslist.manager.ZheKouManager;
import com.pelvolin.view.BackToTopView;
import com.pelvolin.ui.goodslist.view.OnBackToTopBtnLinstener;
import com.pelvolin.ui.goodslist.view.presenter.BackToTopViewPersenter;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.util.JPUtils;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.view.listview.LoadListView;
import com.pelvolin.view.listview.PullToRefreshLayout;

import java.lang.reflect.Field;
import java.util.List;

public class JPBrandZkListFragment extends BaseFragment implements OnBackToTopBtnLinstener, PullToRefreshLayout.OnRefreshListener, LoadListView.OnLoadListener {

    private ContentLayout contentLayout;
    private LoadListView mListView;
    private JPBrandGridViewAdapter3 adapter;
    private ContentCallback callBack;
    private BackToTopView mBackToTopView;
    private Context mContext;
    private boolean isInit;
    private String classify;
    /**
     * Next page to request: reset to 1 by getData and advanced only after a non-empty successful
     * response.
     */
    private int page;
    /**
     * Once true, onLoad stops requesting and only re-marks the list as ended, until a reset
     * request clears it.
     */
    private boolean endlist;
    private int push_noti;
    /**
     * Last started request; getData checks its status so that only one request runs at a time.
     */
    private MyAsyncTask<Void, Void, MapBean> task;
    private String link;

    private PullToRefreshLayout mPullToRefreshLayout;
    public static long lastRefreshTime = 0;
    private String page_name = "page_tab";

    public JPBrandZkListFragment() {
        Class<Hack> c = Hack.class;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Stores the three values in the arguments bundle under the keys that onCreateView reads back.
     */
    public static final JPBrandZkListFragment newInstance(int push_noti, String classify, String link) {
        JPBrandZkListFragment mFragment = new JPBrandZkListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("push_noti", push_noti);
        bundle.putString("classify", classify);
        bundle.putString("link", link);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.jp_brandzk_list, null);
        mContext = getActivity();

        // Setting isInit before any visibility callback lets showData start the first load; it is
        // cleared only after page 1 arrives with items.
        isInit = true;
        init();

        // Arguments are read after init(), which is enough because the link is first used when
        // getData runs from a later visibility or resume callback.
        push_noti = getArguments().getInt("push_noti");
        classify = getArguments().getString("classify");
        link = getArguments().getString("link");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume and setUserVisibleHint both call showData, so the first load runs whichever
        // happens while the fragment is visible.
        if (getUserVisibleHint()) {
            showData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            showData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        JPStatistParams.getInstance().setPageInfo(true, page_name, classify);
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();

        JPStatistParams.getInstance().setPageInfo(true, page_name, classify);
        JPStatistical.getInstance().addKeyPageInfo(page_name, classify);
        StatisticAgent.onPage(starttime, endtime);
        JPStatistParams.getInstance().setPageInfo(false, page_name, classify);
    }

    private void showData() {
        // Only loads while the first page has not yet succeeded, so switching back to this tab
        // does not reload the list.
        if (isInit) {
            getData(true, true);
        }
    }

    private void init() {
        contentLayout = (ContentLayout) view.findViewById(R.id.content_layout);
        mListView = (LoadListView) view.findViewById(R.id.jp_list);
        mListView.setOnLoadListener(this);
        mPullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.mPullToRefreshLayout);
        mPullToRefreshLayout.setOnRefreshListener(this);
        if (isShowRefreshHeaderIconFromNet) {
            mPullToRefreshLayout.showHeaderIconFromNet();
        }
        initBackToTopView();
        initCallBack();
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            {
                Class<Hack> c = Hack.class;
            }

            @Override
            public void onReload() {
                getData(true, true);
            }
        });
    }

    public void initBackToTopView() {
        mBackToTopView = (BackToTopView) view.findViewById(R.id.mBackToTopView);
        mBackToTopView.setmBackToTopViewPersenter(new BackToTopViewPersenter(mBackToTopView));
        // Binds the back-to-top presenter to the list with the value 1 and the single-view
        // position mode.
        mBackToTopView.getmBackToTopViewPersenter().blindScrollView(mListView, 1, BackToTopViewPersenter.SINGLE_VIEW_POSITION);
    }

    public boolean isDoubleFreshed = false;

    private void initCallBack() {
        callBack = new ContentCallback(contentLayout) {
            {
                Class<Hack> c = Hack.class;
            }

            @Override
            public void handleResponse(String code, MapBean response) {
                // Stops the refresh indicator and passes the current page to the list before any
                // result check, so both happen even when handleCode ends the method early.
                mPullToRefreshLayout.onRefreshComplete();
                mListView.onPage(page);
                if (handleCode()) {
                    return;
                }
                if ("1000".equals(code)) {

                    List<JPBrandsListBean> goods = (List<JPBrandsListBean>) response.getOfType("goods");
                    // A has_more_page value of 1 marks the list as ended.
                    if (1 == response.getInt("has_more_page")) {
                        endlist = true;
                    }
                    if (goods == null || goods.isEmpty()) {
                        handleEmpty();
                    } else {
                        contentLayout.setViewLayer(IContentLayout.LAYER_CONTENT);
                        // For example, a refresh brings page 1 and replaces the adapter contents,
                        // so page becomes 2; the next onLoad requests page 2, which is appended,
                        // and page becomes 3.
                        if (page == 1) {
                            isInit = false;
                            mListView.unEnd();
                            // Before initListView replaces the contents, the list's end marker is
                            // cleared.
                            setSwitchLayer(false);
                            initListView(goods);

                            // The back-to-top presenter gets the total brand count and the items
                            // loaded so far.
                            mBackToTopView.getmBackToTopViewPersenter().setAllCount(response.getInt("brand_count"));
                            mBackToTopView.getmBackToTopViewPersenter().setCheckScroolData(goods);
                        } else {
                            if (page > 1) {
                                addMoreList(goods);
                            }
                        }
                        page++;

                    }

                } else if ("2002".equals(code)) {
                    handleEmpty();
                } else {
                    handleError();
                }
                // Runs after every handled code, so an ended list shows its end state even after
                // an error or empty response.
                if (endlist) {
                    mListView.isEnd();
                }

            }

            @Override
            public void handleEmpty() {
                // Ending the list before the base handling stops further load-more requests after
                // an empty page.
                endlist = true;
                super.handleEmpty();
            }

        };
    }

    private void getData(boolean isShowProgress, boolean reset) {

        // A call while the previous task is still running is dropped, for example a refresh during
        // a load-more.
        if (task == null || MyAsyncTask.Status.FINISHED.equals(task.getStatus())) {
            if (isShowProgress) {
                contentLayout.setViewLayer(IContentLayout.LAYER_LOADING);
            }
            if (reset) {
                // A reset restarts from page 1 and allows loading more again.
                page = 1;
                endlist = false;
            }
            task = ZheKouManager.requestPinPaiData(link, page, callBack);
        }
    }

    private void initListView(List<JPBrandsListBean> brandListInfos) {
        // The adapter is created once; later first-page loads replace its list and notify it
        // instead.
        if (adapter == null) {
            adapter = new JPBrandGridViewAdapter3(mContext, brandListInfos);
            mListView.setAdapter(adapter);
            if (JPUtils.getInstance().isWifi(mContext)) {
                // A preload value of 5 is set only when the device is on Wi-Fi.
                mListView.setPreLoad(5);
            }
        } else {
            adapter.setList(brandListInfos);
            adapter.notifyDataSetChanged();
        }
    }

    private void addMoreList(List<JPBrandsListBean> brandListInfos) {
        // Items are added one at a time, then the presenter gets the adapter's whole list so its
        // scroll data covers every loaded page.
        if (brandListInfos != null && adapter != null) {
            for (int i = 0; i < brandListInfos.size(); i++) {
                adapter.addMore(brandListInfos.get(i));
            }
            adapter.notifyDataSetChanged();
            mBackToTopView.getmBackToTopViewPersenter().setCheckScroolData(adapter.getList());
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void backToTopBtn() {
        if (mListView != null) {
            // From API level 11 the list scrolls smoothly to the top over 100 ms; older versions
            // jump straight to position 0.
            if (Build.VERSION.SDK_INT >= 11) {
                mListView.smoothScrollToPositionFromTop(0, 0, 100);
            } else {
                mListView.setSelection(0);
            }

        }
    }

    @Override
    public void onLoad() {
        JPLog.i(TAG, "endlist = " + endlist);
        if (!endlist) {
            // Load-more keeps the current page and shows no loading layer.
            getData(false, false);
        } else {
            mListView.isEnd();
        }
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh restarts at page 1 without the loading layer, since the pull header
        // already shows progress.
        getData(false, true);
    }

}
