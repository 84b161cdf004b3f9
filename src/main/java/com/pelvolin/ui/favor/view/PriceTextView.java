package com.pelvolin.ui.favor.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows a price: the amount it is given, after the yuan sign.
 */
public class PriceTextView extends TextView {

    public PriceTextView(Context context) {
        super(context);
    }

    public PriceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!TextUtils.isEmpty(text) && text.charAt(0) != '¥') {
            text = "¥" + text;
        }
        super.setText(text, type);
    }
}
