/*
 * Fills one rectangle with the color and bounds stored by setDrawInfo. Before that call every
 * field is zero, so it draws an empty, fully transparent rectangle.
 */
package com.pelvolin.score.view;

import android.graphics.Canvas;
import android.graphics.Paint;

public class DrawBackgroud implements UIDraw {

	int letf;
	int top;
	int right;
	int bottom;
	int color;

	public void setDrawInfo(int color, int letf, int top, int right, int bottom) {
		this.color = color;
		this.letf = letf;
		this.right = right;
		this.top = top;
		this.bottom = bottom;
	}

	@Override
	public void draw(Canvas canvas, Paint mPaint) {
		mPaint.setColor(color);
		canvas.drawRect(letf, top, right, bottom, mPaint);
	}
}
