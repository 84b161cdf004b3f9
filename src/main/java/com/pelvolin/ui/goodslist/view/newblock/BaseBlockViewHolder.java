package com.pelvolin.ui.goodslist.view.newblock;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;

/**
 * The holder of one block of a goods list: its view carries the bound goods under
 * R.id.block_goods, so the list's click listener finds the goods from the view.
 */
public class BaseBlockViewHolder extends RecyclerView.ViewHolder {

    protected Context mContext;

    public BaseBlockViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
    }

    public void setData(JPGoodsBean item) {
        itemView.setTag(R.id.block_goods, item);
    }

    public void setClick(View.OnClickListener itemClick) {
        itemView.setOnClickListener(itemClick);
    }
}
