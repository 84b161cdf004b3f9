/*
 * Drives a back-to-top view from list scroll events and shows a "browsed so far / total" count on
 * it. blindScrollView attaches this object as the list's listener and must run before any scroll
 * callback or setCheckScroolData, because those use mListView. Each time the last visible position
 * changes, onScroll estimates how many items have been seen. When a data list has been supplied,
 * it corrects that estimate for rows that are not goods. When scrolling stops,
 * onScrollStateChanged shows or hides the view, depending on how deep the list is. newCount and
 * allCount are set from outside and cap the browse count when non-zero.
 */
package com.pelvolin.ui.goodslist.view.presenter;

import android.os.Handler;
import android.text.TextUtils;
import android.widget.AbsListView;
import android.widget.ListView;

import com.pelvolin.util.JPLog;
import com.pelvolin.ui.goodslist.bean.AdapterGoodsBean;
import com.pelvolin.ui.goodslist.bean.JPBrandsListBean;
import com.pelvolin.ui.goodslist.view.IBackToTopView;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.view.IRefreshListViewScrollListener;
import com.pelvolin.view.RefreshListView;
import com.pelvolin.view.listview.LoadListView;

import java.util.List;

public class BackToTopViewPersenter implements AbsListView.OnScrollListener, IRefreshListViewScrollListener {
    private IBackToTopView mIBackToTopView;
    private ListView mListView;
    private String TAG = "BackToTopViewPersenter";
    public static final int SINGLE_VIEW_POSITION = 10;
    public static final int DOUBLE_VIEW_POSITION = 5;

    private int showType;
    private int newCount = 0;
    private int allCount = 0;
    /**
     * When this equals DOUBLE_VIEW_POSITION, each list row is counted as two items in every browse
     * count.
     */
    private int fistShowPosition;
    private List<?> checkData;
    /**
     * Starts at -1 so the first onScroll always runs the update.
     */
    private int lastVisiblePosition = -1;
    private int nowBrowseCount;

    /**
     * The custom-listener setters are used for the two custom list types; any other ListView gets
     * the standard scroll listener.
     */
    public void blindScrollView(ListView listView, int showType, int firstPositon) {
        this.mListView = listView;
        this.showType = showType;
        this.fistShowPosition = firstPositon;
        if (listView instanceof RefreshListView) {
            ((RefreshListView) listView).setOnCustomScrollListener(this);
        } else if (listView instanceof LoadListView) {
            ((LoadListView) listView).setOnCustomScrollListener(this);
        } else {
            mListView.setOnScrollListener(this);
        }
        mIBackToTopView.setViewState(showType);
        JPLog.d(TAG, "blindScrollView showType " + showType + "-mListView=" + mListView.hashCode() + "-this=" + hashCode());
    }

