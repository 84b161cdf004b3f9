/*
 * Adapter for the favourites goods list, which can switch into a delete mode. getItemViewType maps
 * block type "7" to view type 7 and tab-explain rows to 12, and getBlock creates or reuses a block
 * for each type. In delete mode the shared click listener toggles goods in delList, and blocks are
 * drawn with checked states from that list. Type-7 blocks also get the shopping click. Every block
 * except tab explain gets dividers.
 */
package com.pelvolin.ui.favor.gui;

import android.app.Activity;
import android.view.View;

import com.pelvolin.ui.goodslist.bean.AdapterGoodsBean;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.gui.adapter.BaseGoodsAdapter;
import com.pelvolin.ui.goodslist.view.block.FavorGoodsBlock;
import com.pelvolin.ui.goodslist.view.block.GoodsBlockItem;
import com.pelvolin.ui.goodslist.view.block.GoodsBlockView;
import com.pelvolin.ui.goodslist.view.block.TabExplainBlock;
import com.pelvolin.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏列表Adapter
 */
public class FavorAdapter extends BaseGoodsAdapter {

    /**
     * Called after each toggle in delete mode, with whether delList is non-empty.
     */
    public interface OnDelListChangedListener {
        void onDelListChanged(boolean isCheck);
    }

    /**
     * Shared click listener for the favourite views. It reads isDel, delList and mListener from
     * this adapter.
     */
    protected View.OnClickListener mFavorClick = new FavorGoodsClickListener(FavorAdapter.this);
    protected View.OnClickListener mShoppingClick = new FavorBrandFavorClickStub(FavorAdapter.this);
    protected boolean isDel;
    /**
     * Goods picked for deletion. The click listener adds or removes items, and getDelList returns
     * this list itself, so callers see later changes.
     */
    protected List<JPGoodsBean> delList = new ArrayList<JPGoodsBean>();
    OnDelListChangedListener mListener;

    public FavorAdapter(Activity context, List<AdapterGoodsBean> list) {
        super(context, list);
    }

    /**
     * Only empties the list. getBlock reads delList on each bind, so the rows drop their checks
     * when they are bound again.
     */
    public void clearDelList() {
        delList.clear();
    }

    public void setDel(boolean isDel) {
        this.isDel = isDel;
    }

    public boolean isDel() {
        return isDel;
    }

    public List<JPGoodsBean> getDelList() {
        return delList;
    }

    public void setOnDelListChangeListener(OnDelListChangedListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        AdapterGoodsBean adapterBean = null;

        // The size check guards positions past the end of the list; those fall through to the base
        // type.
        if (list != null && list.size() > position) {
            adapterBean = list.get(position);
            // Block type "7" wins over the tab-explain flag when both apply.
            if (adapterBean != null && adapterBean.getGoods() != null && "7".equals(adapterBean.getGoods().getBlock_type())) {
                return 7;
            }
            if (adapterBean != null && adapterBean.isTabExplain()) {
                return 12;
            }
        }
        return super.getItemViewType(position);
    }

    @Override
    protected GoodsBlockView getBlock(int position, View convertView, int type) {
        GoodsBlockView block;
        // A new block is made only when there is no convertView. Otherwise the block is read back
        // from the view tag set in these branches, so that tag must always be the block.
        if (type == 12 && convertView == null) {
            block = new TabExplainBlock(mContext);
            ((TabExplainBlock) block).setData(list.get(position));
            block.getRealView().setTag(block);
        } else if (type == 0 && convertView == null) {
            block = new GoodsBlockItem(mContext);
            ((GoodsBlockItem) block).setData(list.get(position));
            block.getRealView().setTag(block);
        } else if (type == 7 && convertView == null) {
            block = new FavorGoodsBlock(mContext);
            ((FavorGoodsBlock) block).init();
            ((FavorGoodsBlock) block).setFavorClickListener(mFavorClick);
            ((FavorGoodsBlock) block).setShoppingClickListener(mShoppingClick);
            block.getRealView().setTag(block);
        } else if (convertView == null){
            block = new FavorGoodsBlock(mContext);
            ((FavorGoodsBlock) block).setFavorClickListener(mFavorClick);
            block.getRealView().setTag(block);
        }else{
            block = (GoodsBlockView) convertView.getTag();
        }
        // Data is bound on every call, reused views included, so state left from an earlier row is
        // overwritten.
        AdapterGoodsBean bean = list.get(position);
        if (block instanceof FavorGoodsBlock) {
            FavorGoodsBlock favorBlock = (FavorGoodsBlock) block;
            if (isDel) {
                // Passes whether the left goods and, for paired rows, the right bean's goods are
                // in delList. A missing right bean counts as unchecked.
                favorBlock.setDelData(bean,
                        delList.contains(bean.getGoods()),
                        bean.getRightBean() != null && delList.contains(bean.getRightBean().getGoods())
                );
            } else {
                favorBlock.setData(bean);
            }
        } else if (block instanceof GoodsBlockItem) {
            block.setData(bean);
        }else if(block instanceof TabExplainBlock){
            block.setData(bean);
        }
        return block;
    }

    @Override
    protected void addDividers(GoodsBlockView block, int position,int prevType,int nextType) {
         // Tab-explain rows get no dividers; all others use 4dp spacing.
         if(!(block instanceof TabExplainBlock)){
             setDividers(block, Utils.getInstance().dip2px(mContext, 4f), position);
         }
    }
}
