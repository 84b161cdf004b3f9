/*
 * Gives every RecyclerView item the same top gap, converted from dp to pixels once in the
 * constructor.
 */
package com.pelvolin.ui.goodsdetail.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelvolin.lib.AppContext;
import com.pelvolin.util.Utils;

public class FavorDecoration extends RecyclerView.ItemDecoration {
    private int mTopSpace;


    public FavorDecoration() {
        super();
        mTopSpace = Utils.getInstance().dip2px(AppContext.getContext(), 0);

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the top edge is set; the other edges keep the zero RecyclerView puts in before
        // asking.
        outRect.top = mTopSpace;
    }
}
