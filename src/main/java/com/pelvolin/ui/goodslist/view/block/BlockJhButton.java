/*
 * Button-like cell: a FrameLayout around block_item_button. Its title shows the bean's tab name,
 * and a tap hands the goods bean and click type 2 to the listener through view tags.
 */
package com.pelvolin.ui.goodslist.view.block;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.AdapterGoodsBean;

public class BlockJhButton extends Block {
    private TextView tabText;
    private View.OnClickListener mBlockClick;

    public BlockJhButton(Context context) {
        super(context);
        init();
    }

    private void init() {
        tabText = (TextView) realView.findViewById(R.id.jp_blocks_but_title);
    }

    @Override
    protected void setRealView() {
        realView = new FrameLayout(mContext);
        ((ViewGroup) realView).addView(View.inflate(mContext, R.layout.block_item_button, null));
    }

    /**
     * The listener is attached in setData, so setClick must be called before binding for it to
     * take effect.
     */
    public void setClick(View.OnClickListener l) {
        mBlockClick = l;
    }

    @Override
    public void setData(AdapterGoodsBean bean) {
        String tabName = bean.getGoods().getTabname();
        tabText.setText(tabName);
        tabText.setTag(R.id.tag_block_good, bean.getGoods());
        tabText.setTag(R.id.tag_block_click_type, 2);
        tabText.setOnClickListener(mBlockClick);
    }
}
