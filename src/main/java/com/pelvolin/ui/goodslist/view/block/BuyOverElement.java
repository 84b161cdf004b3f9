/*
 * Draws a centred badge with a line of state text over a product image, and draws it only while
 * setBuyOverInfo has switched it on. The constructor works out the badge rectangle and the text
 * position once from the layout size. setBuyOverInfo picks one of two drawables, loads each lazily
 * and caches it, and decides whether draw paints anything. The Paint passed to draw is ignored in
 * favour of the element's own TextPaint.
 */
package com.pelvolin.ui.goodslist.view.block;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import com.pelvolin.ui.R;
import com.pelvolin.util.Utils;

/**
 * @Description 立即抢购按钮图标已抢完效果
 */
public class BuyOverElement implements UIElement {
    /**立即抢购按钮图标已抢完效果*/
    private boolean isDraw;
    /**
     * Each known drawable is loaded on first use and reused afterwards. nowBg is whichever one is
     * currently selected.
     */
    private Drawable buyOverBg, buyChanceBg, nowBg;
    private int nowBgResId;
    private String stateTip = "";
    private Context mContext;
    private Rect mRect;
    private final TextPaint mPaint;
    private int textColor, leftMargin, baseline;
    public BuyOverElement(Context context, int layoutWidth, int layoutHeight) {
        this.mContext = context;

        int textSize = Utils.getInstance().dip2px(mContext, 13);
        int textHeight = Utils.getInstance().dip2px(mContext, 16);

        // A square badge 3/7 of the layout width, centred. Example: a 350×350 layout gives eW =
        // 150 and a rect from (100, 100) to (250, 250).
        int eW = layoutWidth * 3 / 7;
        int eH = eW;
        mRect = new Rect();
        mRect.left = (layoutWidth - eW) / 2;
        mRect.top = (layoutHeight - eH) / 2;
        mRect.right = mRect.left + eW;
        mRect.bottom = mRect.top + eH;

        mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextSize(textSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetricsInt fm = mPaint.getFontMetricsInt();

        Rect textRect = new Rect();
        textRect.left = 0;
        textRect.top = layoutHeight/2-textHeight/2;
        textRect.right = layoutHeight;
        textRect.bottom = mRect.top+textHeight;
        // Text is drawn with CENTER alignment, so this x value is the middle of textRect, the line
        // the text is centred on.
        leftMargin = textRect.centerX();//水平居中

        // Centres the text vertically in the badge. Half of the spare height is added, then fm.top
        // is subtracted, because fm.top is negative and the baseline sits below the top of the
        // glyphs.
        baseline = mRect.top + ((mRect.bottom - mRect.top) - fm.bottom + fm.top)/ 2 - fm.top;
    }
    /**
     * textColor is a colour resource id, resolved to a colour value here.
     */
    public void setBuyOverInfo(boolean isBuyOver,int buyOverbg, int textColor, String stateTip){

        if (!isBuyOver){
            isDraw =false;
            return;
        }
        isDraw = true;
        this.stateTip = stateTip;
        this.textColor = mContext.getResources().getColor(textColor);

        // The drawable is chosen again only when the resource id changes. A repeated id keeps the
        // current nowBg.
        if(nowBgResId != buyOverbg){
            this.nowBgResId = buyOverbg;
            if (buyOverbg == R.drawable.ic_zhe_buy_over) {
                if (buyOverBg == null){
                    buyOverBg = mContext.getResources().getDrawable(buyOverbg);
                }
                nowBg = buyOverBg;
            }else if (buyOverbg == R.drawable.ic_zhe_buy_chance) {
                if (buyChanceBg == null){
                    buyChanceBg = mContext.getResources().getDrawable(buyOverbg);
                }
                nowBg = buyChanceBg;
            }else {
                nowBg = null;
            }
        }
        // Any resource id other than the two known badges leaves nowBg null, which turns drawing
        // off.
        if (nowBg == null){
            isDraw = false;
        }

    }

    @Override
    public void draw(Canvas canvas,Paint paint) {
        // isDraw is true only while nowBg is non-null, so the badge drawable can be drawn without
        // a null check.
        if (isDraw){
            nowBg.setBounds(mRect);
            nowBg.draw(canvas);
            // draw text
            mPaint.setColor(textColor);
            canvas.drawText(stateTip, leftMargin, baseline, mPaint);
        }
    }

}
