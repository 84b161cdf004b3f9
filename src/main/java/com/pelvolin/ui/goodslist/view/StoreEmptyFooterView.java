package com.pelvolin.ui.goodslist.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Fills the list when a search finds nothing: the default notice, or the page's own text.
 */
public class StoreEmptyFooterView extends LinearLayout {

    private static final String DEFAULT_TEXT = "抱歉，没有找到相关商品";

    private final TextView textView;
    private String textInfo;

    public StoreEmptyFooterView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setText(DEFAULT_TEXT);
        addView(textView);
    }

    public void setTextInfo(String text) {
        textInfo = text;
    }

    /**
     * The default notice, or else the text given by setTextInfo.
     */
    public void setDefaultStyle(boolean isDefault) {
        textView.setText(isDefault || textInfo == null ? DEFAULT_TEXT : textInfo);
    }
}
