/*
 * Paints a stock label in the bottom-right corner of a host area: a box in the black_45 colour
 * with white text centred in it. All geometry is fixed in the constructor from the host width and
 * height. setStockInfo only changes the text or hides the label, and draw paints with the
 * element's own paint rather than the one passed in.
 */
package com.pelvolin.ui.goodslist.view.block;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.pelvolin.ui.R;
import com.pelvolin.util.Utils;

public class StockElement implements UIElement {
    private final int targetWidth;
    private final int targetHeight;
    private String stockStr = "";
    private int textColor;
    private final int bgColor;
    private boolean isDraw = true;
    private RectF bgRectF;
    private Paint.FontMetricsInt fontMetrics;
    private Paint paint;
    private int textSize;
    private int baseline;

    public StockElement(Context mContext,int width, int height) {
        targetWidth = Utils.getInstance().dip2px(mContext.getApplicationContext(), 60F);
        targetHeight = Utils.getInstance().dip2px(mContext.getApplicationContext(), 20F);
        textColor = Color.WHITE;
        bgColor = mContext.getResources().getColor(R.color.black_45);
        textSize = Utils.getInstance().dip2px(mContext.getApplicationContext(), 11F);
        Rect rect = new Rect();
        rect.top = height - targetHeight;
        rect.bottom = height;

        //绘制文字
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
        fontMetrics = paint.getFontMetricsInt();
        // Centres the text vertically in the box; fontMetrics.top is negative. With the box at
        // 160..200, top -30 and bottom 8: (40 - 8 - 30) / 2 = 1, and the baseline is 160 + 1 + 30
        // = 191, so the glyphs span 161 to 199.
        baseline = rect.top + (rect.bottom - rect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;

        bgRectF = new RectF(rect);
        // The box is targetWidth wide and flush with the right and bottom edges of the host area;
        // the text is centred on it horizontally because the paint uses Align.CENTER.
        bgRectF.left = width - targetWidth;
        bgRectF.right = width;
    }

    public void setStockInfo(boolean isShow, String stockStr) {
        // Hiding leaves stockStr as it was; the next call with isShow true replaces it.
        if (!isShow){
            isDraw = false;
            return;
        }

        isDraw = true;
        this.stockStr = stockStr;

    }


    @Override
    public void draw(Canvas canvas,Paint mPaint) {
        if(!isDraw){
            return;
        }

        paint.setColor(bgColor);
        canvas.drawRect(bgRectF, paint);

        paint.setColor(textColor);
        canvas.drawText(stockStr, bgRectF.centerX(), baseline, paint);
    }


}
