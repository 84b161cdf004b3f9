/*
 * Draws a right-aligned status text inside a thin outlined box. setStatusMsg uses its single int
 * argument as the right-edge x position and also as the vertical offset for a 17dp band starting
 * 8dp below it. It also stores the text and color and computes the baseline. draw measures the
 * text on every call to place both the text and the box.
 */
package com.pelvolin.score.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.pelvolin.ui.R;
import com.pelvolin.util.Utils;

public class DrawStatusMsg implements UIDraw {

	Paint paint;

	Paint.FontMetricsInt fontMetrics;

	Context mContext;

	Rect targetRect;

	private String statusMsg;
	int textSize;
	int topMargin;
	int color;
	int width;
	int rightMargin;
	int leftMargin;
	int height;
	int baseline;

	public DrawStatusMsg(Context context) {
		this.mContext = context;

		color = mContext.getResources().getColor(R.color.common_app);
		topMargin = Utils.getInstance().dip2px(mContext.getApplicationContext(), 8);
		textSize = Utils.getInstance().dip2px(mContext.getApplicationContext(), 10);
		height = Utils.getInstance().dip2px(mContext.getApplicationContext(), 17);
		rightMargin = Utils.getInstance().dip2px(mContext.getApplicationContext(), 12);

		// leftMargin is still zero here. Later calls only change the top and bottom of targetRect.
		targetRect = new Rect(leftMargin, 0, 10, height);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The metrics come from the default text size because they are read before setTextSize is
		// applied.
		fontMetrics = paint.getFontMetricsInt();
		paint.setTextSize(textSize);

	}

	public void setStatusMsg(int top, String statusMsg, int color) {
		this.width = top;
		this.statusMsg = statusMsg;
		this.color = color;
		targetRect.top = topMargin + top;
		targetRect.bottom = targetRect.top + height;
		baseline = targetRect.top + (targetRect.bottom - targetRect.top - fontMetrics.bottom + fontMetrics.top) / 2
				- fontMetrics.top;
	}

	@Override
	public void draw(Canvas canvas, Paint mPaint) {
		// Only null skips drawing. An empty string still draws a box about 8dp wide with no text.
		if (statusMsg != null) {
			// draw statusMsg
			paint.setColor(color);

			// x = width - textWidth - rightMargin, so the text ends rightMargin before width. For
			// example, width 720, text 60px and margin 36 give x = 624.
			canvas.drawText(statusMsg, width - paint.measureText(statusMsg) - rightMargin, baseline, paint);

			// A new Paint and a new Rect are built on every draw. The outline uses a 0.67dp stroke
			// in the text color.
			Paint bgpaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			bgpaint.setStrokeWidth(Utils.getInstance().dip2px(mContext, 0.67f));
			bgpaint.setColor(color);
			bgpaint.setStyle(Paint.Style.STROKE);
			Rect bgrect = new Rect();
			// The box reaches 4dp past the text on both sides. Its top is the band top and its
			// bottom is 4dp below the baseline.
			bgrect.left = (int) (width - paint.measureText(statusMsg) - rightMargin - Utils.getInstance().dip2px(
					mContext, 4));
			bgrect.top = this.targetRect.top;
			bgrect.right = width - rightMargin + Utils.getInstance().dip2px(mContext, 4);
			bgrect.bottom = baseline + Utils.getInstance().dip2px(mContext, 4);
			canvas.drawRect(bgrect, bgpaint);

		}
	}
}
