/*
 * A block that shows a header title taken from the goods tab name.
 */
package com.pelvolin.view.customViewPaint;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pelvolin.ui.goodslist.bean.AdapterGoodsBean;
import com.pelvolin.ui.R;

public class BlockHeaderView extends BlockContainer {
    private TextView tabText;

    public BlockHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public BlockHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BlockHeaderView(Context context) {
        super(context);
        init();
    }

    @Override
    protected void addBlock() {
        // Inflates during the base constructor; init then looks up the title in this layout, which
        // is why it runs after super.
        addView(inflate(mContext, R.layout.block_item_header, null));
    }

    private void init() {
        tabText = (TextView) findViewById(R.id.jp_blocks_header_title);
    }

    public void setData(AdapterGoodsBean item) {
        // Dereferences item and its goods without checks.
        tabText.setText(item.getGoods().getTabname());
    }
}
