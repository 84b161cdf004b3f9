/*
 * A fragment that shows a paged list of goods fetched with `ZheKouManager.requestYuGaoData` for
 * the `link` argument. Results land in the `ContentCallBack` built by `initCallBack`, which fills
 * a `CustomPaintAdapter`, switches the content layout between its loading, content and empty
 * layers, and advances `page`. Loading starts from `showData` when the fragment becomes visible,
 * from pull-to-refresh and reload (both restart at page 1), and from load-more (next page). The
 * fields `page`, `endlist`, `isInit` and `task` are shared by all these paths, and only one
 * request runs at a time. Page statistics are sent when the fragment is hidden or paused while
 * visible.
 */
package com.pelvolin.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.goodslist.bean.AdapterGoodsBean;
import com.pelvolin.bean.MapBean;
import com.pelvolin.ui.goodslist.view.OnBackToTopBtnLinstener;
import com.pelvolin.ui.goodslist.manager.ZheKouManager;
import com.pelvolin.ui.goodslist.view.presenter.BackToTopViewPersenter;
import com.pelvolin.presenter.PinnedHeaderPersenter;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.JPFavorListActivity;
import com.pelvolin.ui.JPMainActivity;
import com.pelvolin.ui.R;
import com.pelvolin.ui.manager.BaseActivity;
import com.pelvolin.ui.manager.ContentCallBack;
import com.pelvolin.util.ExposedData;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.JPUmeng;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.RxLifecycleHelper.FragmentEvent;
import com.pelvolin.util.RxLifecycleHelper.RxFragment;
import com.pelvolin.util.Utils;
import com.pelvolin.view.BackToTopView;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.view.ParentLayout;
import com.pelvolin.view.PinnedHeadView;
import com.pelvolin.ui.goodslist.gui.CustomPaintAdapter;
import com.pelvolin.view.listview.LoadListView;
import com.pelvolin.view.listview.PullToRefreshLayout;

import java.lang.reflect.Field;
import java.util.List;

import rx.functions.Action1;
import rx.functions.Func1;

public class JPYuGaoListFragment extends RxFragment implements TitleBar.TitleItemClickLinstener, OnBackToTopBtnLinstener, PullToRefreshLayout.OnRefreshListener, LoadListView.OnLoadListener, ExposedData.OnExposureCallBack {
    private String link;
    private String classify;
    private ContentCallBack callBack;

    private int push_noti;

    /**
     * Page name passed to every statistics call in this fragment.
     */
    private static final String page_name_yugao = "page_tab";

    private Context mContext;
    private LoadListView mListView;
    /**
     * Becomes true when a response has `has_more_page` equal to 1 or brings no goods. Only a
     * resetting `getData` clears it, and `onLoad` stops paging while it is set.
     */
    private boolean endlist;

    private PullToRefreshLayout mPullToRefreshLayout;
    private PinnedHeadView mPinnedHeadView;
    private PinnedHeaderPersenter mPinnedHeaderPersenter;
    //头部和底部的悬浮按钮
    private BackToTopView mBackToTopView;
    private BackToTopViewPersenter mBackToTopViewPersenter;
    public static   long lastRefreshTime=0;
    public boolean isDoubleFreshed = false;
    /**
     * Taken from the latest successful response and passed to `pageStatic` when page statistics
     * are sent.
     */
    private String server_jsonstr;
    private CustomPaintAdapter adapter;
    private ParentLayout contentLayout;
    /**
     * Number of the next page to request. A reset makes it 1, and it grows by one after each
     * response that has goods.
     */
    private int page;
    /**
     * While true, `showData` fetches the first page. It is cleared once a first page with goods is
     * shown and set again on code 2002. Before `onCreateView` it keeps its default of false, so an
     * early visibility call starts no request.
     */
    private boolean isInit;
    /**
     * Recommend header added to the list on page 1 when `is_recommend` is 1. A later page-1
     * response without the flag removes it.
     */
    private View emptyHeader;
    private BaseActivity mBaseActivity;
    private String title="";


