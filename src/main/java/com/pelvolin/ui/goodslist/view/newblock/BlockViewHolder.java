package com.pelvolin.ui.goodslist.view.newblock;

import android.view.View;
import android.view.ViewGroup;

import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.util.DisplayUtil;

/**
 * A goods block (picture over a strip with the price and title) in the layout block_view: two
 * blocks a row unless a subclass sizes it otherwise. The holder is its view's tag; brandId and
 * tid are the bound goods' brand and block.
 */
public class BlockViewHolder extends BaseBlockViewHolder {

    public String brandId = "";
    public String tid = "";
    protected BlockView blockView;
    protected int mWidth;
    protected int mHeight;
    protected int bottomHeight;

    public BlockViewHolder(View itemView) {
        super(itemView);
        blockView = new BlockView(mContext);
        ((ViewGroup) itemView).addView(blockView);
        itemView.setTag(this);
        initWidthAndHeight();
    }

    protected void initWidthAndHeight() {
        mWidth = DisplayUtil.getScreenWidth() / 2;
        bottomHeight = DisplayUtil.dipToPx(56);
        mHeight = mWidth + bottomHeight;
        itemView.setLayoutParams(new ViewGroup.MarginLayoutParams(mWidth, mHeight));
        blockView.setSize(mWidth, mWidth, bottomHeight);
    }

    @Override
    public void setData(JPGoodsBean item) {
        super.setData(item);
        brandId = item.getBrand_id();
        tid = item.getBlock_id();
        blockView.setData(item);
    }
}
