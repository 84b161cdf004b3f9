/*
 * Favorites list adapter built on the block adapter. Block type "7" rows become goods holders,
 * inner type 101 becomes a header, and anything else becomes a clickable brand block. A long press
 * enters delete mode, where taps on a goods cancel control toggle that bean in delList and tell
 * the listener whether anything is selected. Outside delete mode, a cancel tap goes straight to
 * the listener. Whenever favorites are set or appended, recommendGoods is added after them. With a
 * GridLayoutManager, a span lookup gives most view types a full row.
 */
package com.pelvolin.ui.favor.gui;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.favor.view.FavorGoodsViewHolder;
import com.pelvolin.ui.favor.view.FavorHeaderViewHolder;
import com.pelvolin.ui.favor.view.SlidingButtonView;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.view.newblock.BaseBlockViewHolder;
import com.pelvolin.ui.goodslist.view.newblock.BlockViewHolder;
import com.pelvolin.ui.goodslist.view.recyclerview.BlockRecyclerAdapter;
import com.pelvolin.ui.goodslist.view.recyclerview.BlockSpanRecyclerAdapter;
import com.pelvolin.ui.statist.StatisticAgent;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class FavorRecyclerViewAdapter extends BlockRecyclerAdapter implements SlidingButtonView.IonSlidingButtonListener {

    /**
     * Appended after the favorites in setFavorList and addFavorMore, so it must be set before
     * those calls for recommendations to appear.
     */
    List<JPGoodsBean> recommendGoods;
    /**
     * Matches the block_type string "7" checked in getViewType.
     */
    public static final int TYPE_FAVOR = 7;

    /**
     * In delete mode, cancel taps toggle the selection and taps on goods are ignored.
     */
    protected boolean isDel;

    OnDelListChangedListener mListener;

    /**
     * 当前需要在左滑之后 展开菜单的view
     */
    private SlidingButtonView mMenu = null;

    public FavorRecyclerViewAdapter(Context context, List<JPGoodsBean> list) {
        super(context, list);
    }

    @Override
    public void onMenuIsOpen(View view) {
        // The opened view is cast to SlidingButtonView, so the caller must pass one.
        mMenu = (SlidingButtonView) view;
    }

    /**
     * 如果有菜单已经打开，触摸其他的菜单时先关闭已打开的菜单
     */
    @Override
    public void onDownOrMove(SlidingButtonView slidingButtonView) {
        // Closing happens only when the open menu is not the one now being touched.
        if (menuIsOpen()) {
            if (mMenu != slidingButtonView) {
                closeMenu();
            }
        }
    }

    public void closeMenu() {
    }

    // 是否允许左滑展开菜单
    private boolean canSlideOpen = false;

    /**
     * When true, a long press does not enter delete mode, and taps on goods or blocks call
     * closeMenu and return without any other action.
     */
    public void setCanSlideOpen(boolean canSlideOpen) {
        this.canSlideOpen = canSlideOpen;
    }

    public Boolean menuIsOpen() {
        return false;
    }

    /**
     * Enters delete mode only when not already in it and sliding is off, and reports false because
     * nothing is selected yet. It returns true in every case, so the long press is always
     * consumed.
     */
    private View.OnLongClickListener mOnLongClickListerer = new View.OnLongClickListener() {
        public boolean onLongClick(View v) {
            if (!isDel && !canSlideOpen) {
                setDel(true);
                if (null != mListener) {
                    mListener.onDelListChanged(false);
                }
            }
            return true;
        }
    };

    protected View.OnClickListener mCancelClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Views whose tag is not a JPGoodsBean are ignored.
            if (!(v.getTag() instanceof JPGoodsBean)) {
                return;
            }
            JPGoodsBean bean = (JPGoodsBean) v.getTag();
            if (isDel()) {
                // Toggle example: with delList empty, tapping A gives [A] and the listener gets
                // true. Tapping A again gives [] and the listener gets false. Membership uses
                // JPGoodsBean equality.
                if (delList.contains(bean)) {
                    delList.remove(bean);
                } else {
                    delList.add(bean);
                }
                if (null != mListener) {
                    mListener.onDelListChanged(!delList.isEmpty());
                }
            } else {
                if (null != mListener) {
                    mListener.onCancelClick(bean);
                }
            }
            // Rebinds in both branches so the selection marks match delList.
            notifyDataSetChanged();
        }
    };

    protected View.OnClickListener mFavorClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!(v.getTag() instanceof JPGoodsBean)) {
                return;
            }
            if (canSlideOpen) {
                closeMenu();
                return;
            }

            JPGoodsBean bean = (JPGoodsBean) v.getTag();
            if (isDel()) {// 删除商品的时候点击商品没有反应
                return;
            }

            try {
                // 点击点赞商品的统计
                JSONObject param = new JSONObject();
                param.put("item_type", 0);
                param.put("id", bean.getGoods_id());
                // pointId is 1-based while the statistic wants 0-based, so pointId 3 is sent as
                // position 2.
                param.put("position", bean.getPointId() - 1); //点赞从第0个位置开始
                param.put("rid", bean.getRid());
                param.put("block_id", bean.getBlock_id());

                // A tap on goods only records this event. Any JSON failure is printed and
                // swallowed.
                StatisticAgent.onEvent("click_temai_like_item", param.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    protected View.OnClickListener mBlockClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (canSlideOpen) {
                closeMenu();
                return;
            }
            // The view's tag must be a BlockViewHolder. The event name gets the holder position as
            // a suffix, so position 4 logs "click_temai_like_block_4" with the brandId. The page
            // is then opened by brandId and tid.
            StatisticAgent.onEvent("click_temai_like_block_" +
                            ((BlockViewHolder) v.getTag()).getPosition(),
                    ((BlockViewHolder) v.getTag()).brandId);
            Controller.goUrl(mContext, ((BlockViewHolder)v.getTag()).brandId
                    , ((BlockViewHolder)v.getTag()).tid, "", "", "", v);
        }
    };

    // 编辑模式下选中待删除的商品
    protected List<JPGoodsBean> delList = new ArrayList<>();

    /**
     * Does not call notifyDataSetChanged, so selection marks stay until the next rebind.
     */
    public void clearDelList(){
        delList.clear();
    }

    /**
     * Neither clears delList nor refreshes the list. Callers do both when they need them.
     */
    public void setDel(boolean isDel) {
        this.isDel = isDel;
    }

    public boolean isDel() {
        return isDel;
    }

    /**
     * Returns the live list, so changes made by the caller alter the selection.
     */
    public List<JPGoodsBean> getDelList() {
        return delList;
    }

    public void setOnDelListChangeListener(OnDelListChangedListener listener) {
        mListener = listener;
    }

    public interface OnDelListChangedListener {
        /**
         * isDelCancel is false on entering delete mode. After a toggle, it is true exactly when
         * delList is non-empty.
         */
        public void onDelListChanged(boolean isDelCancel);

        public void onCancelClick(JPGoodsBean bean);
    }

    @Override
    public BaseBlockViewHolder onCreateHolder(ViewGroup parent, int viewType) {

        // Only the default block holder gets mBlockClick. Goods holders receive their listeners in
        // onBindHolder.
        switch (viewType) {
            case TYPE_FAVOR:
                return new FavorGoodsViewHolder(LayoutInflater.from(
                        mContext).inflate(R.layout.favor_goods_layout, parent, false));
            case 101:
                return new FavorHeaderViewHolder(LayoutInflater.from(mContext)
                        .inflate(R.layout.favor_item_header, parent, false));
            default:
                BlockViewHolder itemView = new BlockViewHolder(LayoutInflater.from(mContext).inflate(
                        R.layout.block_view, parent, false));
                itemView.setClick(mBlockClick);
                return itemView;
        }
    }


    @Override
    public int getViewType(int position) {
        // block_type "7" takes priority, and otherwise block_inner_type is returned directly, so
        // inner type 101 yields the header holder.
        if ("7"
                .equals(mData.get(position).getBlock_type()))
            return TYPE_FAVOR;
        return mData.get(position).getBlock_inner_type();
    }

    @Override
    public void onBindHolder(BaseBlockViewHolder viewHolder, int position) {
        // Listeners and state are reapplied on every bind because holders are recycled across
        // positions.
        super.onBindHolder(viewHolder, position);
        JPGoodsBean Mgoods = mData.get(position);
        if (viewHolder instanceof FavorGoodsViewHolder) {
            FavorGoodsViewHolder favorGoodsViewHolder = (FavorGoodsViewHolder) viewHolder;
            viewHolder.setClick(mFavorClick);
            favorGoodsViewHolder.setCancelClick(mCancelClick);
            favorGoodsViewHolder.setOnLongClickListener(mOnLongClickListerer);
            favorGoodsViewHolder.setData(Mgoods, isDel);
            favorGoodsViewHolder.setSelectViewStatus(delList.contains(Mgoods));
        }

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // The lookup is installed only for a GridLayoutManager, and only if one is set before the
        // adapter is attached.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager mManager = (GridLayoutManager) manager;
            mManager.setSpanSizeLookup(new BlockSpanSizeLookup(mManager));
        }
    }

    private class BlockSpanSizeLookup extends BlockSpanRecyclerAdapter<BaseBlockViewHolder, JPGoodsBean>.SpanSizeLookup {

        public BlockSpanSizeLookup(GridLayoutManager host) {
            super(host);
        }

        @Override
        public int getSpanSize(int position) {
            // Positions at or beyond getItemCount() take the full row.
            if (position >= getItemCount()) {
                return manager.getSpanCount();
            }

            // 这些类型按父类的规则计算跨度，其余类型占满一行
            switch (getItemViewType(position)) {
                // Example: view type 13 uses the parent's span rule, while view type 7 or 101
                // takes all of getSpanCount(), such as 2 of 2.
                case 0:
                case 13:
                case 16:
                case 17:
                case 20:
                case 19:
                    return super.getSpanSize(position);
            }

            return manager.getSpanCount();
        }
    }

    public void setFavorList(List<JPGoodsBean> list) {
        List<JPGoodsBean> tempList = new ArrayList<>();
        // A null or empty list counts as no favorites, yet recommendations are still shown. For
        // example, 3 favorites plus 2 recommended gives 5 items.
        if (null != list && list.size() > 0) {
            tempList.addAll(list);
        }
        if (null != recommendGoods && recommendGoods.size() > 0) {
            tempList.addAll(recommendGoods);
        }
        setList(tempList);
        notifyDataSetChanged();
    }

    /**
     * recommendGoods is included in every batch passed to addMore, so each call appends the
     * recommendations again after the new favorites.
     */
    public void addFavorMore(List<JPGoodsBean> list) {
        List<JPGoodsBean> tempList = new ArrayList<>();
        if (null != list && list.size() > 0) {
            tempList.addAll(list);
        }
        if (null != recommendGoods && recommendGoods.size() > 0) {
            tempList.addAll(recommendGoods);
        }
        addMore(tempList);
        notifyDataSetChanged();
    }

    public void setRecommendGoods(List<JPGoodsBean> goodsList) {
        // Stores the reference as given, and it takes effect only on the next setFavorList or
        // addFavorMore call.
        recommendGoods = goodsList;
    }

}
