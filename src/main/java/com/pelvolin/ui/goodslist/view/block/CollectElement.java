/*
 * Draws one collect icon drawable into a fixed 48x16 dp box placed 12 dp in from the right edge of
 * the given width. setCollect must run before draw: it sets the box's vertical position, which
 * depends on the block-type flag, and it reloads the drawable only when the resource id changes.
 * draw paints nothing until a setCollect call with needDraw true has produced a non-null drawable.
 */
package com.pelvolin.ui.goodslist.view.block;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.pelvolin.util.Utils;

public class CollectElement implements UIElement {

    private final Context mContext;
    private final int targetWidth;
    private final int targetHeight;
    private final Rect mRect;
    private Drawable collectDrawable;
    private boolean isDraw;
    private boolean isInit;
    private int resId;
    private boolean isBlockType4;

    public CollectElement(Context context, int width) {
        this.mContext = context;
        // isInit forces the first setCollect to compute top and bottom, which the constructor
        // leaves at zero.
        this.isInit = true;
        this.targetWidth = Utils.getInstance().dip2px(context, 48);
        this.targetHeight = Utils.getInstance().dip2px(context, 16);
        int margin = Utils.getInstance().dip2px(context, 12);

        mRect = new Rect();
        // Example: with width 1080 px, targetWidth 144 px and margin 36 px, left = 1080 - 144 - 36
        // = 900 and right = 1044.
        mRect.left = width - targetWidth - margin;
        mRect.right = mRect.left + targetWidth;
    }

    public void setCollect(boolean needDraw, int resId, boolean isBlockType4) {
        if (!needDraw) {
            isDraw = false;
            return;
        }
        this.isDraw = true;
        // The vertical position is recomputed only on the first call or when the block-type flag
        // flips, so repeated binds of the same type skip the dip conversions.
        if (isInit || this.isBlockType4 != isBlockType4) {
            this.isInit = false;
            this.isBlockType4 = isBlockType4;
            if (isBlockType4) {
                mRect.top = Utils.getInstance().dip2px(mContext, 10);
            } else {
                mRect.top = Utils.getInstance().dip2px(mContext, 28);
            }
            mRect.bottom = mRect.top + targetHeight;
        }
        // resId starts at 0, so a resId of 0 on the first call skips loading and leaves the
        // drawable null, which then turns drawing off.
        if (this.resId != resId) {
            this.resId = resId;
            this.collectDrawable = mContext.getResources().getDrawable(resId);
        }
        if (this.collectDrawable == null) {
            isDraw = false;
        }
    }

    @Override
    public void draw(Canvas canvas, Paint mPaint) {
        if (isDraw) {
            collectDrawable.setBounds(mRect);
            collectDrawable.draw(canvas);
        }
    }
}
