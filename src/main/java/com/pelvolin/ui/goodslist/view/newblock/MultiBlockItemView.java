package com.pelvolin.ui.goodslist.view.newblock;

import android.view.View;

import com.pelvolin.manager.MultiBlockManager;
import com.pelvolin.ui.goodslist.bean.MultiBlockBean;

/**
 * A multi-style block (background with banners, web and multi blocks) as a holder: its view is
 * the block container of a MultiBlockManager, filled by bindMultiBean.
 */
public class MultiBlockItemView extends BaseBlockViewHolder {

    private final MultiBlockManager manager;

    public MultiBlockItemView(View parent) {
        this(new MultiBlockManager(parent.getContext()));
    }

    private MultiBlockItemView(MultiBlockManager manager) {
        super(manager.target);
        this.manager = manager;
    }

    public void bindMultiBean(MultiBlockBean multiBean) {
        manager.setData(multiBean);
    }

    public void bindBlock(MultiBlockBean block) {
        bindMultiBean(block);
    }
}
