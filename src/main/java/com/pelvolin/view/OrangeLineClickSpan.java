/*
 * A clickable text span that underlines its text when isUnderline is set. When built with an
 * Activity, it also draws the text in the common_app color at 13 sp. Tapping it clears the
 * TextView's highlight color.
 */
package com.pelvolin.view;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.pelvolin.ui.R;

public class OrangeLineClickSpan extends ClickableSpan {

    Activity mContext;

    public boolean isUnderline = false;

    /**
     * Leaves isUnderline false, so spans built this way are colored and sized but not underlined.
     */
    public OrangeLineClickSpan(Activity mContext) {
        super();
        this.mContext = mContext;
    }

    /**
     * Spans built here have no mContext, so updateDrawState keeps the paint's own color and
     * size.
     */
    public OrangeLineClickSpan(boolean isUnderline) {
        super();
        this.isUnderline = isUnderline;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // 设置文字样式
        ds.setUnderlineText(isUnderline);

        if (mContext == null) {
            return;
        }
        ds.setColor(mContext.getResources().getColor(R.color.common_app));
        // Converted with the display metrics, so 13 sp at a scaled density of 2.0 becomes 26 px.
        ds.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                13, mContext.getResources().getDisplayMetrics()));

    }

    /**
     * The clicked view must be a TextView. A transparent highlight hides the background color
     * shown while the span is pressed.
     */
    @Override
    public void onClick(View arg0) {
        ((TextView) arg0).setHighlightColor(Color.TRANSPARENT);


    }


}
