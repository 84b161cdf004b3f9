package com.pelvolin.ui.goodslist.gui.adapter;

import android.content.Context;

import com.pelvolin.ui.goodslist.bean.CategoryBean;
import com.pelvolin.ui.goodslist.gui.CategoryIndicatorAdapter;

/**
 * The category tab adapter under the name the floor list uses; subclasses handle tab clicks.
 */
public abstract class BaseIndicatorAdapter extends CategoryIndicatorAdapter {

    public BaseIndicatorAdapter(int type, Context context, CategoryBean categoryBean) {
        super(type, context, categoryBean);
    }
}
