/*
 * Draws a price line on a canvas: the current price at an 18dp size in the app colour, 12dp from
 * the left, then the original price smaller, grey and struck through, placed just after the
 * measured width of the current price. setPriceInfo stores the strings and works out the shared
 * vertical baseline, and draw paints from those fields while ignoring its Paint argument.
 */
package com.pelvolin.view.customViewPaint;
import com.pelvolin.ui.goodslist.view.block.UIElement;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.pelvolin.ui.R;
import com.pelvolin.util.Utils;

public class PriceElement implements UIElement{

	int height;
	Context mContext;
	private boolean isInit;
    private String cpriceStr = "" ,oPriceStr = "";
    Rect rect, targetRect;
    Paint paint;
    /**
     * Taken at the 18dp current-price size, so the baseline is derived from the larger text.
     */
    Paint.FontMetricsInt fontMetrics;
	int baseline = -1;
    boolean isDraw = true;
    boolean isBlockType4;

    int cpriceStrTextSize;
    int opriceStrTextSize;
    int margin;
    int opriceLeftMargin;
    int opriceColor;
    int cpriceColor;
    int topMargin;
    
	public PriceElement(Context context,int h) {
		mContext = context;
		isInit = true;
        opriceColor = Color.parseColor("#bbbbbb");
        cpriceColor = mContext.getApplicationContext().getResources().getColor(R.color.common_app);
        cpriceStrTextSize = Utils.getInstance().dip2px(mContext.getApplicationContext(), 18);
        opriceStrTextSize = Utils.getInstance().dip2px(mContext.getApplicationContext(), 10);
        margin = Utils.getInstance().dip2px(mContext.getApplicationContext(), 12);
        opriceLeftMargin = Utils.getInstance().dip2px(mContext.getApplicationContext(), 8);
        targetRect = new Rect();
        rect = new Rect();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1);
        paint.setTextSize(cpriceStrTextSize);
        fontMetrics = paint.getFontMetricsInt();

	}

	public void setPriceInfo(boolean isPrcieShow,String cprice, String oprice,boolean isBlockType4) {
        if (!isPrcieShow) {
            isDraw = false;
        } else {
            isDraw = true;
            cpriceStr = cprice;
            oPriceStr = oprice;
            // The baseline is recomputed only on the first shown price or when the block type
            // changes. A hidden call leaves the strings and baseline as they were.
            if ((isInit) || (this.isBlockType4 != isBlockType4)) {
                isInit = false;
                this.isBlockType4 = isBlockType4;
                if (isBlockType4) {
                    topMargin = Utils.getInstance().dip2px(mContext.getApplicationContext(), 9);
                } else {
                    topMargin = Utils.getInstance().dip2px(mContext.getApplicationContext(), 28);
                }
                targetRect.top = topMargin;
                targetRect.bottom = (targetRect.top + cpriceStrTextSize);
                // Centres the text box in a band cpriceStrTextSize tall; e.g. top 84, size 54,
                // font top −57 and bottom 15: (54 − 15 − 57) / 2 = −9, so the baseline is 84 − 9 +
                // 57 = 132.
                baseline = (targetRect.top + (targetRect.bottom - targetRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top);
            }    
        }
	}

	@Override
	public void draw(Canvas canvas, Paint mPaint) {
        if (isDraw) {
            // Strike-through, colour and size are reset first because the previous draw left the
            // paint in the original-price style.
            paint.setStrikeThruText(false);
            paint.setColor(cpriceColor);
            paint.setTextSize(cpriceStrTextSize);
            canvas.drawText(cpriceStr,margin,baseline, paint);
            // Measured while the paint is still at the current-price size, so the width matches
            // the text just drawn.
            paint.getTextBounds(cpriceStr,0, cpriceStr.length(), rect);
            paint.setStrikeThruText(true);
            paint.setTextSize(opriceStrTextSize);
			paint.setColor(opriceColor);
            // The original price sits 3dp above the current price's baseline.
            int oBaseLine =    baseline - Utils.getInstance().dip2px(mContext, 3);
            canvas.drawText(oPriceStr, margin + rect.width() + opriceLeftMargin,oBaseLine, paint);
		}
	}

}