    public JPYuGaoListFragment() {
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
     * Each argument is read back later: `push_noti`, `classify` and `link` in `onCreateView`, and
     * `title` in `onCreate`.
     */
    public static final JPYuGaoListFragment newInstance(int push_noti, String classify, String link, String title) {
        JPYuGaoListFragment mFragment = new JPYuGaoListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("push_noti", push_noti);
        bundle.putString("classify", classify);
        bundle.putString("link",link);
        bundle.putString("title", title);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stores the inflated layout in the inherited `view` field, which `init` and
        // `initPinnedHeaderView` look views up in. With a null parent, the root's XML layout
        // params are ignored.
        view = inflater.inflate(R.layout.jp_yugao_list, null);
        mContext = getActivity();
        // `mBaseActivity` is set only for a `JPMainActivity` host, but `initListener` and
        // `initBackToTopView` cast `getActivity()` to `JPMainActivity` without checking.
        if(mContext instanceof JPMainActivity){
            mBaseActivity = (JPMainActivity) mContext;
        }
        isInit = true;
        init();
        // `link` is read after `init()`, which is harmless because `init()` starts no request; the
        // first `getData` comes later from `showData`, reload or refresh.
        push_noti = getArguments().getInt("push_noti", 0);
        classify = getArguments().getString("classify");
        link=getArguments().getString("link");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            JPStatistParams.getInstance().setPageInfo(true, page_name_yugao, classify);
            showData();
            if (adapter != null) {
                adapter.clearScrollList();
            }
            mListView.exposedData();
        }
        if(adapter!=null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            JPStatistParams.getInstance().setPageInfo(true, page_name_yugao, classify);
            showData();
            if (adapter != null) {
                adapter.clearScrollList();
            }
            if(mListView!=null)
               mListView.exposedData();
        } else if (!TextUtils.isEmpty(starttime)) {
            JPStatistParams.getInstance().setPageInfo(true, page_name_yugao, classify);
            JPStatistical.getInstance().addKeyPageInfo(page_name_yugao, classify);
            JPStatistical.getInstance().pageStatic(starttime, endtime, server_jsonstr);
            JPStatistParams.getInstance().setPageInfo(false, page_name_yugao, classify);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            JPStatistParams.getInstance().setPageInfo(true, page_name_yugao, classify);
            JPStatistical.getInstance().addKeyPageInfo(page_name_yugao, classify);
            JPStatistical.getInstance().pageStatic(starttime, endtime, server_jsonstr);
            JPStatistParams.getInstance().setPageInfo(false, page_name_yugao, classify);
        }
    }

