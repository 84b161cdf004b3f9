/*
 * Draws an amount string and, after it on the same baseline, a fixed small label at the left of an
 * item. The constructor turns colors and dip sizes into pixels once. setJuanDouInfo places a 17dp
 * band 10dp below the given top and works out the text baseline. draw paints the amount, measures
 * it, and places the label after its width.
 */
package com.pelvolin.score.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.pelvolin.ui.R;
import com.pelvolin.util.Utils;

public class DrawJuanDou implements UIDraw {

	Context mContext;
	Paint paint;

	Rect rect;
	Rect targetRect;

	Paint.FontMetricsInt fontMetrics;

	int douTvColor;
	int jifenColor;
	int douTvTextSize;
	int jifenTextSize;
	int margin;
	int topMargin;
	int height;
	int jifenLeftMargin;
	/**
	 * 基线位置
	 */
	int baseline = -1;
	/**
	 * 奖豆文字
	 */
	private String douTv;
	/**
	 * 积分文字
	 */
	private String jifen = "积分";

	public DrawJuanDou(Context context) {
		this.mContext = context;

		douTvColor = mContext.getApplicationContext().getResources().getColor(R.color.common_app);
		jifenColor = mContext.getApplicationContext().getResources().getColor(R.color.common_app);

		douTvTextSize = Utils.getInstance().dip2px(mContext.getApplicationContext(), 18);
		jifenTextSize = Utils.getInstance().dip2px(mContext.getApplicationContext(), 10);

		margin = Utils.getInstance().dip2px(mContext.getApplicationContext(), 12);
		height = Utils.getInstance().dip2px(mContext.getApplicationContext(), 17);
		jifenLeftMargin = Utils.getInstance().dip2px(mContext.getApplicationContext(), 15);
		targetRect = new Rect(margin, 0, 10, height);

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeWidth(1);

		rect = new Rect();

		// These metrics are read while the paint still has its default text size, so the baseline
		// is centered for that size and not for the 18dp or 10dp text drawn later.
		fontMetrics = paint.getFontMetricsInt();
	}

	public void setJuanDouInfo(int top, String douTv) {
		topMargin = Utils.getInstance().dip2px(mContext.getApplicationContext(), 10);
		this.douTv = douTv;
		targetRect.top = topMargin + top;
		targetRect.bottom = targetRect.top + height;
		// Centers text in the band. With band top 110, height 17, and metrics top -11 and bottom
		// 3, the inner value is (17 - 3 - 11) / 2 = 1, so the baseline is 110 + 1 + 11 = 122.
		baseline = targetRect.top + (targetRect.bottom - targetRect.top - fontMetrics.bottom + fontMetrics.top) / 2
				- fontMetrics.top;

	}

	@Override
	public void draw(Canvas canvas, Paint mPaint) {
		// draw douTv
		if (!TextUtils.isEmpty(douTv)) {
			// The paint is shared with the label drawing, so its style is reset on every draw.
			paint.setStrikeThruText(false);
			paint.setColor(douTvColor);
			paint.setTextSize(douTvTextSize);
			paint.getTextBounds(douTv, 0, douTv.length(), rect);
			canvas.drawText(douTv, margin, baseline, paint);
		}
		// draw jifen
		paint.setTextSize(jifenTextSize);
		paint.setColor(jifenColor);
		// rect keeps the bounds of the last measured amount. If the amount is empty, rect is never
		// measured and stays zero-width, so the label starts at jifenLeftMargin.
		canvas.drawText(jifen, rect.width() + jifenLeftMargin, baseline, paint);
	}
}
