package com.pelvolin.ui.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Over corrected results: which keyword was searched instead of the typed one.
 */
public class SearchTipView extends TextView {

    public SearchTipView(Context context) {
        super(context);
    }

    public SearchTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(String key, String original) {
        setText("已为您搜索“" + key + "”，原搜索词：“" + original + "”");
    }
}