    /**
     * Fetches the first page only if `isInit` is true and the host reports its default tab
     * initialized. A host other than `JPMainActivity`, or a null context, counts as initialized.
     * Once a page with goods is shown, `isInit` is false, so returning to the tab does not
     * refetch.
     */
    private void showData() {
        JPLog.i(TAG,"showData isInit="+isInit);
        boolean isInitDefaultTab = true;
        if (mContext != null && mContext instanceof JPMainActivity) {
            JPMainActivity act = (JPMainActivity) mContext;
            isInitDefaultTab = act.isInitDefaultTab();
        }
        if (isInit && isInitDefaultTab) {
            getData(true, true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPinnedHeaderPersenter = new PinnedHeaderPersenter();
        title = getArguments().getString("title", "");
    }

    private void init() {
        //找到contentLayout

        contentLayout = (ParentLayout) view.findViewById(R.id.content_layout);

        // Empty-state view for the whole layout, pushed 60dp down from the top. Its texts are
        // filled by `setEmptyView` when an empty result switches to the empty layer.
        View emptyView = View.inflate(mContext, R.layout.base_yugao_empty, null);
        View emptyLy = (View) emptyView.findViewById(R.id.yg_empty_ly);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        emptyLy.setPadding(0, Utils.getInstance().dip2px(mContext, 60), 0, 0);
        emptyLy.setLayoutParams(params);
        contentLayout.setEmptyView(emptyView);
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                // Reload after an error restarts from page 1 and shows the loading layer.
                getData(true, true);
            }
        });
        mListView = (LoadListView) view.findViewById(R.id.jp_list);
        mListView.setOnLoadListener(this);
        mListView.setOnExposureCallBack(this);
        mPullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.mPullToRefreshLayout);
        mPullToRefreshLayout.setOnRefreshListener(this);
        if(isShowRefreshHeaderIconFromNet)
            mPullToRefreshLayout.showHeaderIconFromNet();
        initBackToTopView();
        initPinnedHeaderView();
        initCallBack();
        initListener();
    }

    /**
     * Listens, until DESTROY, for `String` events on the activity's bus. The filter hides this
     * fragment's back-to-top button for any other string and passes only strings equal to `title`,
     * and the subscriber then shows the button. This only runs when `initBackToTopView` has
     * already created the button.
     */
    private void initListener() {
        if (mBackToTopView != null) {
            ((JPMainActivity) getActivity()).mJpEventBus
                    .registerType(String.class)
                    .compose(this.<String>bindUntilEvent(FragmentEvent.DESTROY))
                    .filter(new Func1<String,Boolean>() {
                        @Override
                        public Boolean call(String s) {
                            Boolean b ;
                            if (!s.equals(JPYuGaoListFragment.this.title)) {
                                b=false ;
                                mBackToTopView.setVisibility(View.GONE);
                            }else {
                                b=true;
                            }
                            return b;
                        }
                    })
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String title) {
                            mBackToTopView.setVisibility(View.VISIBLE);
                        }
                    });
        }
    }

    /**
     * Inflates the button once into the activity's `jp_main_ly`, hidden at first. Later calls only
     * rebind it to the list. All binding and counting goes through the presenter returned by
     * `getmBackToTopViewPersenter`.
     */
    public void initBackToTopView() {
        if (mBackToTopView == null) {
            View view = View.inflate(getContext(), R.layout.jp_back_to_top_layout, null);
            mBackToTopView = (BackToTopView) view.findViewById(R.id.mBackToTopView);
            mBackToTopViewPersenter = new BackToTopViewPersenter(mBackToTopView);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            RelativeLayout parentLayout = (RelativeLayout) ((JPMainActivity)getActivity()).contentView.findViewById(R.id.jp_main_ly);
            parentLayout.addView(view, params);
            mBackToTopView.setVisibility(View.GONE);
            mBackToTopView.setmBackToTopViewPersenter(new BackToTopViewPersenter(mBackToTopView));
        }
        mBackToTopView.getmBackToTopViewPersenter().blindScrollView(mListView,1,BackToTopViewPersenter.DOUBLE_VIEW_POSITION);
    }

    /**
     * Relies on `mPinnedHeaderPersenter` from `onCreate`, which runs before `onCreateView`.
     */
    public void initPinnedHeaderView() {
        mPinnedHeadView = (PinnedHeadView) view.findViewById(R.id.mPinnedHeadView);
        mPinnedHeaderPersenter.blindView(mListView, mPinnedHeadView,mPullToRefreshLayout);
    }

    private void initCallBack() {
        // Each response first ends the pull-to-refresh and passes the current `page` to the list,
        // before `page` changes. Example: page 1 returns code 1000 with 20 goods and
        // `has_more_page` 0. The list is replaced, the total is set, `page` becomes 2 and
        // `endlist` stays false, so the next `onLoad` asks for page 2.
        callBack = new ContentCallBack(contentLayout) {
            @Override
            public void handleResponse(String code, MapBean response) {
                mPullToRefreshLayout.onRefreshComplete();
                mListView.onPage(page);
                if (handleHttpCode()) {
                    return;
                }
                if ("1000".equals(code)) {
                    // `has_more_page` equal to 1 marks the list as ended.
                    List<AdapterGoodsBean> goods = (List<AdapterGoodsBean>) response.getOfType("goods");
                    if (1 == response.getInt("has_more_page")) {
                        endlist = true;
                    }
                    server_jsonstr = response.getString("server_jsonstr", "");
                    //“我的预告”页签头部推荐提示
                    if(page == 1 ) {
                        if (response.getInt("is_recommend") == 1) {
                            String msg = response.getString("msg");
                            String text = response.getString("text");
                            addRecommendHeader(msg, text);
                        }else if(emptyHeader != null){
                            mListView.removeHeaderView(emptyHeader);
                            emptyHeader = null;
                        }
                    }
                    // An empty result always ends paging, and the fixed hint replaces the response
                    // text.
                    if (goods == null || goods.isEmpty()) {
                        String msg = mMsg;
                        String text = "将喜欢的商品设置开抢提醒\n开抢前第一时间会通知你哦";
                        handleEmpty(msg, text);
                        contentLayout.setCheckListView(null);
                    } else {
                        contentLayout.setViewLayer(IContentLayout.LAYER_CONTENT);
                        if (page == 1) {
                            isInit = false;
                            mListView.unEnd();
                            // Turns off switching to the empty layer after a first page with
                            // goods. An empty later page then only ends paging and leaves the
                            // shown list in place.
                            setSwitchLayer(false);
                            initListView(goods);
                            // The pinned total and the scroll data are reset only on page 1. Later
                            // pages update the scroll data in `addMoreList`.
                            mBackToTopView.getmBackToTopViewPersenter().setAllCount(response.getInt("total_count"));
                            mBackToTopView.getmBackToTopViewPersenter().setCheckScroolData(goods);
                        } else if (page > 1) {
                            addMoreList(goods);
                        }
                        contentLayout.setCheckListView(mListView);
                        // The page counter only moves forward when goods came back, so an empty
                        // page is never skipped.
                        page++;
                    }
                } else if ("2002".equals(code)) {
                    // Code 2002 sets `isInit` again so the next `showData` refetches. It also
                    // turns layer switching back on so the empty layer appears.
                    isInit = true;
                    setSwitchLayer(true);
                    String msg = mMsg;
                    String text = response.getString("text");
                    handleEmpty(msg, text);
                    contentLayout.setCheckListView(null);
                } else {
                    handleError();
                }
                if (endlist) {
                    mListView.isEnd();
                }
            }

            // The header is inflated once and reused, and only its texts change on later
            // responses. The cast assumes `yg_empty_ly` sits in a `RelativeLayout`, and its bottom
            // margin is set to 4dp.
            private void addRecommendHeader(String msg, String text) {
                if(emptyHeader == null){
                    emptyHeader = View.inflate(mContext, R.layout.base_yugao_empty, null);
                    View emptyLy = (View) (emptyHeader.findViewById(R.id.yg_empty_ly));
                    RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams)emptyLy.getLayoutParams();
                    p.bottomMargin=(Utils.getInstance().dip2px(mContext, 4));
                    mListView.addHeaderView(emptyHeader);
                }
                setEmptyView(emptyHeader,msg,text);
            }

            // Shows the empty layer only while layer switching is on. Either way, paging stops.
            private void handleEmpty(String msg, String text) {
                endlist = true;
                if (isSwitchLayer()) {
                    getmContentLayout().setViewLayer(IContentLayout.LAYER_EMPTY);
                    setEmptyView(getmContentLayout().getEmptyView(),msg,text);
                }
            }

            // A null or empty `msg` or `text` leaves that `TextView`'s current text unchanged.
            private void setEmptyView(View emptyView, String msg, String text){

                if (!TextUtils.isEmpty(msg)) {
                    TextView yg_msg = ((TextView) emptyView.findViewById(R.id.yg_msg));
                    yg_msg.setText(msg);
                }
                if (!TextUtils.isEmpty(text)) {
                    TextView yg_text = ((TextView) emptyView.findViewById(R.id.yg_text));
                    yg_text.setText(text);
                }
            }
        };
    }

    /**
     * The last started request. `getData` uses it to allow only one request at a time.
     */
    private AsyncTask<Void, Void, MapBean> task;

    public void getData(boolean isShowProgress, boolean reset) {
        // A call made while a request is still running is dropped, including a refresh. The reset
        // is then lost too, because `page` and `endlist` are only changed inside this check.
        if (task == null || AsyncTask.Status.FINISHED.equals(task.getStatus())) {
            if (isShowProgress)contentLayout.setViewLayer(IContentLayout.LAYER_LOADING);
            if (reset) {
                page = 1;
                endlist = false;
            }
            task = ZheKouManager.requestYuGaoData(link,page, callBack);
        }
    }

    /**
     * The adapter's full list, not just the new page, becomes the back-to-top scroll data.
     */
    private void addMoreList(List<AdapterGoodsBean> list) {
        if (list != null) {
            if(adapter!=null)adapter.addMore(list);
        }
        mBackToTopView.getmBackToTopViewPersenter().setCheckScroolData(adapter.getList());
    }

    /**
     * The first call creates the adapter in list mode. With Wi-Fi it also preloads 5 items, and it
     * shares the adapter with the pinned-header presenter. Later calls swap the data and set the
     * adapter back on the list if it was removed.
     */
    private void initListView(List<AdapterGoodsBean> list) {
        if (adapter == null) {
            adapter = new CustomPaintAdapter((Activity) mContext, list);
            adapter.setIsYuGaoList(true);
            mListView.setDividerHeight(0);
            mListView.setAdapter(adapter);
            //wifi下预加载5条数据
            if(JPUtils.getInstance().isWifi(mContext)) {
                mListView.setPreLoad(5);
            }
            mPinnedHeaderPersenter.setAdapter(adapter);
        } else {
            adapter.setList(list);
            if (mListView.getAdapter() == null) {
                mListView.setDividerHeight(0);
                mListView.setAdapter(adapter);
            }
        }
    }

    @Override
    public void disposeTitleBarBtn(int resId) {
        if (isLogin()) {
            JPUmeng.getInstance().onEvent(mContext, "Favorite_Forecast_RemindHit");
            JPFavorListActivity.startFavorListAct(getActivity());
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void backToTopBtn() {
        // Smooth-scrolls to the top over 100 ms on Honeycomb and later, and jumps straight to the
        // top on older versions.
        if (mListView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                mListView.smoothScrollToPositionFromTop(0, 0, 100);
            } else {
                mListView.setSelection(0);
            }
        }
    }

    @Override
    public void onLoad() {
        if (!endlist) {
            getData(false, false);
        } else {
            mListView.isEnd();
        }
    }

    @Override
    public void onRefresh() {
        getData(false, true);
    }

    @Override
    public void onExposed(String data, String server_jsonstr) {
        JPStatistical.getInstance().exposeStatic(data, server_jsonstr);
    }


}
