/*
 * Draws one line of HTML-derived text in the app color, cut off with an ellipsis to fit between a
 * left margin and a 55 dp right margin. setH5Info turns drawing on or off, parses the HTML and
 * sets the top offset from the block-type flag. draw writes the text with its baseline at textSize
 * plus that offset.
 */
package com.pelvolin.ui.goodslist.view.block;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;

import com.pelvolin.ui.R;
import com.pelvolin.util.Utils;

public class H5Element implements UIElement {
    private Context mContext;
    int mWidth;
    TextPaint paint;
    private int textSize;
    int margin;
    private boolean isInit;
    int rightMargin;
    int topMargin;
    private boolean isBlockType4;
    private CharSequence h5CharSequence = "";
    boolean isDraw = false;

    public H5Element(Context context, int width) {
        this.mContext = context;
        this.mWidth = width;
        this.isInit = true;
        // In draw, textSize also serves as the baseline offset and stands in for the text ascent.
        this.textSize = Utils.getInstance().dip2px(mContext, 15);

        margin = Utils.getInstance().dip2px(mContext, 12);
        rightMargin = Utils.getInstance().dip2px(mContext, 55);

        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(mContext.getResources().getColor(R.color.common_app));
    }

    public int getMargin() {
        return margin;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public void setH5Info(boolean isH5Show, String h5Str, boolean isBlockType4) {
        if (!isH5Show) {
            this.isDraw = false;
            return;
        }
        this.isDraw = true;
        // The markup is reparsed on every call. topMargin is recomputed only on the first call or
        // when the block-type flag changes.
        h5CharSequence = Html.fromHtml(h5Str);
        if (isInit || this.isBlockType4 != isBlockType4) {
            this.isInit = false;
            this.isBlockType4 = isBlockType4;
            if (isBlockType4) {
                topMargin = Utils.getInstance().dip2px(mContext.getApplicationContext(), 8);
            } else {
                topMargin = Utils.getInstance().dip2px(mContext.getApplicationContext(), 27);
            }
        }
    }

    @Override
    public void draw(Canvas canvas, Paint mPaint) {
        if (isDraw) {
            // Example: with width 1080 px, margin 0 and rightMargin 165 px, the text is cut to 915
            // px. With textSize 45 px and topMargin 81 px, the baseline is at 126 px.
            canvas.drawText(TextUtils.ellipsize(h5CharSequence, paint, mWidth - margin - rightMargin, TextUtils.TruncateAt.END).toString(),
                    margin, textSize + topMargin, paint);
        }
    }
}
