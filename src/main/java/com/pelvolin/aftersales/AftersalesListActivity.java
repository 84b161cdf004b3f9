/*
 * Shows a paged list of after-sales orders and their announcement. Rows are loaded ten at a time
 * for the chosen period through AftersalesRefundManager and rendered by an adapter inside a
 * content layout that has loading, empty and error layers. Pull-to-refresh, reload, a period
 * change and an express-written broadcast all restart at page one, while reaching the list bottom
 * fetches the next page until the end flag is set. getData, the shared callback and the fields
 * page, endlist and task coordinate this: one request runs at a time, and the callback decides
 * whether a response replaces the rows, appends to them or ends the list. When opened from a push,
 * closing the screen also opens the main screen.
 */
package com.pelvolin.aftersales;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.aftersales.adapter.AftersalesListAdapter;
import com.pelvolin.aftersales.bean.AftersalesBean;
import com.pelvolin.bean.MapBean;
import com.pelvolin.aftersales.manager.AftersalesRefundManager;
import com.pelvolin.aftersales.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.swipebacklayout.BaseSwipeBackActivity;
import com.pelvolin.aftersales.ui.Controller;
import com.pelvolin.aftersales.ui.manager.ContentCallBack;
import com.pelvolin.aftersales.util.ControllerUtil;
import com.pelvolin.aftersales.util.Utils;
import com.pelvolin.aftersales.view.AftersalesFilterView;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.view.RefreshListView;
import com.pelvolin.view.listview.PullToRefreshLayout;

import java.util.List;

/**
 * 退款售后列表.
 */
