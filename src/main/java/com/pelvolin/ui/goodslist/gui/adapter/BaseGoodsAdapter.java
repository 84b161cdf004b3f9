package com.pelvolin.ui.goodslist.gui.adapter;

import android.app.Activity;

import com.pelvolin.ui.goodslist.bean.AdapterGoodsBean;
import com.pelvolin.ui.goodslist.gui.CustomPaintAdapter;

import java.util.List;

/**
 * The goods list adapter under the name the floor, favor and order lists use.
 */
public class BaseGoodsAdapter extends CustomPaintAdapter {

    public BaseGoodsAdapter(Activity activity, List<AdapterGoodsBean> list) {
        super(activity, list);
    }
}
