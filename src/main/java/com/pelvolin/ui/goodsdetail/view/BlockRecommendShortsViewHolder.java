/*
 * Fixes the size of a goods-detail recommendation card: 120dp wide and 176dp tall (120 + 56 for
 * the bottom strip). It lays out the item at that size and gives the block view those sizes with
 * no padding.
 */
package com.pelvolin.ui.goodsdetail.view;

import android.view.View;
import android.view.ViewGroup;

import com.pelvolin.ui.goodslist.util.DisplayUtil;
import com.pelvolin.ui.goodslist.view.newblock.BlockViewHolder;

public class BlockRecommendShortsViewHolder extends BlockViewHolder{
    public BlockRecommendShortsViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initWidthAndHeight(){
        mWidth = DisplayUtil.dipToPx(120);
        bottomHeight = DisplayUtil.dipToPx(56);
        mHeight = mWidth + bottomHeight;
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(mWidth, mHeight);
        itemView.setLayoutParams(layoutParams);
        blockView.setSize(mWidth,mWidth,bottomHeight);
        blockView.setPadding(0);
    }
}
