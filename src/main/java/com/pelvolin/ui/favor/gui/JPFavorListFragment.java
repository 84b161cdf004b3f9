/*
 * Shows one page of the user's saved goods or brands, chosen by the "type" argument, with
 * pull-to-refresh, paging through LoadListView, and an edit mode for deleting several rows at
 * once. getData starts one MyAsyncTask at a time through ZheKouManager. The shared ContentCallback
 * reads the response code and drives the page, endlist, hasData and isShowTips fields, the adapter
 * and the ContentLayout layers. When the host intent carries flag 1, the fragment never fetches
 * and shows only the empty layer with a login button. Tasks, the entry receiver and the red-count
 * registration all end in onDestroyView.
 */
package com.pelvolin.ui.favor.gui;
import com.pelvolin.ui.JPFavorListActivity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvolin.util.JPLog;
import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.MyAsyncTask;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.callback.BaseCallback;
import com.pelvolin.ui.common.callback.CallbackHelper;
import com.pelvolin.ui.common.callback.ContentCallback;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.manager.BaseFragment;
import com.pelvolin.ui.manager.BaseFragmentActivity;
import com.pelvolin.ui.favor.manager.FavorManager;
import com.pelvolin.ui.favor.manager.FavorUtil;
import com.pelvolin.ui.goodslist.bean.AdapterGoodsBean;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.gui.main.JPMainActivity;
import com.pelvolin.ui.goodslist.manager.EntryManager;
import com.pelvolin.ui.goodslist.manager.EntryViewRedCountManager;
import com.pelvolin.ui.goodslist.manager.ZheKouManager;
import com.pelvolin.ui.login.gui.JPUserLoginActivity;
import com.pelvolin.ui.shoppingcart.manager.ShoppingBagManager;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.util.JPUrl;
import com.pelvolin.util.UserPrefs;
import com.pelvolin.util.Utils;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.view.EntryView;
import com.pelvolin.view.listview.LoadListView;
import com.pelvolin.view.listview.PullToRefreshLayout;

import java.util.List;

import org.simple.eventbus.Subscriber;

