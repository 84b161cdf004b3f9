/*
 * Draws one grey line of remaining-time text, right-aligned against the host width.
 * setTimeLeftInfo decides whether to draw. Only when the block-type-4 flag first arrives or
 * changes does it move the text's top margin and recompute the baseline. draw then places the text
 * from its measured width.
 */
package com.pelvolin.ui.goodslist.view.block;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.pelvolin.util.Utils;

public class TimeLeftElement implements UIElement {
    private String timeLeftStr;
    private boolean isDraw;
    Rect targetRect;
    int topMargin,leftMargin,rightMargin,textSize,height,baseline,color,width;
    Paint.FontMetricsInt fontMetrics;
    Paint paint;
    Context mContext;
    private boolean isInit, isBlockType4;//   记录此次状态和上次的异同，防止重复刷数据

    public TimeLeftElement(Context mContext,int width) {
        this.mContext = mContext;
        this.width = width;
        isInit = true;
        color = Color.parseColor("#bbbbbb");
        textSize = Utils.getInstance().dip2px(mContext.getApplicationContext(), 10F);
        height = Utils.getInstance().dip2px(mContext.getApplicationContext(), 17F);
        rightMargin = Utils.getInstance().dip2px(mContext.getApplicationContext(), 12F);

        // Only the top and bottom of this rect are used later, to derive the baseline.
        targetRect = new Rect(leftMargin, topMargin,10, height);

        //绘制文字
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fontMetrics = paint.getFontMetricsInt();
        paint.setColor(color);
        paint.setTextSize(textSize);
    }

    public void setTimeLeftInfo(boolean isShow, String timeLeftStr,boolean isBlockType4) {
        // A null or empty string hides the element and keeps the margin and baseline from the last
        // visible call.
        if (!isShow || TextUtils.isEmpty(timeLeftStr)){
            isDraw = false;
            return;
        }


        isDraw = true;

        this.timeLeftStr = timeLeftStr;

        // Block type 4 puts the text 12dp from the top and other types 31dp, the reverse of the
        // margins ToBuyStrElement uses.
        if (isInit || this.isBlockType4 != isBlockType4){
            isInit = false;
            this.isBlockType4 = isBlockType4;
            if (isBlockType4) {
                topMargin = Utils.getInstance().dip2px(mContext.getApplicationContext(), 12F);
            }else {
                topMargin = Utils.getInstance().dip2px(mContext.getApplicationContext(), 31F);
            }

            targetRect.top = topMargin;
            targetRect.bottom =  targetRect.top + height;
            baseline = targetRect.top + (targetRect.bottom - targetRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
        }


    }

    public int getRightMargin() {
        return rightMargin;
    }

    public void setRightMargin(int rightMargin) {
        this.rightMargin = rightMargin;
    }

    @Override
    public void draw(Canvas canvas,Paint mPaint) {
        if(!isDraw){
            return;
        }


        // x is chosen so the text ends rightMargin from the right edge: width 300, text 60 wide
        // and rightMargin 24 give x = 216.
        canvas.drawText(timeLeftStr, width - paint.measureText(timeLeftStr) - rightMargin, baseline, paint);
    }
}
