/*
 * Shows one goods tab as a paged list. Each request goes through ZheKouManager with the tab's link
 * and the current page, and one shared callback fills the list, builds a banner header from page
 * one's slides, and picks the content, empty or error layer. Loading starts when the fragment
 * resumes or becomes visible while isInit is still set and the host activity reports its default
 * tab ready. Pull-to-refresh, reload and scroll-to-bottom all go through getData, which lets only
 * one request run at a time. A back-to-top button is placed in the host JPMainActivity layout,
 * shown or hidden by title strings from its event bus, and removed with the view.
 */
package com.pelvolin.ui.goodslist.gui.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.pelvolin.util.JPLog;
import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.MyAsyncTask;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.callback.ContentCallback;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.goodslist.bean.AdapterGoodsBean;
import com.pelvolin.ui.goodslist.bean.SlideBean;
import com.pelvolin.ui.goodslist.gui.CustomPaintAdapter;
import com.pelvolin.ui.goodslist.manager.BannerManager;
import com.pelvolin.ui.goodslist.manager.ZheKouManager;
import com.pelvolin.view.BackToTopView;
import com.pelvolin.ui.goodslist.view.OnBackToTopBtnLinstener;
import com.pelvolin.ui.goodslist.view.presenter.BackToTopViewPersenter;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.util.ExposedData;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.manager.PerformanceStatistic;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.RxLifecycleHelper.FragmentEvent;
import com.pelvolin.util.RxLifecycleHelper.RxFragment;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.view.ParentLayout;
import com.pelvolin.view.customMagicView.MagicViewPersenter;
import com.pelvolin.view.listview.LoadListView;
import com.pelvolin.view.listview.PullListLayout;
import com.pelvolin.view.listview.PullToRefreshLayout;
import com.pelvolin.view.listview.SwitchLoadListView;

import java.lang.reflect.Field;
import java.util.List;

import rx.functions.Action1;
import rx.functions.Func1;

/**
 * List fragment for one tab. It is its own refresh, load-more, switch-tab, load-state and exposure
 * listener, so every list event comes back into getData or the statistics calls here.
 */
