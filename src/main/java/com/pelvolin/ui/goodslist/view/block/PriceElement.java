/*
 * Draws a current price at 18 dp in the app color and, to its right, an original price at 10 dp,
 * struck through in grey. Both strings use one Paint whose style is reset for each string.
 * setPriceInfo stores the strings. On the first call or a block-type change, it also computes a
 * baseline that vertically centers the large text in a box starting at the type-specific top
 * offset. draw places the original price after the measured width of the current price plus an 8
 * dp gap, raised 3 dp above the shared baseline.
 */
package com.pelvolin.ui.goodslist.view.block;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.pelvolin.ui.R;
import com.pelvolin.util.Utils;

public class PriceElement implements UIElement {
    Context mContext;
    private String cpriceStr = "";
    private String opriceStr = "";
    /**
     * -1 until the first setPriceInfo with display enabled computes a real baseline.
     */
    int baseline = -1;
    /**
     * Starts true with empty strings, so a draw before any setPriceInfo paints nothing visible.
     */
    boolean isDraw = true;
    private boolean isInit;
    Rect targetRect;
    int height;
    Paint paint;
    Rect rect;
    Paint.FontMetricsInt fontMetrics;
    int opriceColor;
    int cpriceColor;
    int cpriceStrTextSize;
    int opriceStrTextSize;
    int margin;
    int opriceLeftMargin;
    boolean isBlockType4;
    int topMargin;

    public PriceElement(Context context, int top) {
        this.mContext = context;
        this.isInit = true;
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
        // The metrics are taken at the 18 dp size and used for the baseline. The smaller text has
        // no metrics of its own.
        fontMetrics = paint.getFontMetricsInt();
    }

    public void setPriceInfo(boolean isPrcieShow, String cpriceStr, String opriceStr, boolean isBlockType4) {
        if (!isPrcieShow) {
            this.isDraw = false;
            return;
        }
        this.isDraw = true;
        this.cpriceStr = cpriceStr;
        this.opriceStr = opriceStr;
        if (isInit || this.isBlockType4 != isBlockType4) {
            this.isInit = false;
            this.isBlockType4 = isBlockType4;
            if (isBlockType4) {
                topMargin = Utils.getInstance().dip2px(mContext.getApplicationContext(), 9);
            } else {
                topMargin = Utils.getInstance().dip2px(mContext.getApplicationContext(), 28);
            }
            targetRect.top = topMargin;
            targetRect.bottom = targetRect.top + cpriceStrTextSize;
            // Centers the font's top-to-bottom span in the box. Example: box top 84, height 54,
            // and metrics top -57 and bottom 15 give 84 + (54 - 15 - 57) / 2 + 57 = 84 - 9 + 57 =
            // 132.
            baseline = targetRect.top + (targetRect.bottom - targetRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
        }
    }

    public int geteftMargin() {
        return margin;
    }

    public void setLeftMargin(int margin) {
        this.margin = margin;
    }

    @Override
    public void draw(Canvas canvas, Paint mPaint) {
        if (isDraw) {
            // Strike-through, color and size must be reset before each string, because the
            // previous draw leaves the shared Paint set up for the original price.
            paint.setStrikeThruText(false);
            paint.setColor(cpriceColor);
            paint.setTextSize(cpriceStrTextSize);
            canvas.drawText(cpriceStr, margin, baseline, paint);
            // The current price is measured after it is drawn, at the same 18 dp size, so the
            // original price's offset matches the drawn width.
            paint.getTextBounds(cpriceStr, 0, cpriceStr.length(), rect);

            paint.setStrikeThruText(true);
            paint.setTextSize(opriceStrTextSize);
            paint.setColor(opriceColor);
            int oBaseLine = baseline - Utils.getInstance().dip2px(mContext, 3);
            canvas.drawText(opriceStr, margin + rect.width() + opriceLeftMargin, oBaseLine, paint);
        }
    }
}
