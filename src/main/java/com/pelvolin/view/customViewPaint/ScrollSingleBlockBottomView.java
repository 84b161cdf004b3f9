/*
 * View that hands its drawing of one product's prices and title to a ScrollSingleElement.
 * createElement must run after the view has layout params and before setData or the first onDraw,
 * since both use the element without a null check.
 */
package com.pelvolin.view.customViewPaint;
import com.pelvolin.ui.goodslist.view.block.ScrollSingleElement;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.pelvolin.ui.goodslist.bean.JPGoodsBean;

public class ScrollSingleBlockBottomView extends View {
    private ScrollSingleElement mScrollSingleElement;

    public ScrollSingleBlockBottomView(Context context) {
        super(context);
    }

    public ScrollSingleBlockBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollSingleBlockBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void createElement(int width, int height) {
        ViewGroup.LayoutParams p = getLayoutParams();
        // Writes straight into the existing layout params object, which is why getLayoutParams
        // must not be null here.
        p.width = width;
        p.height = height;
        mScrollSingleElement = new ScrollSingleElement(getContext());
    }

    public void setData(JPGoodsBean goodsBean) {
        mScrollSingleElement.setInfo(goodsBean.getCprice(), goodsBean.getOprice(), goodsBean.getTitle());
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The view draws nothing of its own; null is passed as the Paint argument.
        mScrollSingleElement.draw(canvas, null);
    }
}
