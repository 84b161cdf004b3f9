/*
 * Keeps a pinned copy of a list's block header in step with scrolling. It shows, hides or slides
 * the IPinnedHeadView and sets its tab label from the adapter. blindView must run first: it stores
 * the list and view, measures the header height and the pixel thresholds, and attaches this object
 * as the scroll listener. onScroll also does nothing until setAdapter has run. The pull-to-refresh
 * layout's onScroll(int) stores its offset in topMargin, and a non-zero value there keeps the pin
 * hidden.
 */
package com.pelvolin.presenter;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.pelvolin.ui.R;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.Utils;
import com.pelvolin.ui.goodslist.view.IPinnedHeadView;
import com.pelvolin.view.IRefreshListViewScrollListener;
import com.pelvolin.view.RefreshListView;
import com.pelvolin.ui.goodslist.gui.CustomPaintAdapter;
import com.pelvolin.view.listview.FlexiLayout;
import com.pelvolin.view.listview.LoadListView;
import com.pelvolin.view.listview.PullToRefreshLayout;

public class PinnedHeaderPersenter implements AbsListView.OnScrollListener, IRefreshListViewScrollListener , FlexiLayout.OnFlexiScrollListener {

	private String TAG = getClass().getSimpleName();
	private IPinnedHeadView mIPinnedHeadView;

	private int height = 0;
	/**
	 * -1 means no pin start is recorded. Otherwise it holds the adapter index where the pinned
	 * view was first shown: the first visible item minus the list's header views, floored at 0.
	 */
	private int firstShowIndex = -1;
	private ListView mListView;
	/**
	 * Starts at 0, so a first scroll at item 0 leaves the tab label unset until the first visible
	 * item changes.
	 */
	private int lastFirstPosition = 0;
	private int space;
	private int mSlop;
	private CustomPaintAdapter adapter;

	public PinnedHeaderPersenter() {
	}


	public void blindView(final ListView mListView, IPinnedHeadView mIPinnedHeadView , PullToRefreshLayout scrollView) {
		this.mListView = mListView;
		this.mIPinnedHeadView = mIPinnedHeadView;

		height = mIPinnedHeadView.getPinnedHeaderHeight();

		// space is 4dp and mSlop is 0.6dp, both in pixels. setShowView subtracts space from the
		// block header's top and treats a top at or below -mSlop as scrolled past.
		space = Utils.getInstance().dip2px(mListView.getContext().getApplicationContext(), 4f);

		mSlop = Utils.getInstance().dip2px(mListView.getContext().getApplicationContext(), 0.6f) ;

		// The two custom list types take this object through setOnPinnedcrollListener, and any
		// other ListView takes it through setOnScrollListener. A null scrollView only skips
		// topMargin tracking.
		if (mListView instanceof RefreshListView) {
			RefreshListView mRefreshListView = (RefreshListView) mListView;
			mRefreshListView.setOnPinnedcrollListener(this);
		} else if (mListView instanceof LoadListView) {
			LoadListView mLoadListView = (LoadListView) mListView;
			mLoadListView.setOnPinnedcrollListener(this);
		} else {
			mListView.setOnScrollListener(this);
		}

		mIPinnedHeadView.disMissPinnedView();

		if(scrollView != null){
			scrollView.setOnFlexiScrollListener(this);
		}
	}

	public void setAdapter(CustomPaintAdapter adapter){
		this.adapter = adapter;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Needs at least two children because setShowView inspects the first two.
		if (view.getChildCount() <= 1 || adapter == null) return;

		setShowView(firstVisibleItem);

		if (lastFirstPosition != firstVisibleItem) {
			lastFirstPosition = firstVisibleItem;

			// Example: with one list header view and first visible item 3, the label comes from
			// adapter index 2. Negative values are clamped to 0.
			int size = firstVisibleItem - mListView.getHeaderViewsCount();
			mIPinnedHeadView.setDataInfo(getTabName(size < 0 ? 0 : size));
		}

	}

	public String getTabName(int nowPosition) {
		JPLog.d(TAG, "nowPosition =" + nowPosition);
		if (adapter != null ) {
			return (String) adapter.getTabNameSparseArray().get(nowPosition);
		}
		return "";
	}

	public void setShowView(int firstVisibleItem) {
		View nextNeedShowView = null;
		// Only the first two visible children are searched for the block header row.
		for (int child = 0; child < 2; child++) {
			View view = mListView.getChildAt(child);
			if (view == null) continue;
			if (view.getId() == R.id.mainBlockHeaderLayout) {
				nextNeedShowView = view;
				break;
			}
		}

		if (nextNeedShowView != null) {
			int headerTop = nextNeedShowView.getTop() - space;

			JPLog.e(TAG, "headerTop =" + headerTop + "firstVisibleItem=" + firstVisibleItem + "#firstShowIndex=" + firstShowIndex);

			// Scrolling back to the index where pinning started clears the record and hides the
			// view. The bands below may record it again straight away.
			if (firstShowIndex == Math.max(firstVisibleItem - mListView.getHeaderViewsCount(), 0)) {
				firstShowIndex = -1;
				mIPinnedHeadView.disMissPinnedView();
				JPLog.d(TAG, "firstShowIndex == firstVisibleItem");
			}

			// The block header has gone above the top, so the code records where pinning began.
			// While the refresh layout is offset (topMargin non-zero), the pin stays hidden.
			if (headerTop <= -mSlop) {
				if (firstShowIndex == -1) {
					firstShowIndex = (firstVisibleItem - mListView.getHeaderViewsCount() >= 0 ? firstVisibleItem - mListView.getHeaderViewsCount() : 0);
					if (topMargin != 0) {
						mIPinnedHeadView.disMissPinnedView();
						JPLog.d(TAG, "mIPinnedHeadView.disMissPinnedView");
						return;
					}
				}

				mIPinnedHeadView.showPinnedView();
				mIPinnedHeadView.setNowPosition(0);
			}else if (height >= headerTop && headerTop > -mSlop) {
				if(firstShowIndex != -1){
					mIPinnedHeadView.showPinnedView();
					mIPinnedHeadView.setNowPosition(headerTop - height);
				}else{
					mIPinnedHeadView.disMissPinnedView();
					JPLog.d(TAG, "mIPinnedHeadView.disMissPinnedView");
				}
			} else if (headerTop > height) {
				mIPinnedHeadView.setNowPosition(0);
				JPLog.d(TAG, "headerTop > height#mIPinnedHeadView.setNowPosition(0)");
			}

		} else {
			// No block header among the first two children, so the pinned view is shown at full
			// position.
			mIPinnedHeadView.showPinnedView();
			mIPinnedHeadView.setNowPosition(0);
			JPLog.d(TAG, "mIPinnedHeadView.setNowPosition(0)");
		}

		// At the very top of the list the pin is hidden unless the first child is the block header
		// itself.
		if (firstVisibleItem == 0) {
			if (mListView.getChildAt(0).getId() != R.id.mainBlockHeaderLayout)
				mIPinnedHeadView.disMissPinnedView();
		}
	}


	/**
	 * Vertical offset reported by FlexiLayout; only whether it is non-zero is used.
	 */
	private int topMargin;
	@Override
	public void onScroll(int sY) {
		topMargin = sY;
	}

}
