/*
 * Shows one paged list of the user's gift records, exchange or lucky-draw depending on the "type"
 * argument, with pull-to-refresh and load-more. Every fetch goes through getData, which starts a
 * request with JPIntegralMallManager. The ContentCallBack built in initCallBack then fills the
 * adapter, advances page and sets endlist. Automatic loading on resume or when the page becomes
 * visible runs only while isInit is true, which stops after the first non-empty first page.
 * Pull-to-refresh, reload and, for lucky-draw lists, a broadcast reload page 1 directly, and
 * page-view statistics are reported when the page is hidden or paused.
 */
package com.pelvolin.score.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.pelvolin.bean.MapBean;
import com.pelvolin.score.bean.JPGiftListBean;
import com.pelvolin.score.manager.JPIntegralMallManager;
import com.pelvolin.score.ui.adapter.MygiftItemAdapter;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.manager.BaseFragment;
import com.pelvolin.ui.manager.ContentCallBack;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.Utils;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.view.listview.LoadListView;
import com.pelvolin.view.listview.PullToRefreshLayout;

import java.util.ArrayList;

public class JPMyGiftListFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener, LoadListView.OnLoadListener, AdapterView.OnItemClickListener {

    private Activity mContext;

    /**
     * True from view creation until a non-empty first page arrives; while it is false, showData
     * does nothing, so a setUserVisibleHint call made before onCreateView starts no request.
     */
    private boolean isInit;

    private LoadListView mListView;
    private MygiftItemAdapter adapter;

    private AsyncTask<Void, Void, MapBean> task;

    private ContentLayout contentLayout;
    private ArrayList<JPGiftListBean> mGiftList;
    private int page;
    /**
     * Set when page 1 returns fewer than 10 items or any page comes back empty; onLoad then stops
     * requesting.
     */
    private boolean endlist;
    // 0：积分兑换 1：幸运抽奖
    private int type;
    private String classify; 
    private String page_name;

    private ContentCallBack callBack;
    
    private LayoutInflater layoutInflater;
    /**
     * onCreateView reads the type back with a default of 0, and classify is passed on to the page
     * statistics.
     */
    public static final BaseFragment newInstance(int type,String classify) {
        BaseFragment fragment = new JPMyGiftListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("classify", classify);
        fragment.setArguments(bundle);
        return fragment;
    }

    private PullToRefreshLayout mPullToRefreshLayout;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls. When it is reused it is first
        // detached from its old parent, since a view can have only one parent. Setup and receiver
        // registration happen only on the first inflation.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.jp_integralmall_frag, container, false);