public class JPFavorListFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener,
        LoadListView.OnLoadListener, View.OnClickListener, EntryManager.EntryCallback {

    /**
     * The type is stored in the arguments bundle. It picks the request URL, the statistics page
     * name, the empty-view texts and the footer tips.
     */
    public static final int TYPE_GOODS = 0;
    public static final int TYPE_BRAND = 1;
    /**
     * Page name passed to JPStatistParams in onPageStart and onPageEnd; onCreateView sets it again
     * from the type.
     */
    private String page_name = "page_collection";
    private PullToRefreshLayout mPullToRefreshLayout;
    private LoadListView mListView;
    private FavorAdapter mFavorAdapter;
    private EntryManager entry;
    /**
     * True once the views are built, and cleared by every getData call. Because of this, the
     * visibility-hint and onResume paths show the loading layer and fetch only once after the view
     * is created.
     */
    private boolean isInit;
    private boolean isEditMode;//是否是删除模式
    private TextView bottomDel;
    private ViewGroup bottomDelLy;
    /**
     * Next page number to request, starting at 1. It is reset to 1 by getData with isShowNotify
     * and incremented only after a response that contains rows.
     */
    private int page;
    /**
     * Once set, onLoad stops requesting and only marks the footer as ended, until a notify refresh
     * clears it.
     */
    private boolean endlist;

    /**
     * In-flight list request. getData ignores calls while this task exists and has not finished.
     */
    private MyAsyncTask<Void, Void, MapBean> task;

    private ContentCallback callBack;
    private ContentLayout contentLayout;

    private int mType;
    /**
     * Read from the host activity's intent. 1 selects the login-prompt mode that skips every data
     * load.
     */
    private int flag = 0;

    private boolean hasData = false;
    private FavorCallback mFavorCallback;

    /**
     * Puts the type under "type" in the arguments, where onCreateView reads it back.
     */
    public static JPFavorListFragment newInstance(int type) {
        JPFavorListFragment f = new JPFavorListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        f.setArguments(bundle);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with unRegister in onDestroyView.
        EntryViewRedCountManager.getInstance().register(this);
        mType = getArguments().getInt("type");
        if (mType == TYPE_BRAND) {
            page_name = "page_collection_brand";
        } else {
            page_name = "page_collection";
        }
        flag = getActivity().getIntent().getIntExtra("flag", 0);
        View v = inflater.inflate(R.layout.jp_favor_list, container, false);
        initViews(v);
        // Must run after initViews, because the callback is built around contentLayout, which
        // initViews assigns; the other order would pass null.
        initCallBack();
        isInit = true;
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initViews(View v) {
        mListView = (LoadListView) v.findViewById(R.id.jp_list);
        mListView.setOnLoadListener(this);
        mListView.setFooterTip(R.string.refresh_bottom_text1);
        if (mType == TYPE_BRAND) {
            mListView.setFooterMoreTipsVisible(true, R.string.refresh_bottom_tips3);
        } else {
            mListView.setFooterMoreTipsVisible(true, R.string.refresh_bottom_tips1);
        }
        // The tips stay hidden until a response decides isShowTips.
        mListView.showTipsAndMoreTips(false);

        // 下拉刷新
        mPullToRefreshLayout = (PullToRefreshLayout) v.findViewById(R.id.mPullToRefreshLayout);
        mPullToRefreshLayout.setOnRefreshListener(this);

        EntryView entryLy = (EntryView) v.findViewById(R.id.user_favor_entry);
        entry = new EntryManager(getActivity(), entryLy);
        // The entry starts hidden. showShoppingCarIfNeeded later shows it only while the cart SKU
        // count is above zero.
        entry.setOnlyShopingBagVisable();
        entry.setEntryCallback(this);
        entry.registerReceiver();
        entry.setEntryShow(false); // 初始隐藏

        bottomDelLy = (ViewGroup) v.findViewById(R.id.favor_bottom_del_ly);
        bottomDel = (TextView) v.findViewById(R.id.favor_bottom_del);
        bottomDel.setOnClickListener(this);

        contentLayout = (ContentLayout) v.findViewById(R.id.content_layout);
        // The same empty view serves both the normal empty state and the login prompt; new_go
        // clicks go to onClick.
        ViewGroup favor_empty = getEmptyView(mType);
        TextView new_go = (TextView) favor_empty.findViewById(R.id.new_go);
        new_go.setOnClickListener(this);
        contentLayout.setEmptyView(favor_empty);
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                // A reload shows the loading layer and restarts from page 1.
                getData(true, true);
            }
        });

        //去登录
        if (flag == 1) {
            new_go.setText(getActivity().getResources().getString(R.string.go_login));
            contentLayout.setViewLayer(IContentLayout.LAYER_EMPTY); // 显示空白页
            ((BaseFragmentActivity) getActivity()).getTitleBar().setRightText(null, null, R.color.black_des);
        }
    }

    /**
     * Brand lists replace both texts of the empty view; goods lists keep the layout's own texts.
     */
    private ViewGroup getEmptyView(int type) {
        ViewGroup favor_empty = (ViewGroup) View.inflate(getActivity(), R.layout.base_favor_empty, null);
        if (type == TYPE_BRAND) {
            ((TextView) favor_empty.findViewById(R.id.tv_main)).setText(R.string.nofavorbrand);
            ((TextView) favor_empty.findViewById(R.id.tv_tip)).setText(R.string.nofavorbrandtip);
        }
        return favor_empty;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A fetch runs when the page becomes visible, but only while isInit is still true, and
        // never in login mode.
        if (isInit && isVisibleToUser && flag != 1) {
            getData(true, true);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (flag != 1) {
            if (getUserVisibleHint() && isInit) {
                getData(true, true);
            }
            // Goods and brands compare different saved id strings from UserPrefs.
            if (mType == TYPE_GOODS) {
                refreshWhenFavorChanged(UserPrefs.getInstance(getActivity()).getFavorGoodsId());
            } else {
                refreshWhenFavorChanged(UserPrefs.getInstance(getActivity()).getFavorBrandIds());
            }
        }
    }

    /**
     * Saved-ids string from the last onResume. It stays null until the first resume, so that first
     * call only records a value.
     */
    private String originFavorIds;

    /**
     * For example, if one resume records "A" and a later resume sees "B", the list reloads from
     * page 1 without the loading layer. Equal strings cause no reload.
     */
    public void refreshWhenFavorChanged(String nowFavorIds) {
        if (originFavorIds != null && !originFavorIds.equals(nowFavorIds)) {
            getData(false, true);
        }
        originFavorIds = nowFavorIds;
    }

    /**
     * isEditMode is always updated. The views change only once an adapter exists, that is, after a
     * first page has loaded.
     */
    public void editDelete(boolean isEdit) {
        isEditMode = isEdit; //控制通知返回首页的时候，不显示悬浮购物车
        if (mFavorAdapter != null) {
            // Pull-to-refresh is switched off while editing so a reload cannot replace the rows
            // being selected.
            mPullToRefreshLayout.setRefreshable(!isEdit);

            // 在编辑之前，有悬浮购物车才显示，编辑模式则肯定不显示悬浮购物车，编辑完成由通知决定是否有购物车
            boolean entryShow = isEdit ? false : ShoppingBagManager.getInstance().getmJpGoodsSkuIncrease().getCart_sku() > 0;
            entry.setEntryShow(entryShow);

            bottomDelLy.setVisibility(isEdit ? View.VISIBLE : View.GONE);
            // Leaving edit mode drops the current selection before the adapter is redrawn.
            if (!isEdit)
                mFavorAdapter.clearDelList();
            mFavorAdapter.setDel(isEdit);
            mFavorAdapter.notifyDataSetChanged();
        }
    }

    @Subscriber(tag = "EntryRedCount")
    public void onRedCountChange(String what) {
        entry.refreshNoPayOrder();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        JPStatistParams.getInstance().setPageInfo(true, page_name, "");
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        JPStatistParams.getInstance().setPageInfo(true, page_name, "");
        StatisticAgent.onPage(starttime, endtime);
        JPStatistParams.getInstance().setPageInfo(false, page_name, "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.new_go:
                if (flag == 1) {
                    JPUserLoginActivity.startUserLoginActivity(getActivity());
                    getActivity().finish();
                } else {
                    JPMainActivity.startMainAct(getActivity(), 1, true);
                    getActivity().finish();
                }
                break;
            case R.id.favor_bottom_del:
                // setBottomDelStyle(false) runs after each first-page load and each successful
                // delete, so a click while the button is disabled does nothing.
                if (bottomDel.isEnabled()) {
                    // The selection is captured here so the success callback acts on exactly the
                    // rows that were sent.
                    final List<JPGoodsBean> delList = mFavorAdapter.getDelList();
                    mFavorCallback = new FavorCallback() {
                        @Override
                        public void onSucceed(String info) {
                            // Only goods deletions cancel the notifications tied to those rows.
                            if (mType == TYPE_GOODS) {
                                FavorUtil.cancelMoreNotification(delList);
                            }
                            setBottomDelStyle(false);
                            Utils.getInstance().showShort("删除成功", getActivity());
                            if (mFavorAdapter != null) {
                                // If edit mode is still on, the selection is cleared and the host
                                // activity is asked to leave edit mode, which requires the host to
                                // be a JPFavorListActivity. The list then reloads from page 1.
                                if (mFavorAdapter.isDel()) {
                                    mFavorAdapter.clearDelList();
                                    ((JPFavorListActivity) getActivity()).enterEditDelete(false);
                                }
                            }
                            getData(true, true);
                        }
                    };
                    if (mType == TYPE_GOODS) {
                        // The delete task is kept so cancelTasks can stop it when the view is
                        // destroyed.
                        mCancelTask = FavorManager.requestCancelMore(delList, mFavorCallback);
                    } else {
                        mCancelTask = FavorManager.requestCancelBrandMore(delList, mFavorCallback);
                    }
                }
                break;
        }
    }

    /**
     * A null list or a missing adapter is ignored.
     */
    private void addMoreList(List<AdapterGoodsBean> list) {
        if (list != null && mFavorAdapter != null) {
            mFavorAdapter.addMore(list);
        }
    }

    /**
     * The first load creates and attaches the adapter; later loads only swap its list. Four or
     * more rows turn the tips on.
     */
    private void initListView(List<AdapterGoodsBean> list) {
        if (list != null && list.size() >= 4) {
            mListView.showTipsAndMoreTips(true);
        }
        if (mFavorAdapter == null) {
            mFavorAdapter = new FavorAdapter(getActivity(), list);
            mListView.setDividerHeight(0);
            mListView.setAdapter(mFavorAdapter);
        } else {
            mFavorAdapter.setList(list);
        }
    }

    private void initCallBack() {
        callBack = new ContentCallback(contentLayout, CallbackHelper.getSignHandler()) {

            @Override
            public void handleResponse(String code, MapBean response) {
                // Runs on every response code.
                showShoppingCarIfNeeded();
                mPullToRefreshLayout.onRefreshComplete();

                // page still holds the number just requested, because it is incremented only
                // further down.
                mListView.onPage(page);
                // "1000" is treated as success and "2002" as empty; any other code goes to
                // handleError.
                if ("1000".equals(code)) {
                    List<AdapterGoodsBean> goods = (List) response.getOfType("goods");

                    // An empty first page shows the empty layer. An empty later page only marks
                    // the end, so rows already shown stay.
                    if (goods == null || goods.isEmpty()) {
                        if (page == 1) {
                            handleEmpty();
                        } else {
                            endlist = true;
                        }
                    } else {
                        hasData = true;
                        contentLayout.setViewLayer(IContentLayout.LAYER_CONTENT);

                        if (page == 1) {
                            // Tips show when the server total is at least 4. If the count is
                            // missing or not a number, parseInt throws and the check falls back to
                            // at least 4 rows on this page.
                            try {
                                if (mType == TYPE_GOODS) {
                                    isShowTips = 4 <= Integer.parseInt(response.getString("count"));
                                } else {
                                    isShowTips = 4 <= Integer.parseInt(response.getString("brands_count"));
                                }
                            } catch (NumberFormatException e) {
                                isShowTips = goods.size() >= 4;
                            }
                            // Clears any end state left over from an earlier pass through the
                            // list.
                            mListView.unEnd();

                            setSwitchLayer(false);
                            initListView(goods);
                            // A new first page replaces all rows, so any selection and the enabled
                            // delete button are reset.
                            mFavorAdapter.clearDelList();
                            setBottomDelStyle(false);
                            // A first page with fewer than 10 rows ends the list, so with 7 rows
                            // onLoad never asks for page 2. A later page below 10 does not end it;
                            // the next, empty page does.
                            if (goods.size() < 10){
                                endlist = true;
                            }

                            ((BaseFragmentActivity) getActivity()).getTitleBar().setRightTextVisi(true);
                        } else if (page > 1) {
                            addMoreList(goods);
                        }

                        page++;
                    }
                } else if ("2002".equals(code)) {
                    handleEmpty();
                } else {
                    handleError();
                }
                // The title bar's right text is hidden whenever no rows are shown, whatever the
                // code was.
                if (!hasData()) {
                    ((BaseFragmentActivity) getActivity()).getTitleBar().setRightTextVisi(false);
                }
                if (endlist) {
                    mListView.isEnd();
                }
                // Later pages reuse the value decided on page 1.
                mListView.showTipsAndMoreTips(isShowTips);
            }

            @Override
            public void handleEmpty() {
                ((JPFavorListActivity) getActivity()).getTitleBar().setRightTextVisi(false);
                hasData = false;
                endlist = true;
                bottomDelLy.setVisibility(View.GONE);
                super.setSwitchLayer(true);
                super.handleEmpty();
                showShoppingCarIfNeeded();
            }

            @Override
            public void handleError() {
                // Only hasData is cleared; page and the adapter rows stay as they were.
                hasData = false;
                super.handleError();
                showShoppingCarIfNeeded();
            }
        };
    }

    private void showShoppingCarIfNeeded() {
        entry.setEntryShow(ShoppingBagManager.getInstance().getmJpGoodsSkuIncrease().getCart_sku() > 0);
    }

    /**
     * isShowProgress shows the loading layer. isShowNotify restarts from page 1 and refreshes the
     * saved goods ids. onRefresh passes (false, true) and onLoad passes (false, false), which
     * requests the current page. Calls made while a request runs are dropped.
     */
    private void getData(boolean isShowProgress, boolean isShowNotify) {
        if (task == null || MyAsyncTask.Status.FINISHED.equals(task.getStatus())) {
            // 显示progresslayer
            if (isShowProgress) {
                contentLayout.setViewLayer(IContentLayout.LAYER_LOADING);
            }

            if (isShowNotify) {
                refreshFavorIds();
                page = 1;
                endlist = false;
            }
            // From here on, the visibility and resume paths no longer trigger a loading fetch.
            isInit = false;
            // A type other than the two constants starts no request.
            switch (mType) {
                case TYPE_GOODS:
                    task = ZheKouManager.requestGoodsFavorData(
                            JPUrl.URL_HEADER_PAD + "favorite/fav_list", page, callBack);
                    break;

                case TYPE_BRAND:
                    task = ZheKouManager.requestBrandFavorData(
                            JPUrl.URL_HEADER_PAD + "favorite/getBrandsList", page, callBack);
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Tasks are cancelled before the receiver and the registration are released, so pending
        // results are stopped as the view goes away.
        cancelTasks();
        entry.unregisterReceiver();
        EntryViewRedCountManager.getInstance().unRegister(this);
    }

    public void setBottomDelStyle(boolean b) {
        bottomDel.setEnabled(b);
    }

    MyAsyncTask mCancelTask;

    /**
     * While endlist is false this requests the stored next page; otherwise it only refreshes the
     * footer's end state.
     */
    @Override
    public void onLoad() {
        if (!endlist)
            getData(false, false);
        else
            mListView.isEnd();
    }

    @Override
    public void onRefresh() {
        getData(false, true);
    }

    /**
     * Each task is set to null after it is cancelled, so getData and refreshFavorIds can start new
     * tasks later.
     */
    private void cancelTasks() {
        if (mCancelTask != null) {
            mCancelTask.cancel(true);
            mCancelTask = null;
        }
        if (task != null) {
            task.cancel(true);
            task = null;
        }
        if (favorIdTask != null) {
            favorIdTask.cancel(true);
            favorIdTask = null;
        }
    }

    /**
     * True only when a response had rows and the adapter still holds at least one row.
     */
    public boolean hasData() {
        return hasData && mFavorAdapter != null && mFavorAdapter.getCount() > 0;
    }

    private MyAsyncTask favorIdTask;//刷新关注的商品id
    private BaseCallback favorIdCallback;

    /**
     * Runs only for goods lists, and only when no id refresh is already running. A success is just
     * logged.
     */
    public void refreshFavorIds() {
        // 如果是商品收藏才更新关注id列表
        if (mType == TYPE_GOODS && (favorIdTask == null || favorIdTask.getStatus().equals(MyAsyncTask.Status.FINISHED))) {
            favorIdCallback = new BaseCallback() {
                @Override
                public void handleResponse(String code, MapBean response) {
                    if (!handle()) {
                        if ("1000".equals(code)) {
                            JPLog.d(TAG, "成功刷新");
                        }
                    }
                }
            };
            favorIdTask = FavorManager.refreshAllFavorIds(favorIdCallback);
        }
    }

    @Override
    public void downTimeFinish() {
        showShoppingCarIfNeeded();
    }

    @Override
    public void downTimeStarting(int state) {
        // Outside edit mode, the cart entry is checked again when the reported state is GONE; in
        // edit mode it stays hidden.
        if (!isEditMode && state == View.GONE) {
            showShoppingCarIfNeeded();
        }
    }

    /**
     * Set on each successful first page and kept for the later pages of that pass.
     */
    boolean isShowTips = false;
}