public class AftersalesListActivity extends BaseSwipeBackActivity implements PullToRefreshLayout.OnRefreshListener,
        ContentLayout.OnReloadListener, RefreshListView.OnLoadListener, AftersalesFilterView.onAftersalesChangeListener {

    /**
     * Page name sent to the statistics singletons on resume and pause.
     */
    private String page_name = "page_temai_orderlist_wdsh";

    /**
     * A push_noti above zero marks an entry from a push, which makes back or destroy also open the
     * main screen.
     */
    public static void startAftersalesListAct(Context mContext, int push_noti) {
        Intent mIntent = new Intent(mContext, AftersalesListActivity.class);
        mIntent.putExtra("push_noti", push_noti);
        mContext.startActivity(mIntent);
    }

    private AftersalesFilterView mAftersalesFilterView;
    private PullToRefreshLayout mPullToRefreshLayout;
    private ContentLayout mContentLayout;

    private RefreshListView mListView;
    private AftersalesListAdapter adapter;

    private ContentCallBack callBack;
    /**
     * Last request; getData starts a new one only when this is null or finished, so a refresh or
     * load during a running request is dropped.
     */
    private AsyncTask<Void, Void, MapBean> task;

    /**
     * Read from the intent with default 0, so a normal start never opens the main screen on exit.
     */
    private int push_noti;
    /**
     * Period sent with each request; "0" and "1" are the values setShowOrderFilterInfo labels.
     */
    private String period = "0";
    private TextView filterInfoTextView;

    private AftersalesListBroadcastReceiver receiver;

    /**
     * Next page to request, 1-based; reset to 1 by getData and advanced only by the callback.
     */
    private int page = 1;
    /**
     * Set once the server has no more rows; onLoad then only marks the list ended instead of
     * requesting.
     */
    private boolean endlist;
    private View empty_header;
    private TextView empty_header_text;
    private LinearLayout empty_header_layout;
    private View mHeaderView;
    private String announcement;
    private TextView header_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aftersales_list_activity);

        getTitleBar().showCenterText("退款/售后");
        push_noti = getIntent().getIntExtra("push_noti", 0);

        initViews();

        initCallback();

        registerReceiver();

        // The first load shows the loading layer and starts from page 1.
        getData(true, true);
    }

    private void initViews() {
        mContentLayout = (ContentLayout) findViewById(R.id.mContentlayout);
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
        mListView = (RefreshListView) findViewById(R.id.mListView);
        empty_header = findViewById(R.id.emptyView);
        mAftersalesFilterView = (AftersalesFilterView) findViewById(R.id.mAftersalesFilterView);
        mAftersalesFilterView.setmChangeListener(this);

        mPullToRefreshLayout.setScroller(mListView);
        mPullToRefreshLayout.setOnRefreshListener(this);
        mContentLayout.setOnReloadListener(this);
        mListView.setOnLoadListener(this);

        mListView.unEnd();

        setEmptyView();

        // The filter header is added first, so it sits above the announcement header in the list.
        addHeadFilterView();
        addHeaderView();
    }


    View headerView;

    public void addHeaderView() {
        headerView = LayoutInflater.from(this).inflate(R.layout.aftersales_list_activity_header, null);
        header_title = (TextView) headerView.findViewById(R.id.header_title);
        mListView.addHeaderView(headerView);
    }

    public void updateHeaderView() {
        // A response without an announcement leaves the previous text showing.
        if (!TextUtils.isEmpty(announcement)) {
            header_title.setText(announcement);
        }
    }

    private void setEmptyView() {
        // The empty layout has its own filter header, so the period can still be changed when
        // nothing is found.
        ViewGroup emptyView = (ViewGroup) View.inflate(this, R.layout.aftersales_list_empty, null);
        empty_header_layout = (LinearLayout) emptyView.findViewById(R.id.empty_header_layout);
        empty_header = emptyView.findViewById(R.id.empty_header);
        empty_header_text = (TextView) empty_header.findViewById(R.id.sell_order_list_head_text);

        final View empty_view = emptyView.findViewById(R.id.empty_view);
        final AftersalesFilterView empty_mOrderFilterView = (AftersalesFilterView) emptyView.findViewById(R.id.empty_mOrderFilterView);
        empty_mOrderFilterView.setmChangeListener(this);
        empty_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup gets the current period, read at click time, not the value when the
                // listener was built.
                empty_mOrderFilterView.showPopupWin(empty_view, period);
            }
        });
        mContentLayout.setEmptyView(emptyView);
    }

    private void initCallback() {
        callBack = new ContentCallBack(mContentLayout) {
            @Override
            @SuppressWarnings("unchecked")
            public void handleResponse(String code, MapBean response) {
                // Every response, good or bad, hides the loading layer and ends any
                // pull-to-refresh gesture.
                mContentLayout.hideViewLayer(IContentLayout.LAYER_LOADING);
                mPullToRefreshLayout.onRefreshComplete();
                // When ContentCallBack's handleHttpCode returns true, it has dealt with the
                // response and nothing below runs.
                if (!handleHttpCode()) {
                    if ("1000".equals(code)) {
                        mContentLayout.setViewLayer(IContentLayout.LAYER_CONTENT);
                        List<AftersalesBean> lists = (List<AftersalesBean>) response.get("data");
                        announcement = (String) response.get("announcement");
                        updateHeaderView();
                        if (!Utils.getInstance().isEmpty(lists)) {
                            mListView.setVisibility(View.VISIBLE);
                            if (page == 1) {
                                initListViews(lists);
                            } else if (page > 1) {
                                addMoreList(lists);
                            }
                            // A page shorter than the page size of 10 used in getData is the last
                            // one; for example, 7 rows on page 3 set endlist, so the next onLoad
                            // only calls isEnd.
                            if (lists.size() < 10) {
                                endlist = true;
                            }
                            // The page only advances after a non-empty "1000" response, so a
                            // failed load retries the same page next time.
                            page++;
                            // Stays off until a reset in getData turns it on again.
                            setSwitchLayer(false);
                        } else {
                            // As with "2002", an empty later page ends the list; an empty first
                            // page shows the empty view.
                            endlist = page > 1;
                            handleEmpty();
                        }
                    } else if ("2002".equals(code)) {
                        if (page > 1) {
                            endlist = true;
                        } else {
                            handleEmpty();
                        }
                    } else {
                        handleError();
                    }
                    // Marks the list footer as ended whenever the end was reached by any branch
                    // above.
                    if (endlist) {
                        mListView.isEnd();
                    }
                }
            }

        };
    }

    /**
     * Page 1 builds the adapter once and then replaces its rows on each later reset.
     */
    private void initListViews(List<AftersalesBean> lists) {
        if (adapter == null) {
            adapter = new AftersalesListAdapter(this, lists);
            mListView.setAdapter(adapter);
        } else {
            adapter.refreshAdapter(lists);
        }
    }

    /**
     * Appends row by row and notifies once after the loop; without an adapter the rows are
     * dropped.
     */
    private void addMoreList(List<AftersalesBean> list) {
        if (adapter != null) {
            for (int i = 0; i < list.size(); i++) {
                adapter.addMore(list.get(i));
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void getData(boolean isShowProgress, boolean reset) {
        if (task == null || AsyncTask.Status.FINISHED.equals(task.getStatus())) {
            if (isShowProgress) {
                mContentLayout.showViewLayer(IContentLayout.LAYER_LOADING);
            }
            // A reset clears the end flag, so a refresh after the last page can load again from
            // page 1.
            if (reset) {
                page = 1;
                endlist = false;
                callBack.setSwitchLayer(true);
            }
            // The page size of 10 must match the short-page check in the callback.
            task = AftersalesRefundManager.order3SalesBack(page, 10, period, callBack);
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
        // Pull-to-refresh keeps the current rows visible, with no loading layer.
        getData(false, true);
    }

    @Override
    public void onReload() {
        getData(true, true);
    }

    @Override
    public void onAftersalesChanged(String period) {
        // The field is stored before getData because the request reads the period from it.
        this.period = period;
        setShowOrderFilterInfo(period);
        getData(true, true);
    }

    /**
     * Both the list header and the empty-view header get the label; any other period leaves both
     * unchanged.
     */
    public void setShowOrderFilterInfo(String period) {
        if ("0".equals(period)) {
            filterInfoTextView.setText("近三个月售后单");
            empty_header_text.setText("近三个月售后单");
        } else if ("1".equals(period)) {
            filterInfoTextView.setText("历史售后单");
            empty_header_text.setText("历史售后单");
        }
    }

    /**
     * 售后单过滤条件.
     */
    public void addHeadFilterView() {
        // The guard keeps the filter header from being added twice.
        if (mHeaderView == null) {
            mHeaderView = LayoutInflater.from(this).inflate(R.layout.aftersales_list_header, null);
            mListView.addHeaderView(mHeaderView);
            filterInfoTextView = (TextView) mHeaderView.findViewById(R.id.sell_order_list_head_text);
            mHeaderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This popup is anchored at the view with id emptyView and shows the current
                    // period.
                    mAftersalesFilterView.showPopupWin(findViewById(R.id.emptyView), period);
                }
            });
        }
    }

    /**
     * Reloads from page 1 when the express-written action is broadcast; the receiver is
     * unregistered in onDestroy.
     */
    private void registerReceiver() {
        receiver = new AftersalesListBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.write_express_action");
        registerReceiver(receiver, filter);
    }

    class AftersalesListBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context mContext, Intent mIntent) {
            if (mIntent != null && "android.intent.write_express_action".equals(mIntent.getAction())) {
                getData(true, true);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks entry into this page for statistics.
        JPStatistParams.getInstance().setPageInfo(true, page_name, "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sends the page timing, then marks the page as left.
        JPStatistical.getInstance().pageStatic(starttime,endtime);
        JPStatistParams.getInstance().setPageInfo(false, page_name, "");
    }

    @Override
    public void onBackPressed() {
        // When opened from a push, going back also opens the main screen, so the user does not
        // leave the app. The flag is then cleared, so onDestroy does not open it again.
        if (push_noti > 0) {
            // Clearing the flag after this keeps onDestroy from starting the main screen a second
            // time.
            ControllerUtil.startMainActivity();
            push_noti = 0;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (receiver != null) {
            unregisterReceiver(receiver);
        }

        // When opened from a push and closed other than by back (e.g. by a swipe), destroying this
        // screen also opens the main screen; a destroy for a configuration change does not.
        if (push_noti > 0 && isFinishing()) {
            // The main screen is started by class name through Controller.
            Intent intent = Controller.createIntent("com.pelvolin.ui.goodslist.gui.main.JPMainActivity");
            Controller.startActivity(intent);
            finish();
        }
        super.onDestroy();
    }
}
