/*
 * A button-style block that shows the goods tab name and passes taps to a listener given through
 * setClick.
 */
package com.pelvolin.view.customViewPaint;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.pelvolin.ui.goodslist.bean.AdapterGoodsBean;
import com.pelvolin.ui.R;

public class BlockJhButtonView extends BlockContainer {
    private TextView tabText;
    private View.OnClickListener mBlockClick;
    /**
     * Click type stored on the title as a tag; the long block uses 0 and this block 2.
     */
    private int mClickType = 2;

    public BlockJhButtonView(Context context) {
        super(context);
        init();
    }

    public BlockJhButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BlockJhButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    protected void addBlock() {
        addView(inflate(mContext, R.layout.block_item_button, null));
    }

    private void init() {
        tabText = (TextView) findViewById(R.id.jp_blocks_but_title);
    }

    /**
     * Only stored here; it takes effect when setData next attaches it, so call this before
     * setData.
     */
    public void setClick(View.OnClickListener longBlockClick) {
        this.mBlockClick = longBlockClick;

    }

    public void setData(AdapterGoodsBean item) {

        String tabname = item.getGoods().getTabname();
        tabText.setText(tabname);
        // The tags carry the goods and the click type, so a listener shared by several blocks can
        // read them from the clicked view.
        tabText.setTag(R.id.tag_block_good, item.getGoods());
        tabText.setTag(R.id.tag_block_click_type, mClickType);
        tabText.setOnClickListener(mBlockClick);


    }
}
