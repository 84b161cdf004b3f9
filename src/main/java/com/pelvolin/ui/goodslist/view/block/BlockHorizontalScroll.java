/*
 * Horizontally scrolling row of SingleBlockShort cells with an optional title. setList fills the
 * row from a pool of cells, and onScrollChanged records the current scroll offset. RefreshTask,
 * first posted from init and then every five seconds, turns that offset into the range of goods on
 * screen and passes it to OnScrollItemListener. The scroll listener is registered on the view tree
 * only while the scroll view is attached to a window. Item clicks go to the listener set by
 * setItemClick.
 */
package com.pelvolin.ui.goodslist.view.block;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.util.JPLog;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.AdapterGoodsBean;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.util.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BlockHorizontalScroll extends Block implements ViewTreeObserver.OnScrollChangedListener {
    private static final long REFRESH_TIME = 5000;
    private static final String TAG = "horizontalscrollblockview";
    private View.OnClickListener mBlockClick;
    /**
     * -1 differs from the initial mScrollX of 0, so the first run after data and listener are set
     * reports even without any scrolling.
     */
    private int mOldScrollX = -1;
    private Handler mHandler = new Handler();
    private RefreshTask mTask = new RefreshTask(this);
    private HorizontalScrollView mScrollView;
    private LinearLayout mLayout;
    private TextView mTitleView;
    private int mScrollX;
    /**
     * Absolute width left over once three 130 dp cells and three 10 dp gaps fill the screen;
     * RefreshTask subtracts it from the scroll offset. On a 1080 px screen at 3 px per dp: |1080 −
     * 1170 − 90| = 180 px.
     */
    private int edge;
    private int mItemLength;
    private int mItemPadding;
    private OnScrollItemListener mItemScrollListener;
    private List<JPGoodsBean> mData;
    private List<JPGoodsBean> mVisibleItemBeans;

    public BlockHorizontalScroll(Context context) {
        super(context);
        init();
    }

    @Override
    protected void setRealView() {
        realView = View.inflate(mContext, R.layout.horizontal_scroll_block_view, null);
    }

    private List<SingleBlockShort> mBlockShortViews;
    private void init() {
        mBlockShortViews = new ArrayList<>();
        mVisibleItemBeans = new ArrayList<>();
        edge = Math.abs(Utils.getInstance().getWidth(mContext)
                - Utils.getInstance().dip2px(mContext, 130) * 3
                - Utils.getInstance().dip2px(mContext, 10) * 3);
        // Each cell counts as 140 dp of scroll width in the visibility maths. mItemPadding is the
        // 10 dp that must be passed before a partly shown cell counts.
        mItemLength = Utils.getInstance().dip2px(mContext, 140);
        mItemPadding = Utils.getInstance().dip2px(mContext, 10);
        // The task reposts itself after each run, so this one post starts a loop that lasts until
        // the weak reference is cleared.
        mHandler.postDelayed(mTask, REFRESH_TIME);
        initViews();
    }

    private void initViews() {
        mTitleView = (TextView) realView.findViewById(R.id.scroll_title);
        mScrollView = (HorizontalScrollView) realView.findViewById(R.id.scroll_horizontal);
        mLayout = (LinearLayout) realView.findViewById(R.id.scroll_layout);
        mScrollView.setHorizontalFadingEdgeEnabled(false);
        // The scroll listener is tied to the window's view tree only while the view is attached.
        // onScrollChanged fires for any scroll in that tree and just rereads this scroll view's
        // offset.
        mScrollView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.getViewTreeObserver().addOnScrollChangedListener(BlockHorizontalScroll.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.getViewTreeObserver().removeOnScrollChangedListener(BlockHorizontalScroll.this);
            }
        });
    }

    /**
     * Cells are pooled by position. An index past the pool creates a cell with the click listener
     * current at that moment and a 10 dp left margin; later calls reuse it. So setItemClick must
     * come before the first setList, or the pooled cells keep a null listener. The cast requires
     * the cell's root to carry LinearLayout.LayoutParams.
     */
    private SingleBlockShort getSingleBlockView(int index) {
        SingleBlockShort sbs;
        if (mBlockShortViews.size() - 1 < index) {
            sbs = new SingleBlockShort(mContext);
            sbs.getRealView().setOnClickListener(mBlockClick);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sbs.getRealView().getLayoutParams();
            params.leftMargin = Utils.getInstance().dip2px(mContext, 10);
            sbs.getRealView().setLayoutParams(params);

            mBlockShortViews.add(sbs);
        } else {
            sbs = mBlockShortViews.get(index);
        }

        return sbs;
    }

    @Override
    public void setData(AdapterGoodsBean bean) {
        setList(bean.getGoods().getSlideGoodsBeanList());
    }

    public void setList(List<JPGoodsBean> goodsBeans) {
        // The row is rebuilt from scratch on each call. The title comes from the first bean only
        // and is hidden when the list is empty or that title is empty.
        mLayout.removeAllViews();
        if(goodsBeans.size() > 0 && (!TextUtils.isEmpty(goodsBeans.get(0).getSlideTitle()))) {
            mTitleView.setVisibility(View.VISIBLE);
            mTitleView.setText(goodsBeans.get(0).getSlideTitle());
        }else
            mTitleView.setVisibility(View.GONE);
        mData = goodsBeans;
        for (int i = 0; i < goodsBeans.size(); i++) {
            SingleBlockShort v = getSingleBlockView(i);
            // Pooled cells keep their old params, so every cell's right margin is reset: only the
            // last gets 10 dp, which closes the row.
            if(i == goodsBeans.size() - 1) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getRealView().getLayoutParams();
                params.rightMargin = Utils.getInstance().dip2px(mContext, 10);
            }else {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getRealView().getLayoutParams();
                params.rightMargin = 0;
            }
            v.setData(goodsBeans.get(i));
            mLayout.addView(v.getRealView());
        }
    }

    /**
     * Holds the block weakly so the pending Handler message does not keep it alive. Once the
     * reference is cleared, run returns without reposting and the loop ends.
     */
    static class RefreshTask implements Runnable {
        private WeakReference<BlockHorizontalScroll> outerRef;
        public RefreshTask(BlockHorizontalScroll objInstance) {
            this.outerRef = new WeakReference<>(objInstance);
        }

        @Override
        public void run() {
            if(outerRef.get() == null) {
                JPLog.d(TAG, "refresh task return!");
                return;
            }
            BlockHorizontalScroll outer = outerRef.get();
            // Reports only when a listener and data exist and the offset has moved since the last
            // report. With edge 180, item 420 and padding 30 px, mScrollX 1000 gives visibleItem
            // 1; the remainder 400−30 is over 0, so extra is 1. That makes rightLimit 5 and
            // leftLimit 2, and items 2 to 4 are reported. At mScrollX 0, truncating division gives
            // 0 and remainder −180, so rightLimit is 3 and items 0 to 2 are reported.
            if (outer.mItemScrollListener != null && outer.mData != null && outer.mScrollX != outer.mOldScrollX) {
                // The same list is cleared and refilled each time, so a listener that keeps it
                // sees it change on the next report.
                outer.mVisibleItemBeans.clear();
                int visibleItem = (outer.mScrollX - outer.edge) / outer.mItemLength;
                int extraVisibleItem = ((outer.mScrollX - outer.edge) % outer.mItemLength - outer.mItemPadding) > 0 ? 1 : 0;
                JPLog.d(TAG, "visibleItem " + visibleItem + " extra:" + extraVisibleItem);
                int rightLimit = visibleItem + extraVisibleItem + 3;
                int leftLimit = outer.mScrollX / outer.mItemLength;
                JPLog.d(TAG, "rightLimit:" + rightLimit + " leftLimit:" + leftLimit);
                // A list shorter than rightLimit reports nothing, yet mOldScrollX still advances,
                // so that offset is not tried again until the row scrolls.
                if (outer.mData.size() >= rightLimit) {
                    for (int i = leftLimit; i < rightLimit; i++) {
                        outer.mVisibleItemBeans.add(outer.mData.get(i));
                    }
                    outer.mItemScrollListener.onScroll(outer.mVisibleItemBeans);
                }
                outer.mOldScrollX = outer.mScrollX;
            }
            outer.mHandler.postDelayed(this, REFRESH_TIME);
        }
    }

    @Override
    public void onScrollChanged() {
        mScrollX = mScrollView.getScrollX();
    }

    public void setScrollItemListener(OnScrollItemListener l) {
        mItemScrollListener = l;
    }

    public void setItemClick(View.OnClickListener click) {
        mBlockClick = click;
    }

    public interface OnScrollItemListener {
        void onScroll(List<JPGoodsBean> beans);
    }
}
