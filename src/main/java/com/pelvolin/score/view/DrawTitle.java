/*
 * Draws a single-line title at a left margin and cuts it with a trailing ellipsis so it fits.
 * setTitleText uses its int argument both as the available width and as the vertical offset. It
 * places a 13dp band 28dp below that offset and works out the baseline. draw shortens the text to
 * the width minus both margins.
 */
package com.pelvolin.score.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;

import com.pelvolin.im.R;
import com.pelvolin.util.Utils;

public class DrawTitle implements UIDraw {

	String titleStr = "";

	TextPaint paint;
	Context mContext;
	Rect targetRect;

	Paint.FontMetricsInt fontMetrics;

	int width;
	int topMargin;
	int textSize;
	int margin, titleMargin;
	int titleColor;
	int height;
	/**
	 * 基线位置
	 */
	int baseline = -1;

	public DrawTitle(Context context) {

		this.mContext = context;
		textSize = Utils.getInstance().dip2px(mContext.getApplicationContext(), 12);

		paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeWidth(1);
		paint.setTextSize(textSize);
		titleColor = mContext.getApplicationContext().getResources().getColor(R.color.common_grey_6b);
		fontMetrics = paint.getFontMetricsInt();

		titleMargin = Utils.getInstance().dip2px(mContext.getApplicationContext(), 6);
		margin = Utils.getInstance().dip2px(mContext.getApplicationContext(), 12);
		topMargin = Utils.getInstance().dip2px(mContext, 28);
		height = Utils.getInstance().dip2px(mContext.getApplicationContext(), 13);

		// width is still zero when this is built. Later only the top and bottom of targetRect are
		// updated.
		targetRect = new Rect(margin, 0, width, height);
	}

	public void setTitleText(String titleStr, int top) {
		this.width = top;
		this.titleStr = titleStr;
		targetRect.top = topMargin + top;
		targetRect.bottom = targetRect.top + height;
		baseline = targetRect.top + (targetRect.bottom - targetRect.top - fontMetrics.bottom + fontMetrics.top) / 2
				- fontMetrics.top;
	}

	@Override
	public void draw(Canvas canvas, Paint mPaint) {

		// The title starts as an empty string, so nothing is drawn until setTitleText gives a
		// non-empty title.
		if (!TextUtils.isEmpty(titleStr)) {
			paint.setColor(titleColor);
			// The space left is width - 6dp - 12dp. For example, at 3x density, width 720 leaves
			// 720 - 18 - 36 = 666px before the text is cut with an ellipsis.
			canvas.drawText(
					TextUtils.ellipsize(titleStr, paint, width - titleMargin - margin, TextUtils.TruncateAt.END)
							.toString(), margin, baseline, paint);
		}

	}
}
