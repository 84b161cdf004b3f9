/*
 * Draws a bitmap at the screen width, read once at construction, with its height scaled to keep
 * the bitmap's aspect ratio and its origin at the view's top-left; setBg swaps or clears the image
 * and redraws.
 */
package com.pelvolin.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.pelvolin.util.JPLog;
import com.pelvolin.util.Utils;

/**
 * 按屏幕宽度等比缩放绘制的背景图
 */
public class MultiBgView extends View {

	private int width;
	private BitmapDrawable bg;
	private Rect rect;

	public MultiBgView(Context context) {
		super(context);
		init();
	}

	public MultiBgView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public MultiBgView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}


	private void init(){
		width = Utils.getInstance().getWidth(getContext());
		rect = new Rect();
	}

	public void setBg(Bitmap bm){
		if(bm == null||bm.getWidth() == 0){
			bg = null;
			invalidate();
		}else{
			bg = new BitmapDrawable(getContext().getResources(), bm);
			rect.left = 0;
			rect.top = 0;
			rect.right = width;
			// Integer math: a 1080 px width and a 750x300 bitmap give bottom 1080*300/750 = 432. A
			// zero-width bitmap takes the null branch above, so this never divides by zero.
			rect.bottom = width * bm.getHeight()/bm.getWidth();
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		try{
			if(bg != null){
				bg.setBounds(rect);
				bg.draw(canvas);
			}
		}catch (Exception e){
			JPLog.e(this.getClass().getSimpleName(), "e ="+e);
		}
	}
}