            mContext = getActivity();
            isInit = true;
            type = getArguments().getInt("type", 0);
            classify = getArguments().getString("classify");
            layoutInflater = inflater;
            init();
            registBroadCastReceiver();
            // Type 0 is reported as the exchange record page, and any other type as the lucky-draw
            // record page.
            if (type == 0) {
                page_name = "page_exchange_recordlist";
            } else {
                page_name = "page_raffle_recordlist";
            }
        }

        return view;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        if(getUserVisibleHint()){
            showData();
            JPStatistParams.getInstance().setPageInfo(true, page_name, classify);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            showData();
            JPStatistParams.getInstance().setPageInfo(true, page_name, classify);
        } else {
            // On hiding, statistics are sent only if starttime is non-empty, in the same order
            // onPause uses: page info true, then the report, then page info false.
            if (!TextUtils.isEmpty(starttime)) {
                JPStatistParams.getInstance().setPageInfo(true, page_name, classify);
                JPStatistical.getInstance().pageStatic(starttime, endtime);
                JPStatistParams.getInstance().setPageInfo(false, page_name, classify);
            }
        }
    };


    @Override
    public void onPause() {
        super.onPause();
        // Only the visible page reports, so the hidden tab in the pager records no view when the
        // activity pauses.
        if (getUserVisibleHint()) {
            JPStatistParams.getInstance().setPageInfo(true, page_name, classify);
            JPStatistical.getInstance().pageStatic(starttime, endtime);
            JPStatistParams.getInstance().setPageInfo(false, page_name, classify);
        }
    }

    /**
     * @return
     * void
     * @Title: registBroadCastReceiver
     * @Description: 广播
     */
    private void registBroadCastReceiver() {
        // Only lucky-draw lists listen, for the broadcast that JPPrizeResultActivity sends on
        // back; onDestroy unregisters under the same condition.
        if (type == 1) {
            mReceiver = new MBroadCastReceiver();
            IntentFilter filter = new IntentFilter("com.pelvolin.ui.jpmygiftlistfragment");
            mContext.registerReceiver(mReceiver, filter);
        }
    }

    private void showData() {
        if (isInit) {
            getData(type, true, true);
        }
    }

    private void init() {
        mListView = (LoadListView) view.findViewById(com.pelvolin.im.R.id.jp_list);
        mListView.setDividerHeight(Utils.getInstance().dip2px(getActivity(), 10.0F));
        mListView.setOnLoadListener(this);
        mListView.setOnItemClickListener(this);

        mPullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.mPullToRefreshLayout);
        mPullToRefreshLayout.setOnRefreshListener(this);

        contentLayout = (ContentLayout) view.findViewById(R.id.content_layout);
        contentLayout.getEmptyMainView().setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_gift_list_tip, 0, 0);
        contentLayout.getEmptyTipsView().setVisibility(View.GONE);
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                getData(type, true, true);
            }
        });
        initCallBack();
    }

    public void initCallBack() {
        callBack = new ContentCallBack(contentLayout) {

            @Override
            public void handleResponse(String code, MapBean response) {
                // The refresh indicator and the list's page state are updated before any branch,
                // so they also settle on error responses.
                mPullToRefreshLayout.onRefreshComplete();
                mListView.onPage(page);
                if (handleHttpCode()) {
                    return;
                } else if ("1000".equals(code)) {
                    contentLayout.setViewLayer(IContentLayout.LAYER_CONTENT);
                    ArrayList<JPGiftListBean> giftlist = (ArrayList<JPGiftListBean>) response.getOfType("data");
                    if (!Utils.getInstance().isEmpty(giftlist)) {
                        // Page 1 replaces the list and re-opens loading; with fewer than 10 items,
                        // say 7, endlist is set and isEnd below stops further loads. Later pages
                        // are appended without a size check, so the end is found only when a page
                        // comes back empty.
                        if (page == 1) {
                            mListView.unEnd();
                            isInit = false;
                            mGiftList = giftlist;
                            initListView(giftlist);
                            if (giftlist.size() < 10) {
                                endlist = true;                          
                            }
                        } else if (page > 1) {
                            addMoreList(giftlist);
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                        }
                        setSwitchLayer(false);
                        // page advances only after a non-empty result, so a failed or empty load
                        // retries the same page.
                        page += 1;
                    } else {
                        handleEmpty();
                    }
                } else if ("2002".equals(code)) {                   
                    handleEmpty();
                } else {
                    handleError();
                }
                if (endlist) {
                    mListView.isEnd();
                }
            }

            @Override
            public void handleEmpty() {
                // Marks the end so onLoad stops requesting, then replaces the empty-view text with
                // the gift list tip.
                endlist = true;
                super.handleEmpty();
                contentLayout.getEmptyMainView().setText(R.string.my_gift_list_tip);
            }

        };
    }

    private void getData(int type, boolean isShowProgress, boolean reset) {
        JPLog.i(TAG, "getData type = " + type);
        // A request starts only when none is running; a call made while one is in flight is
        // dropped, not queued.
        if (task == null || AsyncTask.Status.FINISHED.equals(task.getStatus())) {
            if (isShowProgress) {
                contentLayout.setViewLayer(IContentLayout.LAYER_LOADING);
            }
            // reset restarts from page 1 and clears the end flag.
            if (reset) {
                page = 1;
                endlist = false;
            }
            // The request sends type + 1, so exchange (0) goes out as 1 and lucky-draw (1) as 2.
            task = JPIntegralMallManager.requestMyGiftData(page, type + 1, callBack);
        }
    }

    private void initListView(ArrayList<JPGiftListBean> list) {
        // The first result creates the adapter, and later first pages swap its data in place.
        if (adapter == null) {
            adapter = new MygiftItemAdapter(mContext, list, type);
            mListView.setAdapter(adapter);
        } else {
            adapter.setInteList(list);
            adapter.notifyDataSetChanged();
        }
    }

    private void addMoreList(ArrayList<JPGiftListBean> list) {
        if (list != null && adapter != null) {
            for (int i = 0; i < list.size(); i++) {
                // mGiftList takes the list returned by addMore so it stays in step with the
                // adapter, because onItemClick looks up clicked positions in mGiftList.
                mGiftList = adapter.addMore(list.get(i));
            }
        }
    }

    @Override
    public void onLoad() {
        // Once the end is reached, isEnd is shown again instead of starting a request.
        if (!endlist) {
            getData(type, false, false);
        } else {
            mListView.isEnd();
        }
    }

    @Override
    public void onRefresh() {
        // Refresh restarts from page 1 without showing the full loading layer.
        getData(type, false, true);
    }

    private MBroadCastReceiver mReceiver;

    class MBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            JPLog.i("", "=========" + type);
            // Reloads from page 1 when the prize result screen sends its broadcast.
            getData(type, false, true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters under the same type check used when registering, so only the lucky-draw
        // list's receiver is removed.
        if (type == 1) {
            mContext.unregisterReceiver(mReceiver);
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        JPLog.i("", "=========" + position);
        // Opens the detail page with the clicked record's order id, goods id and log id, plus this
        // list's type.
        JPMyGiftDetailActivity.startJPMyGiftDetailActivity(mContext, mGiftList.get(position).getMorder_id(), mGiftList.get(position).getGoods_id(), mGiftList.get(position).getLog_id(),
                type);
    }
}
