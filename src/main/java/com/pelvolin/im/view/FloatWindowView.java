package com.pelvolin.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.pelvolin.im.R;

public class FloatWindowView extends View {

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

        // Inflated without a parent, so the root's layout params from float_window are not
        // applied.
        view = LayoutInflater.from(getContext()).inflate(R.layout.float_window, null);

    }


}
