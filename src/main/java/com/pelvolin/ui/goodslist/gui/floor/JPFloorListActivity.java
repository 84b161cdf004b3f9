/*
 * Shows a floor goods list screen. onCreate wires the views, reads "link" and "title" from the
 * launching intent, registers with the event bus, then builds a JPFloorListPresenter with the link
 * and starts it. The presenter calls back through the FloorView methods to set up the category
 * indicator, fill or replace the goods adapter, end a pull-to-refresh and update the back-to-top
 * button. Tapping an indicator item asks the presenter for that category's list position and jumps
 * there. The event bus registration made in onCreate is undone in onDestroy, together with
 * releasing the entry helper.
 */
package com.pelvolin.ui.goodslist.gui.floor;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.pelvolin.ui.R;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.base.ib.gui.SwipeBackActivity;
import com.pelvolin.ui.goodslist.bean.AdapterGoodsBean;
import com.pelvolin.ui.goodslist.bean.CategoryBean;
import com.pelvolin.ui.goodslist.gui.adapter.BaseGoodsAdapter;
import com.pelvolin.ui.goodslist.gui.adapter.BaseIndicatorAdapter;
import com.pelvolin.ui.goodslist.helper.EntryViewHelper;
import com.pelvolin.ui.goodslist.helper.EventBusManager;
import com.pelvolin.ui.goodslist.view.Indicator;
import com.pelvolin.ui.goodslist.view.NewBackToTopView;
import com.pelvolin.util.Utils;
import com.pelvolin.view.ContentLayout;
import com.pelvolin.view.EntryView;
import com.pelvolin.view.listview.LoadListView;
import com.pelvolin.view.listview.PullToRefreshLayout;

import java.util.List;

import org.simple.eventbus.Subscriber;

