/*
 * Draws a product's current price (16dp, app colour) with the original price struck through just
 * after it, and the title below, cut to 120dp with an ellipsis. setInfo must come before draw,
 * because draw uses the strings, widths and baselines it sets.
 */
package com.pelvolin.view.customViewPaint;
import com.pelvolin.ui.goodslist.view.block.UIElement;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;

import com.pelvolin.ui.R;
import com.pelvolin.util.Utils;

public class ScrollSingleElement implements UIElement {

    int height;
    Context mContext;
    private boolean isInit;
    private String cPriceStr;
    private String oPriceStr;
    private String title;
    Rect oPriceRect, cPriceRect, titleRect;
    Paint paint;
    Paint.FontMetricsInt fontMetrics;
    TextPaint titlePaint;
    int baseline = -1;

    int cPriceStrTextSize;
    int oPriceStrTextSize;
    int titleTextSize;
    int oPriceLeftMargin;
    int oPriceColor;
    int cPriceColor;
    int titleColor;
    int titleBaseLine;

    public ScrollSingleElement(Context context) {
        mContext = context;
        isInit = true;
        titleColor = Color.parseColor("#4a4a4a");
        oPriceColor = Color.parseColor("#9b9b9b");
        cPriceColor = mContext.getApplicationContext().getResources().getColor(R.color.common_app);
        cPriceStrTextSize = Utils.getInstance().dip2px(mContext.getApplicationContext(), 16);
        oPriceStrTextSize = Utils.getInstance().dip2px(mContext.getApplicationContext(), 12);
        titleTextSize = Utils.getInstance().dip2px(mContext.getApplicationContext(), 12);
        oPriceLeftMargin = Utils.getInstance().dip2px(mContext.getApplicationContext(), 6);
        oPriceRect = new Rect();
        cPriceRect = new Rect();
        titleRect = new Rect();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1);
        paint.setTextSize(cPriceStrTextSize);
        fontMetrics = paint.getFontMetricsInt();
        titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        titlePaint.setStrokeWidth(1);
        titlePaint.setTextSize(titleTextSize);
        titlePaint.setColor(titleColor);

    }

    public void setInfo(String cPrice, String oPrice, String title) {
        // Both prices get the same currency sign prepended before they are measured.
        cPriceStr = "\u00a5" + cPrice;
        oPriceStr = "\u00a5" + oPrice;
        this.title = title;
        // The current price is measured on every call, so the original price follows its width.
        paint.setTextSize(cPriceStrTextSize);
        paint.getTextBounds(cPriceStr, 0, cPriceStr.length(), cPriceRect);
        // The remaining measurements happen only on the first call.
        if (isInit) {
            isInit = false;
            titlePaint.getTextBounds(this.title, 0, this.title.length(), titleRect);
            int topMargin = Utils.getInstance().dip2px(mContext.getApplicationContext(), 8);
            // Puts the top of the price font's ascent 8dp below the element's top, using metrics
            // taken at the 16dp size.
            baseline = topMargin - fontMetrics.ascent;
            Paint.FontMetricsInt titleFontMetrics = titlePaint.getFontMetricsInt();
            // The title's baseline sits one 8dp margin plus the first price's bounds height below
            // the top margin, with the title font's top above it; e.g. 24 + 40 + 35 + 24 = 123 px.
            // Later prices of another height don't move it.
            titleBaseLine = (topMargin + cPriceRect.height() - titleFontMetrics.top) + topMargin;
        }
    }

    @Override
    public void draw(Canvas canvas, Paint mPaint) {
        // Resets the style the previous draw left for the original price before drawing the
        // current price again.
        paint.setStrikeThruText(false);
        paint.setColor(cPriceColor);
        paint.setTextSize(cPriceStrTextSize);
        canvas.drawText(this.cPriceStr, 0, baseline, paint);
        paint.setStrikeThruText(true);
        paint.setTextSize(oPriceStrTextSize);
        paint.setColor(oPriceColor);
        // The original price's baseline is lifted 1dp above the current price's.
        int oBaseLine = baseline - Utils.getInstance().dip2px(mContext, 1);
        canvas.drawText(this.oPriceStr, cPriceRect.width() + oPriceLeftMargin, oBaseLine, paint);
        // Ellipsized on every draw to 120dp, so long titles end with an ellipsis instead of
        // running past that width.
        canvas.drawText(TextUtils.ellipsize(this.title, titlePaint, Utils.getInstance().dip2px(mContext, 120), TextUtils.TruncateAt.END).toString(), 0, titleBaseLine, titlePaint);
    }

}
