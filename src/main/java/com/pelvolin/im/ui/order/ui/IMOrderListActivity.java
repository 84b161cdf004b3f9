/*
 * Shows an order list with pull-to-refresh, load-more paging and a ContentLayout that switches
 * between loading, empty, error and content layers. init creates an OrderListPresenter, which
 * loads the first page on CREATE. Refresh, load-more and reload gestures are forwarded to the
 * presenter, and it answers through the IOrderRefreshActivity callbacks. orderList is the single
 * list the adapter renders, so setData changes it in place and then notifies the adapter. The
 * title bar's right text opens the browse-record screen, and a sendBrowsRecordData event closes
 * this screen.
 */
package com.pelvolin.im.ui.order.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.pelvolin.im.IMGoodsBean;
import com.pelvolin.im.R;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.fragment.TitleBar;
import com.pelvolin.im.ui.browsrecord.ui.BrowsRecordActivity;
import com.pelvolin.im.ui.order.adapter.IMOrderAdapter;
import com.pelvolin.im.ui.order.bean.NewOrderItemBean;
import com.pelvolin.im.ui.order.presenter.IOrderRefreshActivity;
import com.pelvolin.im.ui.order.presenter.OrderListPresenter;
import com.pelvolin.im.util.ConfigPrefs;
import com.pelvolin.util.RxLifecycleHelper.RxActivity;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.im.view.LoadListView;
import com.pelvolin.view.listview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

public class IMOrderListActivity extends RxActivity implements  ContentLayout.OnReloadListener, PullToRefreshLayout.OnRefreshListener, LoadListView.OnLoadListener, IOrderRefreshActivity , TitleBar.TitleItemClickLinstener {

    private PullToRefreshLayout mPullListLayout;
    private LoadListView order_list;
    private IMOrderAdapter adapter;

    private ContentLayout content_layout;
    private List<NewOrderItemBean> orderList;

    private OrderListPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imorder_list);
        init();
    }

    public void init() {
        // Created before the adapter so that the adapter and setData share the same list instance.
        orderList = new ArrayList<>();
        mPullListLayout = (PullToRefreshLayout) findViewById(R.id.im_mPullListLayout);
        mPullListLayout.setOnRefreshListener(this);
        order_list = (LoadListView) findViewById(R.id.im_order_list);
        order_list.setOnLoadListener(this);
        content_layout = (ContentLayout) findViewById(R.id.im_content_layout);
        content_layout.setOnReloadListener(this);
        presenter = new OrderListPresenter(this);
        adapter = new IMOrderAdapter(this,  orderList);
        order_list.setAdapter(adapter);
        getTitleBar().showCenterText("我的订单");
        getTitleBar().setRightText(getString(R.string.brows_record_title), null, getResources().getColor(R.color.common_grey_4a));

    }

    @Override
    public void onLoad() {
        presenter.LoadMoreData();
    }

    @Override
    public void onRefresh() {
        // Reloads page 1 without the loading layer, so the current rows stay visible during the
        // pull.
        presenter.loadData(false, 1);
    }


    @Override
    public void setNowContentViewLayer(int Layer, String msg) {
        // The empty and server-error layers both get the empty-order string.
        if (Layer == IContentLayout.LAYER_EMPTY) {
            TextView emptyText = (TextView) content_layout.getEmptyView().findViewById(R.id.tv_main);
            emptyText.setText(R.string.empty_order_text);
        } else if (Layer == IContentLayout.LAYER_SERVER_ERROR) {
            TextView errorText = (TextView) content_layout.getServerErrorView().findViewById(R.id.errorText);
            errorText.setText(R.string.empty_order_text);
        }
        content_layout.setViewLayer(Layer);
    }

    @Override
    public void setData(List<NewOrderItemBean> list, int page) {
        // Page 1 replaces all rows and clears the end state; later pages append to the rows
        // already shown.
        if (page == 1) {
            orderList.clear();
            order_list.unEnd();
        }
        orderList.addAll(list);
        adapter.notifyDataSetChanged();

    }

    @Override
    public void loadDataEnd(boolean end) {
        // Always stops the pull-to-refresh indicator. false marks the list as ended and true
        // clears that mark.
        mPullListLayout.onRefreshComplete();
        if (!end) {
            order_list.isEnd();
        } else {
            order_list.unEnd();
        }
    }

    @Override
    public void setOnpage(int page) {
        order_list.onPage(page);
    }

    @Override
    public void onReload() {
        // Reload from an error or empty layer starts over at page 1 and shows the loading layer.
        presenter.loadData(true, 1);
    }

    @Override
    public void disposeTitleBarBtn(int id) {
        // Only the right title text is handled; it opens browse records for the app package stored
        // in ConfigPrefs.
        if (id == R.id.jp_title_right_text) {
            ConfigPrefs configPrefs= ConfigPrefs.getInstance(this);
            String packagename =configPrefs.getAppPackage();
            BrowsRecordActivity.startBrowsRecordAct(this, packagename);
        }
    }


    /**
     * EventBus delivers events posted with this tag; receiving one closes this screen.
     */
    @Subscriber(tag = "sendBrowsRecordData")
    public void sendBrowsRecordData(IMGoodsBean bean) {
        finish();
    }

}
