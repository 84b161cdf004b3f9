/*
 * Contract for a canvas-drawn element that exposes its bounds through getRect and handles clicks
 * through onClickEvent.
 */
package com.pelvolin.ui.goodslist.view.block;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
 * @Description 带点击功能的 draw 接口
 */
public interface ClickUIElement {

    public void draw(Canvas canvas, Paint paint);

    public boolean onClickEvent(View view);

    public Rect getRect();
}
