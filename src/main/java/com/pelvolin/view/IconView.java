/*
 * Custom view whose size and pixels come entirely from an IconDrawer. onMeasure reports the
 * drawer's width and height regardless of the parent's constraints, and onDraw paints the drawer
 * at the top-left corner. setData resets the drawer and loads the text and three color strings,
 * then requests layout and a redraw because the size can change.
 */
package com.pelvolin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.pelvolin.ui.favor.bean.IconBean;
import com.pelvolin.ui.goodslist.util.DisplayUtil;
import com.pelvolin.ui.goodslist.view.block.IconDrawer;

public class IconView extends View {

    private IconDrawer mIconDraw;

    public IconView(Context context) {
        super(context);
        init();
    }

    public IconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mIconDraw = new IconDrawer();
        mIconDraw.setPadding(DisplayUtil.dip2px(1.5f), DisplayUtil.dip2px(0.67f));
    }

    /**
     * Neither this nor setIconPadding requests layout or a redraw; setData does both.
     */
    public void setTextSize(int pixel) {
        mIconDraw.setTextSize(pixel);
    }

    public void setIconPadding(int horizontal, int vertical) {
        mIconDraw.setPadding(horizontal, vertical);
    }

    public int getIconWidth() {
        return mIconDraw.getWidth();
    }

    public void setData(IconBean data) {
        setData(data.getText(), data.getTextColor(), data.getBorderColor(), data.getBgColor());
    }

    public void setData(String text, String textColor, String borderColor, String bgColor) {
        mIconDraw.reset();
        mIconDraw.setData(text, textColor, borderColor, bgColor);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(mIconDraw.getWidth(), mIconDraw.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mIconDraw.draw(0, 0, canvas);
    }
}
