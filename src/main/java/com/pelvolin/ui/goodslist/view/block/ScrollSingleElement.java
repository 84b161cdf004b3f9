/*
 * Draws a compact product card: a 12 dp current price at the top left, an optional struck-through
 * original price beside it, and a title line below it, cut to 130 dp. setInfo must run before
 * draw, because draw uses the strings and baselines it sets. The current price is measured on
 * every setInfo call, but both baselines are fixed by the first call, so later calls with
 * different text keep the first layout.
 */
package com.pelvolin.ui.goodslist.view.block;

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
    Context mContext;
    private boolean isInit;
    /**
     * baseline is for the price row and titleBaseLine is for the title. Both keep the values set
     * by the first setInfo.
     */
    int baseline = -1, titleBaseLine;
    int height;
    Paint paint;
    Rect cPriceRect;
    Rect oPriceRect;
    Rect titleRect;
    Paint.FontMetricsInt fontMetrics;
    TextPaint titlePaint;
    int titleColor;
    int oPriceColor;
    int cPriceColor;
    int cPriceStrTextSize;
    int oPriceStrTextSize;
    int titleTextSize;
    int oPriceLeftMargin;
    private String cPriceStr;
    private String oPriceStr, title;

    public ScrollSingleElement(Context context) {
        this.mContext = context;
        this.isInit = true;
        this.titleColor = Color.parseColor("#4a4a4a");
        this.oPriceColor = Color.parseColor("#bbbbbb");
        this.cPriceColor = mContext.getApplicationContext().getResources().getColor(R.color.common_app);
        this.cPriceStrTextSize = Utils.getInstance().dip2px(mContext.getApplicationContext(), 12);
        this.oPriceStrTextSize = Utils.getInstance().dip2px(mContext.getApplicationContext(), 10);
        this.titleTextSize = Utils.getInstance().dip2px(mContext.getApplicationContext(), 12);
        this.oPriceLeftMargin = Utils.getInstance().dip2px(mContext.getApplicationContext(), 8);

        oPriceRect = new Rect();
        cPriceRect = new Rect();
        titleRect = new Rect();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1);
        paint.setTextSize(cPriceStrTextSize);
        // The price metrics are captured at the 12 dp size and used only for the price baseline.
        fontMetrics = paint.getFontMetricsInt();

        titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        titlePaint.setStrokeWidth(1);
        titlePaint.setTextSize(titleTextSize);
        titlePaint.setColor(titleColor);
    }

    public void setInfo(String cPriceStr, String oPriceStr, String title) {
        this.cPriceStr = cPriceStr;
        this.oPriceStr = oPriceStr;
        this.title = title;
        // The current price is measured on every call, so the original price follows its width.
        paint.setTextSize(cPriceStrTextSize);
        // A null cPriceStr throws here because its length is read. On the first call, a null title
        // throws in the same way.
        paint.getTextBounds(cPriceStr, 0, cPriceStr.length(), cPriceRect);
        // The remaining measurements happen only on the first call.
        if (isInit) {
            this.isInit = false;
            titlePaint.getTextBounds(title, 0, title.length(), titleRect);
            int margin = Utils.getInstance().dip2px(mContext.getApplicationContext(), 10);
            // Places the top of the ascent 10 dp below the canvas top. Example: margin 30 and
            // ascent -34 give a baseline of 64.
            baseline = margin - fontMetrics.ascent;
            Paint.FontMetricsInt fontMetrics1 = titlePaint.getFontMetricsInt();
            // The title goes below the price, after two margins plus the measured price glyph
            // height, then moves down by the title font's top. Example: margin 30, price height 26
            // and title top -39 give 60 + 26 + 39 = 125.
            titleBaseLine = margin * 2 + cPriceRect.height() - fontMetrics1.top;
        }
    }

    @Override
    public void draw(Canvas canvas, Paint mPaint) {
        // The paint style is reset on each draw because the original-price pass leaves it struck
        // through, small and grey.
        paint.setStrikeThruText(false);
        paint.setColor(cPriceColor);
        paint.setTextSize(cPriceStrTextSize);
        canvas.drawText(cPriceStr, 0, baseline, paint);

        // An empty or null original price skips this pass entirely.
        if (!TextUtils.isEmpty(oPriceStr)) {
            paint.setStrikeThruText(true);
            paint.setTextSize(oPriceStrTextSize);
            paint.setColor(oPriceColor);
            // The original price sits 1 dp above the current-price baseline. It is shifted right
            // by the current price width measured in setInfo plus 8 dp.
            int oBaseLine = baseline - Utils.getInstance().dip2px(mContext, 1);
            canvas.drawText(oPriceStr, cPriceRect.width() + oPriceLeftMargin, oBaseLine, paint);
        }

        canvas.drawText(TextUtils.ellipsize(
                title,
                titlePaint,
                Utils.getInstance().dip2px(mContext, 130),
                TextUtils.TruncateAt.END).toString(),
                0,
                titleBaseLine,
                titlePaint);
    }
}
