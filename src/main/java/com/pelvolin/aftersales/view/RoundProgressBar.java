/*
 * Hand-drawn spinner: each onDraw paints a full ring and an arc that starts at the top and grows
 * by 2.5 out of 100, then calls invalidate to draw the next frame. After each full sweep the ring
 * and arc trade colour and width, so the arc appears to paint over the previous colour. The
 * visibility field mirrors attach, detach and visibility changes and stops the redraw loop when
 * not VISIBLE; reset restarts the sweep from zero each time the view is shown or attached.
 */
package com.pelvolin.aftersales.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.util.Utils;

public class RoundProgressBar extends View {

    private static final int PROGRESS_MAX = 100;
    private float roundWidthBG, roundWidthPor;

    private int roundColor, roundProgressColor;
    private float progress = 0.0f;

    private Paint paint = new Paint();
    private RectF oval;
    private int radius = -1;
    private Drawable drawable_2;
    private boolean swap = true;
    private int bitmapPaddingHor;
    private int bitmapPaddingVer;
    private int visibility = VISIBLE;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);

        roundColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundColor, getResources().getColor(R.color.common_grey_cc));
        roundProgressColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundProgressColor, getResources().getColor(R.color.common_app));
        // Both widths read the same attribute, so only their defaults differ, 1.8dp against 1.5dp;
        // when the attribute is set they are equal.
        roundWidthBG = mTypedArray.getDimension(R.styleable.RoundProgressBar_roundWidth, Utils.getInstance().dip2px(getContext(), 1.8f));
        roundWidthPor = mTypedArray.getDimension(R.styleable.RoundProgressBar_roundWidth, Utils.getInstance().dip2px(getContext(), 1.5f));

        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);

        oval = new RectF();
        drawable_2 = getResources().getDrawable(R.drawable.round_progressbar_bg);

        bitmapPaddingHor = Utils.getInstance().dip2px(getContext(), 12.f);
        bitmapPaddingVer = Utils.getInstance().dip2px(getContext(), 12.f);

        mTypedArray.recycle();
    }

    public void showLoading(){
        setVisibility(View.VISIBLE);
    }
    public void cancleLoading(){
        setVisibility(View.GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reset();
        visibility = VISIBLE;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        visibility = GONE;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Kept in a field so onDraw stops its invalidate loop; this callback also fires when an
        // ancestor changes visibility.
        this.visibility =visibility;
        if(visibility ==VISIBLE){
            reset();
            invalidate();
        }
    }

    private void reset(){
        progress = 0.0f;
        swap = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        int centre = getWidth() / 2;

        // Worked out once on first draw and then kept: width 120px, ring 6px and 3dp as 9px give
        // centre 60, (int)(60 - 3) = 57, radius 48.
        if(radius == -1){
            radius = (int) (centre - roundWidthBG / 2) - Utils.getInstance().dip2px(getContext(), 3);
        }

        paint.setStrokeWidth(swap ? roundWidthBG : roundWidthPor);
        paint.setColor(swap ? roundColor : roundProgressColor);

        canvas.drawCircle(centre, centre, radius, paint);

        paint.setStrokeWidth(swap ? roundWidthPor : roundWidthBG);
        paint.setColor(swap ? roundProgressColor : roundColor);

        oval.set(centre - radius, centre - radius, radius + centre, radius
                + centre);

        // 270 degrees is the top of the circle; progress 25 sweeps 90 degrees clockwise.
        canvas.drawArc(oval, 270, 360 * progress / PROGRESS_MAX, false, paint);

        // The drawable is inset 12dp from every edge and drawn over the ring.
        drawable_2.setBounds( bitmapPaddingHor,  bitmapPaddingVer,  getWidth() - bitmapPaddingHor,  getHeight() - bitmapPaddingVer);
        drawable_2.draw(canvas);

        // Progress runs 0, 2.5, ..., 100, then 102.5 trips the check below, so one sweep takes 41
        // frames before the swap.
        progress += 2.5;

        // a full turn swaps the ring and arc styles
        if (progress > PROGRESS_MAX) {
            progress = 0.0f;
            swap = !swap;
        }

        if(visibility == VISIBLE){
            invalidate();
        }
    }
}
