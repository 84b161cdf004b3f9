/*
 * Block that shows a floor header: a FrameLayout wrapping an inflated layout whose TextView
 * displays the goods tab name.
 */
package com.pelvolin.ui.goodslist.view.block;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.AdapterGoodsBean;

public class FloorBlockHeader extends Block {

    private TextView tabText;

    public FloorBlockHeader(Context context) {
        super(context);
        init();
    }

    private void init() {
        // realView must already be set by this point, because init searches it for the tab
        // TextView.
        tabText = (TextView) realView.findViewById(R.id.jp_blocks_floor);
    }

    @Override
    protected void setRealView() {
        realView = new FrameLayout(mContext);
        ((ViewGroup) realView).addView(View.inflate(mContext, R.layout.jp_blocks_floor_header, null));
    }

    @Override
    public void setData(AdapterGoodsBean bean) {
        tabText.setText(bean.getGoods().getTabname());
    }
}