    public BackToTopViewPersenter(IBackToTopView mIBackToTopView) {
        this.mIBackToTopView = mIBackToTopView;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // Shows the view once the last visible data row, counted without header views, reaches
            // fistShowPosition - 1. For example, with fistShowPosition 5 and 1 header, a last
            // visible position of 5 gives 4 >= 4, so the view is shown.
            if (absListView.getLastVisiblePosition() - mListView.getHeaderViewsCount() >= fistShowPosition - 1) {
                JPLog.d(TAG, "onScrollStateChanged 显示 showView ");
                mIBackToTopView.showView();
            } else {
                JPLog.d(TAG, "onScrollStateChanged 隐藏 dismissView ");
                mIBackToTopView.dismissView();
            }

            mIBackToTopView.setViewState(IBackToTopView.STATE_STAIC);
        } else {
            JPLog.d(TAG, "onScrollStateChanged scrollState！＝ SCROLL_STATE_IDLE");

            mIBackToTopView.setViewState(showType);
        }
    }

    /**
     * Only recomputes when the last visible position changes. showType 0 pairs the browse count
     * with newCount, showType 1 pairs it with allCount, and any other showType updates nothing.
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (lastVisiblePosition != absListView.getLastVisiblePosition()) {
            lastVisiblePosition = absListView.getLastVisiblePosition();
            // Back at the top of the list the view is hidden, whatever the counts are.
            if (firstVisibleItem == 0) {
                mIBackToTopView.dismissView();
            }
            if (showType == 0) {
                if (checkData == null) {
                    // Rough estimate with no data list: (last visible - headers + 1) times the row
                    // width, e.g. (7 - 1 + 1) * 2 = 14.
                    nowBrowseCount = (absListView.getLastVisiblePosition() - mListView.getHeaderViewsCount() + 1) * (fistShowPosition == DOUBLE_VIEW_POSITION ? 2 : 1);
                    mIBackToTopView.setViewDataType1("" + nowBrowseCount, newCount + "");
                } else {
                    int nowAllBrowseCount = (absListView.getLastVisiblePosition() - mListView.getHeaderViewsCount() + 1) * (fistShowPosition == DOUBLE_VIEW_POSITION ? 2 : 1);
                    nowBrowseCount = getNowBrowseCountData(nowAllBrowseCount, fistShowPosition == DOUBLE_VIEW_POSITION ? 2 : 1);
                    mIBackToTopView.setViewDataType1("" + nowBrowseCount, newCount + "");
                }
            } else if (showType == 1) {
                if (checkData == null) {
                    nowBrowseCount = (absListView.getLastVisiblePosition() - mListView.getHeaderViewsCount() + 1) * (fistShowPosition == DOUBLE_VIEW_POSITION ? 2 : 1);
                    mIBackToTopView.setViewDataType2("" + nowBrowseCount, allCount + "");
                } else {
                    int nowAllBrowseCount = (absListView.getLastVisiblePosition() - mListView.getHeaderViewsCount() + 1) * (fistShowPosition == DOUBLE_VIEW_POSITION ? 2 : 1);
                    nowBrowseCount = getNowBrowseCountData(nowAllBrowseCount, fistShowPosition == DOUBLE_VIEW_POSITION ? 2 : 1);
                    mIBackToTopView.setViewDataType2("" + nowBrowseCount, allCount + "");
                }
            }
        }
    }

    /**
     * Expects a non-null list, because the count helpers call size() and get() on it. It
     * recomputes the browse count right away from the current scroll position.
     */
    public void setCheckScroolData(List<?> scroolData) {
        this.checkData = scroolData;
        int nowAllBrowseCount = (mListView.getLastVisiblePosition() - mListView.getHeaderViewsCount() + 1) * (fistShowPosition == DOUBLE_VIEW_POSITION ? 2 : 1);
        nowBrowseCount = getNowBrowseCountData(nowAllBrowseCount, fistShowPosition == DOUBLE_VIEW_POSITION ? 2 : 1);
        // allCount is recomputed from the list only while it does not exceed the list size, so a
        // larger total set from outside is kept.
        if (showType == 1 && allCount <= checkData.size()) {
            setAllCount(getNowAllCount(checkData.size()));
            mIBackToTopView.setViewDataType2("" + nowBrowseCount, allCount + "");
        }
        if (showType == 0) {
            mIBackToTopView.setViewDataType1(nowBrowseCount + "", newCount + "");
        } else if (showType == 1) {
            mIBackToTopView.setViewDataType2(nowBrowseCount + "", allCount + "");
        }
    }

    /**
     * jiaxinType is the number of items per row (1 or 2). Non-goods rows are subtracted from the
     * estimate, and the result is then capped.
     */
    private int getNowBrowseCountData(int nowAllBrowseCount, int jiaxinType) {
        JPLog.d(TAG, "检测前 nowAllBrowseCount = " + nowAllBrowseCount);
        // Scans only the first min(estimate, list size) entries. The bound is fixed before the
        // loop, so subtractions inside the loop do not shorten the scan.
        int size = nowAllBrowseCount >= checkData.size() ? checkData.size() : nowAllBrowseCount;
        for (int i = 0; i < size; i++) {
            if (checkData.get(i) instanceof AdapterGoodsBean) {
                AdapterGoodsBean temp = (AdapterGoodsBean) checkData.get(i);
                if (temp != null && temp.getGoods() != null) {
                    // A goods entry with block type "1" or "3" is not counted as an item. If it is
                    // also a header, it is subtracted twice.
                    if ("1".equals(temp.getGoods().getBlock_type()) || "3".equals(temp.getGoods().getBlock_type())) {
                        nowAllBrowseCount = nowAllBrowseCount - 1;
                        JPLog.d(TAG, "nowAllBrowseCount 减1 " + nowAllBrowseCount);
                    }
                    // A header takes up a whole row, so it removes a full row's worth. For
                    // example, an estimate of 14 with one header in a two-wide grid drops to 12.
                    if (temp.isHeader()) {
                        nowAllBrowseCount = nowAllBrowseCount - jiaxinType;
                        JPLog.d(TAG, "nowAllBrowseCount 减 " + jiaxinType + "---" + nowAllBrowseCount);
                    }
                }
            } else if (checkData.get(i) instanceof JPBrandsListBean) {
                JPBrandsListBean temp = (JPBrandsListBean) checkData.get(i);
                if (!TextUtils.isEmpty(temp.getTabname())) {
                    nowAllBrowseCount = nowAllBrowseCount - 1;
                    JPLog.d(TAG, "nowAllBrowseCount 减1 " + nowAllBrowseCount);
                }
            }
        }
        // Caps apply only when the totals are non-zero. For example, an estimate of 12 with
        // allCount 10 returns 10, and a newCount of 8 would then lower it to 8.
        if (allCount != 0 && nowAllBrowseCount >= allCount) {
            nowAllBrowseCount = allCount;
            JPLog.d(TAG, "浏览数不能超过总数" + nowAllBrowseCount);
        }
        if (newCount != 0 && nowAllBrowseCount >= newCount) {
            nowAllBrowseCount = newCount;
            JPLog.d(TAG, "浏览数不能超过新品数" + nowAllBrowseCount);
        }
        JPLog.d(TAG, "检测后 nowAllBrowseCount = " + nowAllBrowseCount);
        return nowAllBrowseCount;
    }

    /**
     * 点击事件统计
     */
    public void clickEvent() {
        // The smooth scroll starts the animation. setSelection(0), posted 50 ms later, then jumps
        // straight to the first position so the list ends at the top. The click is also recorded
        // as a statistics event.
        new ScrollController().scrollToTop();
        dataCollect();
    }

    private void dataCollect() {
        StatisticAgent.onEvent("click_rightcorner", "");
    }

    public void setNewCount(int newCount) {
        this.newCount = newCount;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

    /**
     * Starts from the full list size and subtracts one for each non-goods entry among the first
     * size entries. Unlike the browse count, a header here costs only 1. size must not exceed the
     * list size, or get() goes out of range. For example, 20 entries with 2 headers and 1 tabbed
     * brand entry give 17.
     */
    public int getNowAllCount(int size) {
        int count = checkData.size();
        if (!checkData.isEmpty()) {
            for (int i = 0; i < size; i++) {
                if (checkData.get(i) instanceof AdapterGoodsBean) {
                    AdapterGoodsBean temp = (AdapterGoodsBean) checkData.get(i);
                    if (temp != null && temp.getGoods() != null) {
                        if ("1".equals(temp.getGoods().getBlock_type()) || "3".equals(temp.getGoods().getBlock_type())) {
                            count = count - 1;
                            JPLog.d(TAG, "count 减1 " + count);
                        }
                        if (temp.isHeader()) {
                            count = count - 1;
                            JPLog.d(TAG, "count 减1" + "---" + count);
                        }
                    }
                } else if (checkData.get(i) instanceof JPBrandsListBean) {
                    JPBrandsListBean temp = (JPBrandsListBean) checkData.get(i);
                    if (!TextUtils.isEmpty(temp.getTabname())) {
                        count = count - 1;
                        JPLog.d(TAG, "count 减1 " + count);
                    }
                }
            }
        }
        return count;
    }

    /**
     * Raises newCount to the current item count when newCount is not above it, then refreshes the
     * type-1 display with the stored browse count.
     */
    public void checkIsOverNewCount(int size) {
        int count = getNowAllCount(size);
        JPLog.d(TAG, "当前列表总数 ＝ " + count + "newCount =" + newCount);
        if (newCount <= count) {
            newCount = count;
            JPLog.d(TAG, "新品数重新设置");
            mIBackToTopView.setViewDataType1(nowBrowseCount + "", newCount + "");
        } else {
            JPLog.d(TAG, "不需改变");
        }
    }

    class ScrollController {
        /**
         * Handler() binds to the creating thread's Looper, so this must be built on a thread that
         * has one, such as the UI thread.
         */
        private Handler handler = new Handler();
        private Runnable scrollRunnable = new Runnable() {
            @Override
            public void run() {
                mListView.setSelection(0);
            }
        };

        public void scrollToTop() {
            mListView.smoothScrollToPosition(0);
            handler.postDelayed(scrollRunnable, 50);
        }
    }
}
