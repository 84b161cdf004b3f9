/*
 * Section header cell: a FrameLayout wrapping the inflated block_item_header layout, whose title
 * TextView shows the bean's tab name.
 */
package com.pelvolin.ui.goodslist.view.block;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.AdapterGoodsBean;

public class BlockHeader extends Block {
    private TextView tabText;

    public BlockHeader(Context context) {
        super(context);
        // This runs after the base constructor has built realView, which the title lookup needs.
        init();
    }

    private void init() {
        tabText = (TextView) realView.findViewById(R.id.jp_blocks_header_title);
    }

    @Override
    protected void setRealView() {
        // The inflated layout is wrapped in a FrameLayout, so the divider padding applies to the
        // wrapper.
        realView = new FrameLayout(mContext);
        ((ViewGroup)realView).addView(View.inflate(mContext, R.layout.block_item_header, null));
    }

    @Override
    public void setData(AdapterGoodsBean bean) {
        tabText.setText(bean.getGoods().getTabname());
    }
}