public class JPListFragment extends RxFragment implements
        OnBackToTopBtnLinstener, PullToRefreshLayout.OnRefreshListener,
        LoadListView.OnLoadListener, PullListLayout.OnLoadStateListener, ExposedData.OnExposureCallBack,SwitchLoadListView.OnSwitchListener {

    private boolean hasCompletedForList;//是否完成第一次数据请求加载 (网络数据+第一页列表数据)

    /**
     * Holds the list built by init; backToTop, paging and the switch callbacks all act on it.
     */
    private SwitchLoadListView mListView;
    private ParentLayout contentLayout;
    private PullListLayout mPullListLayout;
    private BackToTopView mBackToTopView;
    private View mBackToTopLayout;
    private BackToTopViewPersenter mBackToTopViewPersenter;
    /**
     * Stays null until the first page-one response with goods, so onResume and addMoreList check
     * it before use.
     */
    private CustomPaintAdapter adapter;
    private Context mContext;

    /**
     * Created only when a page-one response has slides, and set back to null when a later page one
     * has none.
     */
    private BannerManager bm;

    private String page_name = "page_tab";
    private String classify;
    private String link;
    private String server_jsonstr;
    /**
     * Number of the next page to request. getData sets it to 1 on reset, and handleResponse raises
     * it only after a page that had goods.
     */
    private int page;

    /**
     * Set in onCreateView and cleared after the first page one with goods. While it is false,
     * showData does not fetch, so visibility changes before the view exists or after content loads
     * do not reload.
     */
    private boolean isInit;
    /**
     * Once set, onLoad stops requesting and only marks the list as ended. A reset in getData
     * clears it.
     */
    private boolean endlist;

    private ContentCallback callBack;
    private MyAsyncTask<Void, Void, MapBean> task;
    private String title = "";


    public JPListFragment() {
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the support Fragment's private mChildFragmentManager field by reflection once
        // detached. A missing field or denied access is rethrown as a RuntimeException instead of
        // being ignored.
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
     * Only classify, link and title are read back in the shown code: title in onCreate, and
     * classify and link in onCreateView.
     */
    public static JPListFragment newInstance(int push_noti, String classify,
                                             String link, String title) {
        JPListFragment mFragment = new JPListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("push_noti", push_noti);
        bundle.putString("classify", classify);
        bundle.putString("link", link);
        bundle.putString("title", title);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = "JPlistfragment";
        // Defaults to an empty string. The back-to-top filter compares each bus event with this
        // title.
        title = getArguments().getString("title", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        JPLog.i(TAG, "@" + hashCode() + "onCreateView# getUserVisibleHint() = " + getUserVisibleHint());
        // Inflated without a parent, so the layout params of the root view are not applied from a
        // container.
        view = inflater.inflate(R.layout.jp_list_home, null);

        mContext = getActivity();
        // Runs before classify and link are read. That order works because nothing in init reads
        // them.
        init();

        classify = getArguments().getString("classify");
        link = getArguments().getString("link");
        // Marks the first fetch as pending. onCreateView runs again when the view is recreated, so
        // a recreated view loads again.
        isInit = true;

        return view;
    }

    /**
     * Order matters here. mListView must exist before initBackToTopView binds the scroll presenter
     * to it, and contentLayout must exist before initCallBack and addListener use it.
     */
    @SuppressWarnings("ConstantConditions")
    private void init() {
        contentLayout = (ParentLayout) view.findViewById(R.id.content_layout);

        mPullListLayout = (PullListLayout) view.findViewById(R.id.mPullListLayout);

        if (isShowRefreshHeaderIconFromNet) {
            mPullListLayout.showHeaderIconFromNet();
        }

        mListView = (SwitchLoadListView) view.findViewById(R.id.jp_list);
        mListView.setPadding(0, 0, 0, 0);
        mListView.setPullListLayout(mPullListLayout);
        mListView.setOnExposureCallBack(this);
        initBackToTopView();
        initCallBack();
        addListener();
    }

    /**
     * The button lives in the activity's jp_main_ly RelativeLayout, outside this fragment's view.
     * A new one is added on every onCreateView, and onDestroyView removes it.
     */
    private void initBackToTopView() {
        View view = View.inflate(getContext(), R.layout.jp_back_to_top_layout, null);
        mBackToTopLayout = view;
        mBackToTopView = (BackToTopView) view.findViewById(R.id.mBackToTopView);
        mBackToTopViewPersenter = new BackToTopViewPersenter(mBackToTopView);
        ViewGroup.LayoutParams params = new
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((RelativeLayout) ((JPMainActivity) getActivity()).contentView.findViewById(R.id.jp_main_ly)).addView(view, params);
        mBackToTopView.setVisibility(View.GONE);
        mBackToTopView.setmBackToTopViewPersenter(mBackToTopViewPersenter);
        // Binds the presenter to the list scroll, using a start offset of 0 and the presenter's
        // DOUBLE_VIEW_POSITION.
        mBackToTopViewPersenter.blindScrollView(mListView, 0, BackToTopViewPersenter.DOUBLE_VIEW_POSITION);

        ((JPMainActivity) getActivity()).mJpEventBus.registerType(String.class)
                .compose(this.<String>bindUntilEvent(FragmentEvent.DESTROY))
                .filter(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        // A string that differs from this tab's title hides the button and is
                        // filtered out. A matching string passes on to the subscriber, which shows
                        // the button. The subscription ends at DESTROY.
                        Boolean ret = true;
                        if (!s.equals(title)) {
                            mBackToTopView.setVisibility(View.GONE);
                            ret = false;
                        }
                        return ret;
                    }
                }).subscribe(new Action1<String>() {
            @Override
            public void call(String o) {
                mBackToTopView.setVisibility(View.VISIBLE);
            }
        });

    }


    @SuppressWarnings("ConstantConditions")
    private void addListener() {
        mPullListLayout.setOnRefreshListener(this);
        mPullListLayout.setOnLoadStateListener(this);
        mListView.setOnLoadListener(this);
        mListView.setOnSwitchListener(this);

        ((JPMainActivity) mContext).addSlidingMenuCloseListener(new SlidingMenu.OnCloseListener() {
            @Override
            public void onClose() {
                handleBannerStatue(BannerManager.STATE_SLIDINGMENU_CLOSE, true);
            }
        });
        ((JPMainActivity) mContext).addSlidingMenuOpenListener(new SlidingMenu.OnOpenListener() {
            @Override
            public void onOpen() {
                handleBannerStatue(BannerManager.STATE_SLIDINGMENU_CLOSE, false);
            }
        });
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                // Reload after an error or empty page restarts from page 1 and shows the loading
                // layer.
                getData(true, true);
            }
        });
    }

    /**
     * Does nothing until a banner exists, so lifecycle and visibility changes before the first
     * page with slides are dropped rather than queued.
     */
    private void handleBannerStatue(int state, boolean visible) {
        if (bm != null) {
            bm.handleBannerStatue(state, visible);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        JPLog.i(TAG, "@" + hashCode() + "onResume getUserVisibleHint() = " + getUserVisibleHint());
        // Only a visible fragment fetches. A hidden tab in a pager waits for
        // setUserVisibleHint(true).
        if (getUserVisibleHint()) {
            showData();
        }
        handleBannerStatue(BannerManager.STATE_ONRESUME, true);
        if (adapter != null) {
            // Redraws the existing rows without reloading the data.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        JPLog.i(TAG, "@" + hashCode() + "setUserVisibleHint = " + isVisibleToUser);
        // This may be called before onCreateView. Then isInit is still false, so showData does not
        // touch the views that are not yet created.
        if (isVisibleToUser) {
            showData();
        }
        handleBannerStatue(BannerManager.STATE_BANNER_PAGE, isVisibleToUser);
    }


    @Override
    public void onPause() {
        super.onPause();
        JPLog.i(TAG, "@" + hashCode() + "onPause getUserVisibleHint() = " + getUserVisibleHint());
        handleBannerStatue(BannerManager.STATE_ONRESUME, false);
    }


    @Override
    protected void onPageStart() {
        super.onPageStart();
        // Opens the page's statistics context. Clearing the scroll list and calling exposedData
        // then reports again the items already on screen.
        JPStatistParams.getInstance().setPageInfo(true, page_name, classify);
        if (adapter != null)
            adapter.clearScrollList();
        if(mListView != null)
            mListView.exposedData();
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        // Page info is set to true before the key page info and page report are sent, then set to
        // false to close the context. server_jsonstr is the value from the last response that had
        // content.
        JPStatistParams.getInstance().setPageInfo(true, page_name, classify);
        JPStatistical.getInstance().addKeyPageInfo(page_name, classify);
        StatisticAgent.onPage(starttime, endtime, server_jsonstr);
        JPStatistParams.getInstance().setPageInfo(false, page_name, classify);
    }

    private void showData() {
        JPLog.i(TAG, "showData isInit=" + isInit);
        // Defaults to true when the context is not a JPMainActivity, so only that activity can
        // hold back the first fetch.
        boolean isInitDefaultTab = true;
        if (mContext != null && mContext instanceof JPMainActivity) {
            JPMainActivity act = (JPMainActivity) mContext;
            isInitDefaultTab = act.isInitDefaultTab();
        }
        if (isInit && isInitDefaultTab) {
            getData(true, true);
        }
    }

    private void addMoreList(List<AdapterGoodsBean> list) {
        if (list != null && adapter != null) {
            adapter.addMore(list);
            // After appending, the presenter is given the whole list and its new size, so the
            // new-goods threshold check counts every row loaded so far.
            mBackToTopView.getmBackToTopViewPersenter().setCheckScroolData(adapter.getList());
            mBackToTopView.getmBackToTopViewPersenter().checkIsOverNewCount(adapter.getList().size());
        }
    }

    /**
     * The first call creates the adapter and sets a zero divider. Preload of 5 is set only if
     * Wi-Fi is on at that moment. Later page-one calls replace the adapter's list.
     */
    private void initListView(List<AdapterGoodsBean> list) {
        if (adapter == null) {
            adapter = new CustomPaintAdapter((Activity) mContext, list);
            mListView.setDividerHeight(0);
            mListView.setAdapter(adapter);
            adapter.setList(list);
            if (JPUtils.getInstance().isWifi(mContext)) {
                mListView.setPreLoad(5);
            }
        } else {
            adapter.setList(list);
        }
    }


    private void addH5AdGoodsBean(List<AdapterGoodsBean> list) {
        // An empty ad bean is added only when the MagicViewPersenter tab name equals this classify
        // and it allows showing. With display index 3 and 10 goods, the ad becomes row 3 and the
        // list has 11 items. With index 10 and 10 goods, nothing is added.
        if (!TextUtils.isEmpty(MagicViewPersenter.getInstance().getTabName()) && MagicViewPersenter.getInstance().getTabName().equals(classify)) {
            if (MagicViewPersenter.getInstance().canShowAdMagicView()) {
                AdapterGoodsBean goodsBean = new AdapterGoodsBean();
                goodsBean.setIsAd(true);
                if (MagicViewPersenter.getInstance().getDisplayIndex() < list.size()) {
                    list.add(MagicViewPersenter.getInstance().getDisplayIndex(), goodsBean);
                }
            }
        }
    }

    private void initCallBack() {
        callBack = new ContentCallback(contentLayout) {
            @Override
            public void handleResponse(String code, MapBean response) {
                // The performance page request is recorded only for the first response of this
                // fragment instance, whatever its outcome.
                PerformanceStatistic.getInstance().setDataFillingStartTime();
                if (!hasCompletedForList) {//第一次请求统计
                    hasCompletedForList = true;
                    PerformanceStatistic.getInstance().pageRequest(response);
                }

                // Refresh is completed and the page handed to the list before branching, so the
                // pull header closes on error and empty responses too.
                mPullListLayout.onRefreshComplete();
                mListView.onPage(page);

                if (handleCode()) {
                    contentLayout.setCheckListView(null);
                    handleError();
                    doDataCollection(false);
                } else if ("2002".equals(code)) {
                    contentLayout.setCheckListView(null);
                    handleEmpty();
                    doDataCollection(false);
                } else {
                    contentLayout.setViewLayer(IContentLayout.LAYER_CONTENT);

                    List<AdapterGoodsBean> goods = (List) response.getOfType("goods");
                    // A has_more_page value of 1 sets endlist, so the list is marked ended after
                    // this page.
                    if (1 == response.getInt("has_more_page")) {
                        endlist = true;
                    }
                    server_jsonstr = response.getString("server_jsonstr", "");

                    if (1 == response.getInt("show_next_tab")) {
                        mListView.setSupportSwitch(true);
                        mListView.setNextTabName(response.getString("show_tab_name"));
                    } else {
                        mListView.setSupportSwitch(false);
                    }

                    // Slides are applied only on page one, whether or not goods follow.
                    if (page == 1) {
                        List<SlideBean> slides = (List) response.getOfType("slides");
                        setBanner(slides);
                    }

                    // An empty goods list ends paging and shows the empty layer even on later
                    // pages, and page is not raised.
                    if (goods == null || goods.isEmpty()) {
                        endlist = true;
                        handleEmpty();
                        doDataCollection(false);
                    } else {
                        addH5AdGoodsBean(goods);
                        // Example: after a reset, page 1 replaces the list and page becomes 2. The
                        // next onLoad asks for page 2, which is appended, and page becomes 3.
                        if (page == 1) {
                            isInit = false;
                            mListView.unEnd();
                            setSwitchLayer(false);
                            initListView(goods);
                            mBackToTopView.getmBackToTopViewPersenter().setNewCount(response.getInt("new_goods_count"));
                            mBackToTopView.getmBackToTopViewPersenter().setCheckScroolData(goods);
                            mBackToTopView.getmBackToTopViewPersenter().checkIsOverNewCount(goods.size());
                            doDataCollection(true);
                        } else if (page > 1) {
                            addMoreList(goods);
                        }
                        page++;

                        // The list is registered as the checked view only after content is shown.
                        // The error and empty branches set it to null.
                        contentLayout.setCheckListView(mListView);
                    }
                }
                // Checked after every response. A request with reset clears endlist first, so an
                // ended list can page again after a refresh.
                if (endlist) {
                    mListView.isEnd();
                }
            }

            // The BannerManager and its header are created once. Later page-one slides only
            // replace its data and restart auto scroll.
            private void setBanner(List<SlideBean> slides) {
                if (slides != null && !slides.isEmpty()) {
                    if (bm == null) {
                        bm = new BannerManager(mContext, mListView);
                        mListView.addHeaderView(bm.getBannerView());
                    }
                    bm.setData(slides, true);
                    bm.autoScrollBanner();
                } else if (bm != null) {
                    mListView.removeHeaderView(bm.getBannerView());
                    bm = null;
                }
            }

        };


    }

    /**
     * A call made while the previous task is still running is dropped, including a reset from
     * refresh or reload. When a call is accepted, only reset sets page back to 1 and clears
     * endlist.
     */
    private void getData(boolean isShowProgress, boolean reset) {
        JPLog.i(TAG, "getData isShowProgress=" + isShowProgress + ", reset=" + reset);
        if (task == null || MyAsyncTask.Status.FINISHED.equals(task.getStatus())) {
            if (isShowProgress) {
                contentLayout.setViewLayer(IContentLayout.LAYER_LOADING);
            }
            if (reset) {
                page = 1;
                endlist = false;
            }
            JPLog.i(TAG, "getData requestData page=" + page);
            // The returned task is kept so that later calls can check its status and onDestroy can
            // cancel it.
            task = ZheKouManager.requestData(link, page, callBack);
        }
    }

    //点击一次返回顶部按钮时候的调用方法
    @SuppressLint("NewApi")
    @Override
    public void backToTopBtn() {
        if (mListView != null) {
            // Jumps straight to the first row, which is the banner header when one is present.
            mListView.setSelection(0);
        }
    }

    @Override
    public void onLoad() {
        // Loads the next page without the loading layer. Once paging has ended, it only marks the
        // list as ended again.
        if (!endlist) {
            getData(false, false);
        } else {
            mListView.isEnd();
        }
    }


    @Override
    public void onRefresh() {
        // Pull refresh restarts from page 1 and keeps the current layer, since the pull header
        // already shows progress.
        getData(false, true);
    }

    @Override
    public void onSwtich() {
        StatisticAgent.onEvent("click_changetab","");
        // After 500 ms the list's switch state is completed, then the host activity moves to the
        // next tab if it is a JPMainActivity.
        mListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.onSwitchComplete();
                if (null != mContext && mContext instanceof JPMainActivity) {
                    JPMainActivity act = (JPMainActivity) mContext;
                    act.switchNextTab();
                }
            }
        },500);
    }

    @Override
    public void onExposed(String data, String server_jsonstr) {
        StatisticAgent.onExposure(data, server_jsonstr);
    }

    @Override
    public void doRequest() {
        JPLog.i("", "doRequest refresh after Login");
        // Only acts once the list exists. It scrolls to the top first, then refreshes from page 1.
        if (mListView != null) {
            backToTopBtn();
            onRefresh();
        }
    }

    @Override
    public void onLoadStateChange(int flag) {
        // Passes the pull layout's load state flag on to the list's switch footer.
        mListView.updateSwitchState(flag);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The back-to-top layout sits in the activity's view tree, not in this fragment's view. It
        // has to be detached here, or each recreated view would add another copy.
        if (mBackToTopLayout != null && mBackToTopLayout.getParent() != null) {
            ((ViewGroup) mBackToTopLayout.getParent()).removeView(mBackToTopLayout);
        }
        mBackToTopLayout = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the banner's callbacks and cancels any outstanding request at destroy.
        if (bm != null) {
            bm.removeCallbacks();
        }
        if (task != null) {
            task.cancel(true);
        }
    }

    /**
     * Tells the host activity that the page has finished loading. The error and empty branches
     * pass false, and only a page-one response with goods passes true. Appended pages do not call
     * it.
     */
    private void doDataCollection(boolean isShow) {
        if (mContext instanceof JPMainActivity) {
            ((JPMainActivity) mContext).loadPageComplete(isShow);//发送页面加载完成之后的处理
        }
    }

}
