/*
 * Placeholder cell whose root is an empty FrameLayout. setData ignores the bean, so any content
 * comes only from views that callers add to getRealView.
 */
package com.pelvolin.ui.goodslist.view.block;

import android.content.Context;
import android.widget.FrameLayout;

import com.pelvolin.ui.goodslist.bean.AdapterGoodsBean;

/**
 * 容器假单元格
 */
public class BlockContainer extends Block {
    public BlockContainer(Context context) {
        super(context);
    }

    @Override
    protected void setRealView() {
        realView = new FrameLayout(mContext);
    }

    @Override
    public void setData(AdapterGoodsBean bean) {
        return;
    }
}
