/*
 * A custom View that paints one list item by handing the canvas to four UIDraw painters in a fixed
 * order: background, title, amount, status. Callers set each painter's data through the set
 * methods. Those setters only store values and do not request a redraw. The single Paint held here
 * is passed to every painter. Only the background painter uses it; the three text painters draw
 * with their own Paints.
 */
package com.pelvolin.score.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CustomItemView extends View {

	/**
	 * 功能绘制
	 */
	private DrawBackgroud drawBackgroud;
	private DrawTitle drawTitle;
	private DrawJuanDou drawJuanDou;
	private DrawStatusMsg drawStatusMsg;

	/**
	 * 画笔
	 */
	private Paint mPaint;

	public CustomItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CustomItemView(Context context) {
		super(context);
		init();
	}

	public CustomItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Every constructor calls this, so the painters exist before any setter or onDraw can reach
	 * them.
	 */
	private void init() {
		drawBackgroud = new DrawBackgroud();
		drawTitle = new DrawTitle(getContext());
		drawJuanDou = new DrawJuanDou(getContext());
		drawStatusMsg = new DrawStatusMsg(getContext());

		mPaint = new Paint();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The background is drawn first so that the text painted afterwards sits on top of it.
		drawBackgroud.draw(canvas, mPaint);
		drawTitle.draw(canvas, mPaint);
		drawJuanDou.draw(canvas, mPaint);
		drawStatusMsg.draw(canvas, mPaint);
	}

	public void setBackgroung(int color, int letf, int top, int right, int bottom) {
		drawBackgroud.setDrawInfo(color, letf, top, right, bottom);
	}

	public void setTitle(String title, int top) {
		drawTitle.setTitleText(title, top);
	}

	public void setJuanDou(int top, String douTv) {
		drawJuanDou.setJuanDouInfo(top, douTv);
	}

	public void setStatusMsg(int top, String statusMsg, int color) {
		drawStatusMsg.setStatusMsg(top, statusMsg, color);
	}
}
