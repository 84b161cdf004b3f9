/*
 * Draws one text row for a goods tile: an optional coloured purchase label, a grey separator, the
 * title shortened with an ellipsis to fit, and an optional brand icon at the right edge.
 * setToBuyText stores the strings and recomputes the row position when the block-type-4 flag first
 * arrives or changes. It also starts an asynchronous Glide load for the icon, whose callback keeps
 * the bitmap, reserves its space and invalidates the host so draw runs again.
 */
package com.pelvolin.ui.goodslist.view.block;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.ui.R;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;

public class ToBuyStrElement implements UIElement {

    private boolean isBlockType4;
    String spaceStr = " | ", tobuyStr = "",
            titleStr = "", pinpinpaiIconUrl;
    /**
     * baseline stays -1 until the first setToBuyText call sets it.
     */
    int topMargin, margin, textSize, height,
            baseline = -1, spaceColor, titleColor, iconSize, iconHoldSize, color, width;

    Rect rect, targetRect, iconRect;
    TextPaint paint;
    Paint.FontMetricsInt fontMetrics;
    Drawable iconDrawable;
    SimpleTarget<Bitmap> simpleTarget;
    GlideImageManager manager;
    private final int dip_1;

    Context mContext;

    View host;


    private boolean isInit;//   记录此次状态和上次的异同，防止重复刷数据

    public ToBuyStrElement(Context context, View host,int width) {
        this.mContext = context;
        this.host = host;
        this.width = width;
        isInit = true;
        textSize = Utils.getInstance().dip2px(context.getApplicationContext(), 12F);
        iconSize = Utils.getInstance().dip2px(mContext.getApplicationContext(), 11F);
        margin = Utils.getInstance().dip2px(context.getApplicationContext(), 12F);
        height = Utils.getInstance().dip2px(context.getApplicationContext(), 17F);

        targetRect = new Rect();
        rect = new Rect();
        iconRect = new Rect();

        //绘制文字
        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1f);
        paint.setTextSize(textSize);
        fontMetrics = paint.getFontMetricsInt();

        spaceColor = Color.parseColor("#cccccc");
        titleColor = context.getApplicationContext().getResources().getColor(R.color.common_grey_6b);
        manager = GlideImageManager.getInstance();
        dip_1 = Utils.getInstance().dip2px(context.getApplicationContext(),1F);
    }

    public void setToBuyText(int color, String data, String titleStr,String pinpaiIconUrl,boolean isBlockType4) {
        this.color = color;
        tobuyStr = data;
        this.titleStr = titleStr;

        // Block type 4 puts the row 31dp from the top and other types 12dp. The baseline centres
        // text in a box textSize tall starting there.
        if (isInit || this.isBlockType4 != isBlockType4){
            isInit = false;
            this.isBlockType4 = isBlockType4;
            if (isBlockType4) {
                topMargin = Utils.getInstance().dip2px(mContext, 31F);
            }else {
                topMargin = Utils.getInstance().dip2px(mContext, 12F);
            }

            targetRect.top = topMargin;
            targetRect.bottom =  targetRect.top + textSize;
            baseline = targetRect.top + (targetRect.bottom - targetRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
        }

        // Reset on every bind, so the title gets the icon's space back until a new bitmap arrives;
        // a reused tile does not keep reserving room for an old icon.
        iconHoldSize = 0;
        if(!TextUtils.isEmpty(pinpaiIconUrl)){
            this.pinpinpaiIconUrl = pinpaiIconUrl;

            // One target is created lazily and reused for every later load.
            if(simpleTarget == null){
                simpleTarget = new SimpleTarget<Bitmap>(iconSize, iconSize) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        if(resource != null) {
                            iconDrawable = new BitmapDrawable(mContext.getResources(), resource);
                            // Reserves the icon plus a 2dp gap. draw checks this value, not
                            // iconDrawable, to decide whether to draw the icon.
                            iconHoldSize = iconSize + Utils.getInstance().dip2px(mContext,2F);
                            host.invalidate();
                        }
                    }
                };
            }
            manager.loadImageAsBitmap(host.getContext(), pinpaiIconUrl, simpleTarget);
        } else if (simpleTarget != null) {
            // With no URL the target's load is cleared. iconHoldSize is already 0, so no icon is
            // drawn.
            Glide.clear(simpleTarget);
        }

    }

    public int geteftMargin() {
        return margin;
    }

    public void setLeftMargin(int margin) {
        this.margin = margin;
    }


    @Override
    public void draw(Canvas canvas,Paint mPaint) {



        // No title means nothing is drawn at all, not even the purchase label or the icon.
        if(TextUtils.isEmpty(titleStr)){
            return;
        }

        if(TextUtils.isEmpty(tobuyStr)){
            paint.setColor(titleColor);
            // Without a purchase label the title starts at margin and may use the width minus both
            // margins and any icon space.
            int titleWidth = width - margin - iconHoldSize - margin;
            canvas.drawText(TextUtils.ellipsize(titleStr, paint, titleWidth, TextUtils.TruncateAt.END).toString(), margin, baseline, paint);
        }else{
            paint.setColor(color);
            canvas.drawText(tobuyStr, margin, baseline, paint);

            paint.setColor(spaceColor);
            // Each part starts where the measured text before it ends. With margin 24, a label 50
            // wide and label plus separator 70 wide, the separator starts at 74 and the title at
            // 94, leaving width - 94 - iconHoldSize - 24 for the title.
            int spaceStartX = (int) paint.measureText(tobuyStr) + margin;
            canvas.drawText(spaceStr, spaceStartX, baseline, paint);

            paint.setColor(titleColor);
            int titlestrStartX = (int) paint.measureText(tobuyStr + spaceStr) + margin;
            int titleWidth = width - titlestrStartX - iconHoldSize - margin;
            canvas.drawText(TextUtils.ellipsize(titleStr, paint, titleWidth, TextUtils.TruncateAt.END).toString(), titlestrStartX, baseline, paint);
        }


        if(iconHoldSize != 0){
            iconRect.top = topMargin + dip_1;
            // The icon sits 1dp below the row's top margin, with its right edge at width - margin,
            // inside the space reserved by iconHoldSize.
            iconRect.left = width - iconSize - margin;
            iconRect.bottom = iconRect.top + iconSize;
            iconRect.right = iconRect.left + iconSize;

            iconDrawable.setBounds(iconRect);
            iconDrawable.draw(canvas);
        }


    }
}