public class JPFloorListActivity extends SwipeBackActivity implements FloorListContract.FloorView,
        PullToRefreshLayout.OnRefreshListener {

    LoadListView listView;
    Indicator indicator;
    private NewBackToTopView backToTopView;
    private PullToRefreshLayout refreshLayout;
    private ContentLayout contentLayout;
    private EntryViewHelper entryHelper;
    private BaseGoodsAdapter goodsAdapter;
    private Indicator.IndicatorAdapter indicatorAdapter;
    private int[] cursorLocation = new int[2];
    private int[] cursorSize = new int[2];
    /**
     * Set only in onCreate and null before that, which is why onRefresh checks it.
     */
    FloorListContract.Presenter presenter;

    // The presenter is created in onCreate, so nothing is stored here.
    public void attachPresenter(FloorListContract.Presenter presenter) {

    }

    /**
     * The cast throws ClassCastException for any other type before attachPresenter runs, so this
     * call never replaces the presenter built in onCreate.
     */
    @Override
    public void setPresenter(Object presenter) {
        attachPresenter((FloorListContract.Presenter) presenter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        entryHelper.release();
        EventBusManager.getInstance().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_floor_list);
        // The view fields are assigned here, before the presenter is built and started, so they
        // are set before any FloorView callback can use them.
        initViews();
        // A missing "link" extra gives null, which is passed to the presenter unchanged.
        String jumphUlr = getIntent().getStringExtra("link");
        String title = getIntent().getStringExtra("title");
        getTitleBar().setTitle(title);
        EventBusManager.getInstance().register(this);
        presenter = new JPFloorListPresenter(this, jumphUlr);
        presenter.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate.
        entryHelper.refresh();
    }

    private void initViews(){
        indicator = (Indicator) findViewById(R.id.floor_indicator);
        listView = (LoadListView) findViewById(R.id.floor_list);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.floor_pull_to_refresh);
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        refreshLayout.setOnRefreshListener(this);

        backToTopView = (NewBackToTopView) findViewById(R.id.floor_back_to_top);
        backToTopView.bindListView(listView);
        listView.isEnd();
        listView.setOnScrollListener(new JPFloorListScrollListener(this));
        EntryView entryView = (EntryView) findViewById(R.id.user_favor_entry);
        entryHelper = new EntryViewHelper(this, entryView);
        // The auto-show flag is set before init, so init already sees it switched off.
        entryHelper.setAutoShow(false);
        entryHelper.init();
    }



    /**
     * An inner, non-static class, so its clicks can reach this activity's indicator, listView and
     * presenter.
     */
    class CategoryIndicatorAdapter extends BaseIndicatorAdapter {

        public CategoryIndicatorAdapter(int type, Context context, CategoryBean categoryBean) {
            super(type, context, categoryBean);
        }

        @Override
        public void onClick(View v) {
            // The tag holds the item index; unboxing throws if a view has no Integer tag.
            int i = (int)v.getTag();
            indicator.setCurrentItem(i);
            // Any fling is stopped before the jump, so the list settles at the position the
            // presenter maps for index i.
            listView.stopFlingScroll();
            listView.setSelection(presenter.getCategoryPosition(i));
        }
    }

    @Override
    public void onRefresh() {
        if(presenter != null) {
            presenter.refresh();
        }
    }

    /**
     * The String payload is ignored; any post with this tag only makes the helper update its red
     * count.
     */
    @Subscriber(tag = "EntryRedCount")
    public void onRedCountChange(String s) {
        entryHelper.updateRedCount();
    }

    @Override
    public int getGoodsCount() {
        // Reports 0 until the first showGoods creates the adapter.
        return goodsAdapter != null ? goodsAdapter.getCount() : 0;
    }

    @Override
    public void finishRefreshAndResetPage() {
        refreshLayout.onRefreshComplete();
        // After the refresh animation ends, list paging is reset to page 1.
        listView.onPage(1);
    }


    @Override
    public void showCategoryIndicator(CategoryBean categoryBean) {
        // The indicator is set up once; later calls, even with a different bean, change nothing.
        // Type 1 gets a 10dp item margin, 16dp left padding and a visible cursor line. Types 2 to
        // 5 get no margin and no cursor line. Type 0 hides the indicator.
        if(indicatorAdapter == null) {
            switch (categoryBean.getType()) {
                case 0:
                    indicator.setVisibility(View.GONE);
                    break;
                case 1:
                    indicator.setItemMargin(Utils.getInstance().dip2px(mContext, 10));
                    indicator.setPaddingLeft(Utils.getInstance().dip2px(mContext, 16));
                    indicator.setCursorLineVisible(View.VISIBLE);
                    indicatorAdapter = new CategoryIndicatorAdapter(categoryBean.getType(), mContext, categoryBean);
                    indicator.setIndicatorAdapter(indicatorAdapter);
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                    indicator.setItemMargin(0);
                    indicator.setCursorLineVisible(View.GONE);
                    indicatorAdapter = new CategoryIndicatorAdapter(categoryBean.getType(), mContext, categoryBean);
                    indicator.setIndicatorAdapter(indicatorAdapter);
                    break;
                default:
                    break;
            }
            // Only types 1 to 5 create an adapter, so type 0 and unknown types never make the
            // indicator visible here.
            if(indicatorAdapter != null) indicator.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void showGoods(List<AdapterGoodsBean> goodsBeans) {
        // The first call creates the adapter and attaches it with no dividers; later calls pass
        // the new list to the existing adapter.
        if(goodsAdapter == null) {
            goodsAdapter = new BaseGoodsAdapter(this, goodsBeans);
            listView.setDividerHeight(0);
            listView.setAdapter(goodsAdapter);
        }else {
            goodsAdapter.setList(goodsBeans);
        }
    }

    @Override
    public void updateBackToTop(int firstVisibleItem) {
        // Scroll updates that arrive before the goods are shown are dropped.
        if(goodsAdapter != null){
            backToTopView.updateState(firstVisibleItem, goodsAdapter.getList());
        }

    }

    @Override
    public IContentLayout getContent() {
        return contentLayout;
    }
}
