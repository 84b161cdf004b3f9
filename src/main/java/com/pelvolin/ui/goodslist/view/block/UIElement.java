/*
 * Common contract for pieces a host paints onto its canvas through draw.
 */
package com.pelvolin.ui.goodslist.view.block;

import android.graphics.Canvas;
import android.graphics.Paint;

public interface UIElement {
    void draw(Canvas canvas,Paint mPaint);
}
