package com.pelvolin.ui.goodslist.gui.category;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.MyAsyncTask;
import com.pelvolin.ui.JPSortListActivity;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.callback.ContentCallback;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.goodslist.bean.AdapterGoodsBean;
import com.pelvolin.ui.goodslist.bean.SelectSortBean;
import com.pelvolin.ui.goodslist.bean.ShareBean;
import com.pelvolin.ui.goodslist.gui.CustomPaintAdapter;
import com.pelvolin.ui.goodslist.manager.SortHelper;
import com.pelvolin.ui.goodslist.manager.ZheKouManager;
import com.pelvolin.ui.goodslist.view.OnBackToTopBtnLinstener;
import com.pelvolin.ui.goodslist.view.SelectSortTabView;
import com.pelvolin.ui.manager.BaseFragment;
import com.pelvolin.ui.start.manager.TabRefreshManager;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.view.listview.LoadListView;
import com.pelvolin.view.listview.PullToRefreshLayout;

import java.util.List;

/**
 * One list of a sort list screen: the goods of a link, page after page, in the order of its sort
 * tabs and with the screen's filter (fitperson). A pull refreshes it from the first page.
 */
public class JPSortListFragment extends BaseFragment implements OnBackToTopBtnLinstener,
        PullToRefreshLayout.OnRefreshListener, LoadListView.OnLoadListener, SelectSortTabView.OnTabClickListener {

    private String link;
    private String classify;

    private ContentLayout contentLayout;
    private PullToRefreshLayout refreshLayout;
    private LoadListView listView;
    private CustomPaintAdapter adapter;
    private SelectSortTabView sortTabView;
    private List<SelectSortBean> sortTabs;

    private ContentCallback callBack;
    private MyAsyncTask<Void, Void, MapBean> task;
    private int page = 1;
    private int mSort;
    private int fitperson;
    private boolean endlist;
    private ShareBean shareBean;

    public JPSortListFragment() {
    }

    public static JPSortListFragment newInstance(String link, int push_noti, String classify) {
        return newInstance(link, push_noti, false, classify);
    }

    /**
     * isSub: the list sits in a sub-category pager.
     */
    public static JPSortListFragment newInstance(String link, int push_noti, boolean isSub, String classify) {
        JPSortListFragment fragment = new JPSortListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("link", link);
        bundle.putInt("push_noti", push_noti);
        bundle.putBoolean("isSub", isSub);
        bundle.putString("classify", classify);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.jp_brandzk_list, container, false);
        link = getArguments().getString("link");
        classify = getArguments().getString("classify");
        if (getActivity() instanceof JPSortListActivity) {
            fitperson = ((JPSortListActivity) getActivity()).getFilperson();
        }

        contentLayout = (ContentLayout) view.findViewById(R.id.content_layout);
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.mPullToRefreshLayout);
        listView = (LoadListView) view.findViewById(R.id.jp_list);
        refreshLayout.setOnRefreshListener(this);
        listView.setOnLoadListener(this);
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                load(true, true);
            }
        });
        initCallBack();
        TabRefreshManager.getManager().registerTabFragment(classify, this);
        load(true, true);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        TabRefreshManager.getManager().unregisterTabFragment(classify);
        if (task != null) {
            task.cancel(true);
        }
    }

    private void initCallBack() {
        callBack = new ContentCallback(contentLayout) {
            @Override
            @SuppressWarnings("unchecked")
            public void handleResponse(String code, MapBean response) {
                refreshLayout.onRefreshComplete();
                listView.onPage(page);
                if (handleCode()) {
                    return;
                }
                if ("1000".equals(code)) {
                    List<AdapterGoodsBean> goods = (List<AdapterGoodsBean>) response.getOfType("goods");
                    // has_more_page 1 marks the last page
                    endlist = 1 == response.getInt("has_more_page");
                    if (page == 1) {
                        shareBean = (ShareBean) response.getOfType("share_info");
                        showSortTabs((List<SelectSortBean>) response.getOfType("sort_tabs"));
                    }
                    if (goods == null || goods.isEmpty()) {
                        if (page == 1) {
                            handleEmpty();
                        }
                        endlist = true;
                    } else {
                        iContentLayout.setViewLayer(IContentLayout.LAYER_CONTENT);
                        if (page == 1 || adapter == null) {
                            showList(goods);
                        } else {
                            adapter.addMore(goods);
                        }
                        page++;
                    }
                    if (endlist) {
                        listView.isEnd();
                    } else {
                        listView.unEnd();
                    }
                } else if ("2002".equals(code)) {
                    handleEmpty();
                } else {
                    handleError();
                }
            }
        };
    }

    private void showList(List<AdapterGoodsBean> goods) {
        if (adapter == null) {
            adapter = new CustomPaintAdapter(getActivity(), goods);
            listView.setDividerHeight(0);
            listView.setAdapter(adapter);
        } else {
            adapter.setList(goods);
        }
    }

    private void showSortTabs(List<SelectSortBean> tabs) {
        if (sortTabView != null || tabs == null || tabs.isEmpty()) {
            return;
        }
        sortTabs = tabs;
        mSort = SortHelper.initMsort(tabs);
        sortTabView = SortHelper.createSortTabView(tabs, getActivity());
        sortTabView.setOnTabClickListener(this);
        listView.addHeaderView(sortTabView);
    }

    /**
     * reset: from the first page.
     */
    private void load(boolean showLoading, boolean reset) {
        if (task != null && !MyAsyncTask.Status.FINISHED.equals(task.getStatus())) {
            if (!reset) {
                return;
            }
            task.cancel(true);
        }
        if (reset) {
            page = 1;
            endlist = false;
        }
        if (showLoading) {
            contentLayout.setViewLayer(IContentLayout.LAYER_LOADING);
        }
        task = ZheKouManager.requestData(link, page, mSort, fitperson, callBack);
    }

    public ShareBean getShareBean() {
        return shareBean;
    }

    /**
     * The user's group changed: the list starts again from its first page.
     */
    public void refreshOnUserTypeChange() {
        load(false, true);
    }

    @Override
    public void request(int fitperson) {
        this.fitperson = fitperson;
        load(true, true);
    }

    @Override
    public void clickSortTab(int[] typeStatus, int sortType) {
        SortHelper.statisticSortEvent(typeStatus, SortHelper.initStatesFromDefault(sortTabs), sortTabs);
        mSort = SortHelper.sumMsort(typeStatus, sortTabs);
        load(false, true);
    }

    @Override
    public void onRefresh() {
        load(false, true);
    }

    @Override
    public void onLoad() {
        if (!endlist) {
            load(false, false);
        } else {
            listView.isEnd();
        }
    }

    @Override
    public void backToTopBtn() {
        if (listView != null) {
            listView.setSelection(0);
        }
    }
}
