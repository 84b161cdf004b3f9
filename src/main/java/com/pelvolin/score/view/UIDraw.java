/*
 * The contract for painters that draw onto a canvas, with an optional Paint passed in by the
 * caller.
 */
package com.pelvolin.score.view;

import android.graphics.Canvas;
import android.graphics.Paint;

public interface UIDraw {

	public void draw(Canvas canvas, Paint mPaint);

}
