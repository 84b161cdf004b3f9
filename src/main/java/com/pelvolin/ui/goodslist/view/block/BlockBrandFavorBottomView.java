/*
 * Draws a fixed-height bottom strip straight onto the canvas, with no child views. onDraw resets a
 * running x position, mDrawX, to the left margin. It then draws an optional yen sign and coupon
 * text in red, and each helper advances mDrawX so the title starts after them. The title is cut to
 * fit before the right margin. The right side shows either right-aligned time text or the
 * collect_look drawable, whose bounds init fixes once. All text shares one TextPaint, and each
 * helper sets its size and color before use.
 */
package com.pelvolin.ui.goodslist.view.block;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.utils.DisplayUtils;

/**
 * 品牌特卖：带多优惠的收藏品牌底部
 * 
 */
public class BlockBrandFavorBottomView extends View {

	private String couponTips = "";

	private String timeLeft = "";

	private String title = "";

	private TextPaint mPaint;

	private Rect mRect;

	private Drawable collectIcon; 
	
	private boolean showYen;

	private boolean showTime;

	private int couponBaseline;

	private int yenTextSize;

	private int couponTextSize;

	private int timeTextSize;

	private int titleTextSize;

	private int baseline;

	private int mDrawX;

	private int mHeight;

	static {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * 品牌特卖：带多优惠的收藏品牌底部
	 */
	public BlockBrandFavorBottomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * 品牌特卖：带多优惠的收藏品牌底部
	 */
	public BlockBrandFavorBottomView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mRect = new Rect();
		yenTextSize = DisplayUtils.dip2px(12f);
		couponTextSize = DisplayUtils.dip2px(18f);
		timeTextSize = DisplayUtils.dip2px(12f);
		titleTextSize = DisplayUtils.dip2px(14f);

		mHeight = DisplayUtils.dip2px(40f);

		mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setTextSize((float) couponTextSize);
		mPaint.getTextBounds("0", 0, 1, mRect);
		// Centres a digit vertically at coupon size. For example, if mHeight is 80 and the digit
		// bounds are 26 tall, the baseline is (80-26)/2+26 = 53.
		couponBaseline = (mHeight - mRect.height()) / 2 + mRect.height();

		int collectWidth = DisplayUtils.dip2px(50f);
		int collectHeight = DisplayUtils.dip2px(16f);
		// The icon sits 12dp in from the right end of DisplayUtils.getWidth() and is centred
		// vertically within mHeight.
		int collectX = DisplayUtils.getWidth() - DisplayUtils.dip2px(12f) - collectWidth;
		int collectY = (mHeight - collectHeight) / 2;
		collectIcon = getResources().getDrawable(R.drawable.collect_look);
		if (collectIcon != null) {
			collectIcon.setBounds(collectX, collectY, collectX + collectWidth, collectY + collectHeight);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Reset on every draw because the yen and coupon helpers advance mDrawX and drawTime
		// overwrites it.
		mDrawX = DisplayUtils.dip2px(12f);

		drawYen(canvas);

		drawCouponTips(canvas);

		// baseline is shared, so it is recomputed for each text size just before the helper that
		// reads it.
		baseline = measureBaseline(titleTextSize);
		drawTitle(canvas);

		baseline = measureBaseline(timeTextSize);
		drawTime(canvas);
	}

	/**
	 * 计算给定字号下文字垂直居中的基线
	 */
	private int measureBaseline(int textSize) {
		mPaint.setTextSize((float) textSize);
		mPaint.getTextBounds("我", 0, 1, mRect);
		// Uses the same centring as the coupon baseline but measures a CJK glyph at the given
		// size. It leaves mPaint set to that size.
		return (mHeight - mRect.height()) / 2 + mRect.height();
	}

	private void drawTime(Canvas canvas) {
		if (showTime) {// 有时间显示时间
			if (!TextUtils.isEmpty(timeLeft)) {
				mPaint.setTextSize((float) timeTextSize);
				mPaint.setColor(0xff999999);
				// Right-aligns the text by starting it at the right margin minus its measured
				// width. For example, a 60px string on a 1080px width with a 24px margin starts at
				// 996.
				mDrawX = DisplayUtils.getWidth() - DisplayUtils.dip2px(12f) - (int) mPaint.measureText(timeLeft);
				canvas.drawText(timeLeft, mDrawX, baseline, mPaint);
			}
		} else {
			if (collectIcon != null) {
				collectIcon.draw(canvas);
			}
		}
	}

	private void drawTitle(Canvas canvas) {
		if (!TextUtils.isEmpty(title)) {
			mPaint.setTextSize((float) titleTextSize);
			mPaint.setColor(0xff333333);
			// This is the space between the current x, after any yen and coupon text, and the
			// right margin. Longer titles are cut with a trailing ellipsis.
			int maxWidth = DisplayUtils.getWidth() - mDrawX - DisplayUtils.dip2px(12f);
			CharSequence titleCS = TextUtils.ellipsize(title, mPaint, (float) maxWidth, TextUtils.TruncateAt.END);
			canvas.drawText(titleCS.toString(), mDrawX, baseline, mPaint);
		}
	}

	private void drawCouponTips(Canvas canvas) {
		if (!TextUtils.isEmpty(couponTips)) {
			mPaint.setTextSize((float) couponTextSize);
			mPaint.setColor(0xffff464e);
			canvas.drawText(couponTips, mDrawX, couponBaseline, mPaint);
			mDrawX = (int) (mDrawX + mPaint.measureText(couponTips));// 底部X坐标偏移
			// Leaves a 10dp gap before the title that follows.
			mDrawX += DisplayUtils.dip2px(10f);
		}
	}

	private void drawYen(Canvas canvas) {
		if (showYen) {
			mPaint.setTextSize((float) yenTextSize);
			mPaint.setColor(0xffff464e);
			String yen = "¥";
			canvas.drawText(yen, mDrawX, couponBaseline, mPaint);
			mDrawX = (int) (mDrawX + mPaint.measureText(yen));// 底部X坐标偏移
		}
	}

}
