package com.pelvolin.ui.goodslist.view.block;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;

/**
 * Draws a small text badge: a filled, bordered rectangle around a short text. Its size comes from
 * the text and the padding.
 */
public class IconDrawer {

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mText = "";
    private int mPaddingH;
    private int mPaddingV;

    public IconDrawer() {
        mTextPaint.setTextSize(24);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(1);
    }

    public void setPadding(int horizontal, int vertical) {
        mPaddingH = horizontal;
        mPaddingV = vertical;
    }

    public void setTextSize(int pixel) {
        mTextPaint.setTextSize(pixel);
    }

    public void reset() {
        mText = "";
        mTextPaint.setColor(Color.BLACK);
        mBgPaint.setColor(Color.TRANSPARENT);
        mBorderPaint.setColor(Color.TRANSPARENT);
    }

    public void setData(String text, String textColor, String borderColor, String bgColor) {
        mText = text == null ? "" : text;
        mTextPaint.setColor(parse(textColor, Color.BLACK));
        mBorderPaint.setColor(parse(borderColor, Color.TRANSPARENT));
        mBgPaint.setColor(parse(bgColor, Color.TRANSPARENT));
    }

    private static int parse(String color, int fallback) {
        if (TextUtils.isEmpty(color)) {
            return fallback;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    public int getWidth() {
        return (int) Math.ceil(mTextPaint.measureText(mText)) + mPaddingH * 2;
    }

    public int getHeight() {
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.ascent) + mPaddingV * 2;
    }

    public void draw(int left, int top, Canvas canvas) {
        RectF rect = new RectF(left, top, left + getWidth(), top + getHeight());
        canvas.drawRect(rect, mBgPaint);
        canvas.drawRect(rect, mBorderPaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        canvas.drawText(mText, left + mPaddingH, top + mPaddingV - fm.ascent, mTextPaint);
    }
}
