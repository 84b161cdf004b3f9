package com.pelvolin.ui.goodslist.view.newblock;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.view.block.ScrollSingleElement;
import com.pelvolin.ui.goodslist.view.block.ShortImagetElement;

/**
 * The drawn goods block of BlockViewHolder: the picture (imageWidth x imageHeight, inset by the
 * padding), then the price and title in a strip of bottomHeight under it.
 */
public class BlockView extends View {

    private final ShortImagetElement imageElement;
    private final ScrollSingleElement textElement;
    private int imageWidth, imageHeight, bottomHeight, padding;
    private boolean hasData;

    public BlockView(Context context) {
        super(context);
        imageElement = new ShortImagetElement(this);
        textElement = new ScrollSingleElement(context);
    }

    public void setSize(int imageWidth, int imageHeight, int bottomHeight) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.bottomHeight = bottomHeight;
        imageElement.setDrawPosition(padding, padding, imageWidth - padding, imageHeight - padding);
        requestLayout();
    }

    public void setPadding(int padding) {
        this.padding = padding;
        imageElement.setDrawPosition(padding, padding, imageWidth - padding, imageHeight - padding);
        invalidate();
    }

    public void setData(JPGoodsBean goods) {
        imageElement.setShowUrl(goods.getPic_url(), imageWidth, imageHeight);
        textElement.setInfo(goods.getCprice(), goods.getOprice(), goods.getTitle());
        hasData = true;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(imageWidth, imageHeight + bottomHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!hasData) {
            return;
        }
        imageElement.draw(canvas, null);
        canvas.save();
        canvas.translate(padding, imageHeight);
        textElement.draw(canvas, null);
        canvas.restore();
    }
}
