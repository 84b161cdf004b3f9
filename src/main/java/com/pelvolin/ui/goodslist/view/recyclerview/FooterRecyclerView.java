package com.pelvolin.ui.goodslist.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.base.ib.view.ScrollInfo;
import com.pelvolin.ui.goodslist.view.listener.ScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical goods list (its adapter a GoodsListAdapter) that asks for the next page when the
 * user nears its end, and shows a footer under the rows: "loading", "no more", or a view of the
 * page's own.
 */
public class FooterRecyclerView extends RecyclerView {

    public interface LoadMoreListener {
        void onLoadMore();
    }

    private LoadMoreListener loadMoreListener;
    private final List<ScrollListener> scrollListeners = new ArrayList<ScrollListener>();
    private final ScrollInfo scrollInfo = new ScrollInfo();
    private final TextView footer;
    private int preLoadNumber;
    private boolean loadMoreCan = true;
    private boolean loading;

    public FooterRecyclerView(Context context) {
        this(context, null);
    }

    public FooterRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        footer.setPadding(0, pad, 0, pad);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                update(dx, dy);
            }
        });
    }

    private void update(int dx, int dy) {
        LinearLayoutManager lm = (LinearLayoutManager) getLayoutManager();
        scrollInfo.firstVisiblePosition = lm.findFirstVisibleItemPosition();
        scrollInfo.lastVisiblePosition = lm.findLastVisibleItemPosition();
        scrollInfo.itemCount = lm.getItemCount();
        for (ScrollListener listener : scrollListeners) {
            listener.dispatchScroll(scrollInfo, getScrollState(), dx, dy);
        }
        if (dy > 0 && loadMoreCan && !loading && loadMoreListener != null
                && scrollInfo.lastVisiblePosition >= scrollInfo.itemCount - 1 - preLoadNumber) {
            loading = true;
            loadMoreListener.onLoadMore();
        }
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /**
     * How many rows before the end the next page is asked for.
     */
    public void setPreLoadNumber(int number) {
        preLoadNumber = number;
    }

    public void addScrollListener(ScrollListener listener) {
        scrollListeners.add(listener);
    }

    private GoodsListAdapter adapter() {
        return (GoodsListAdapter) getAdapter();
    }

    public int getHeaderViewsCount() {
        return adapter() != null && adapter().getHeaderView() != null ? 1 : 0;
    }

    public void setLoadMoreCan(boolean can) {
        loadMoreCan = can;
    }

    /**
     * Ready to ask for the next page again.
     */
    public void resetLoadMore() {
        loading = false;
        loadMoreCan = true;
    }

    public void showLoadMoreFooter() {
        footer.setText("正在加载...");
        addBottomView(footer);
    }

    public void showEndFooter() {
        loading = false;
        loadMoreCan = false;
        footer.setText("没有更多了");
        addBottomView(footer);
    }

    public void addBottomView(View view) {
        adapter().setBottomView(view);
    }

    public void removeBottomView() {
        adapter().setBottomView(null);
    }

    public void notifyListChanged() {
        adapter().notifyDataSetChanged();
    }
}
