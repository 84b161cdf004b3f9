package com.pelvolin.view.customViewPaint;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.pelvolin.bean.JPGoodsBean3;
import com.pelvolin.ui.goodslist.view.block.ScrollSingleElement;
import com.pelvolin.ui.goodslist.view.block.ShortImagetElement;
import com.pelvolin.ui.R;
import com.pelvolin.util.Utils;

/**
 * One goods card of the horizontal goods strip: the picture (110dp square), then the price and the
 * title drawn under it. The goods sits in the tag R.id.tag_block_good for the click handler.
 */
public class SingleBlockShortView extends View {

    private final int imageSize;
    private final int textHeight;
    private final ShortImagetElement imageElement;
    private final ScrollSingleElement textElement;
    private boolean hasData;

    public SingleBlockShortView(Context context) {
        super(context);
        imageSize = Utils.getInstance().dip2px(context, 110);
        textHeight = Utils.getInstance().dip2px(context, 52);
        imageElement = new ShortImagetElement(this);
        imageElement.setDrawPosition(0, 0, imageSize, imageSize);
        textElement = new ScrollSingleElement(context);
    }

    public void setData(JPGoodsBean3 goods) {
        setTag(R.id.tag_block_good, goods);
        imageElement.setShowUrl(goods.getPic_url(), imageSize, imageSize);
        textElement.setInfo(goods.getCprice(), goods.getOprice(), goods.getTitle());
        hasData = true;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(imageSize, imageSize + textHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!hasData) {
            return;
        }
        imageElement.draw(canvas, null);
        canvas.save();
        canvas.translate(0, imageSize);
        textElement.draw(canvas, null);
        canvas.restore();
    }
}
