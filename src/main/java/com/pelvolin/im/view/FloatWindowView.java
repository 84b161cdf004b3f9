/*
 * A FrameLayout that inflates the float_window layout into itself from each constructor, so it can
 * be used from code or from XML.
 */
package com.pelvolin.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.pelvolin.im.R;

public class FloatWindowView extends FrameLayout {

    private View view;

    public FloatWindowView(Context context) {
        super(context);
        initView();
    }

    public FloatWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FloatWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void initView(){

        // Inflated into this view, which keeps float_window's root with its layout params.
        view = LayoutInflater.from(getContext()).inflate(R.layout.float_window, this);

    }


}
