/*
 * Adapter for the brand favourites list. Block type "11" maps to view type 11 and "12" to 13.
 * getBlock builds a goods item, a brand block or a brand card block, and gives the brand blocks
 * the shared brand and favourite click listeners. The favourite listener stores the callback of
 * its latest request in mAddCallback or mCancelCallback. Dividers are 4dp next to view types 0 or
 * 8 and 10dp otherwise.
 */
package com.pelvolin.ui.favor.gui;

import android.app.Activity;
import android.view.View;

import com.pelvolin.ui.goodslist.util.GoodsUtil;
import com.pelvolin.ui.goodslist.bean.AdapterGoodsBean;
import com.pelvolin.ui.goodslist.gui.adapter.BaseGoodsAdapter;
import com.pelvolin.ui.goodslist.view.block.BrandBlock;
import com.pelvolin.ui.goodslist.view.block.BrandCardBlock;
import com.pelvolin.ui.goodslist.view.block.GoodsBlockItem;
import com.pelvolin.ui.goodslist.view.block.GoodsBlockView;

import java.util.List;

/**
 * 品牌收藏列表适配器
 */
public class FavorBrandAdapter extends BaseGoodsAdapter {

    /**
     * Hold the callbacks of the latest add or cancel request; FavorBrandFavorClick assigns them.
     */
    FavorCallback mCancelCallback;
    FavorCallback mAddCallback;
    private View.OnClickListener mBrandClick = new FavorBrandClickListener(FavorBrandAdapter.this);
    private View.OnClickListener mFavorClick = new FavorBrandFavorClick(FavorBrandAdapter.this);

    public FavorBrandAdapter(Activity activity, List<AdapterGoodsBean> list) {
        super(activity, list);
    }


    @Override
    public void addMore(List<AdapterGoodsBean> list) {
        realCount += list.size();
        if (this.list == null) {
            this.list = list;
        } else {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        AdapterGoodsBean adapterBean = null;

        if (list != null && list.size() > position) {
            adapterBean = list.get(position);
            if (adapterBean != null && adapterBean.getGoods() != null) {
                if("11".equals(adapterBean.getGoods().getBlock_type()))
                    return 11;
                // Block type "12" is reported as view type 13, and getBlock builds a brand block
                // for 13.
                if ("12".equals(adapterBean.getGoods().getBlock_type()))
                    return 13;
            }
        }
        return super.getItemViewType(position);
    }
    @Override
    protected GoodsBlockView getBlock(int position, View convertView, int type) {
        GoodsBlockView block;
        if (type == 0 && convertView == null) {
            block = new GoodsBlockItem(mContext);
            ((GoodsBlockItem) block).setData(list.get(position));
            block.getRealView().setTag(block);
        } else if (type == 13 && convertView == null) {
            block = new BrandBlock(mContext);
            ((BrandBlock) block).setBrandClickListener(mBrandClick);
            ((BrandBlock) block).setFavorClickListener(mFavorClick);
            block.getRealView().setTag(block);
        } else if (type == 11 && convertView == null) {
            block = new BrandCardBlock(mContext);
            ((BrandCardBlock)block).setBrandClickListener(mBrandClick);
            ((BrandCardBlock)block).setFavorClickListener(mFavorClick);
            block.getRealView().setTag(block);
        } else if (convertView == null) {
            block = new BrandBlock(mContext);
            ((BrandBlock)block).setBrandClickListener(mBrandClick);
            ((BrandBlock)block).setFavorClickListener(mFavorClick);
            block.getRealView().setTag(block);
        } else {
            block = (GoodsBlockView) convertView.getTag();
        }
        // Every path, whether the block is new or reused, binds the row's data here.
        block.setData(list.get(position));
        return block;
    }

    @Override
    protected void addDividers(GoodsBlockView block, int position,int prevType,int nextType) {
        // Example: a row after a goods row (prevType 0) gets 4dp; a brand row with brand rows on
        // both sides gets 10dp.
        if(prevType == 0 || prevType == 8) {
            setDividers(block, GoodsUtil.dp2px(4f), position);
        }
       else if(nextType == 0 || nextType == 8){
            setDividers(block, GoodsUtil.dp2px(4f), position);
        }
        else {
            setDividers(block, GoodsUtil.dp2px(10f), position);
        }
    }
}
