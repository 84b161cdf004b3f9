package com.pelvolin.ui.order.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.base.ib.utils.CommonUtils;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;

/**
 * The link of the evaluation form to the page where buyers show their pictures.
 */
public class OrderCommentView extends TextView implements View.OnClickListener {

    private String url;

    public OrderCommentView(Context context) {
        super(context);
        int padding = CommonUtils.dip2px(18f);
        setPadding(padding, padding / 2, padding, padding / 2);
        setGravity(Gravity.CENTER_VERTICAL);
        setTextSize(14);
        setTextColor(getResources().getColor(R.color.common_app));
        setText("看看大家的晒图");
        setOnClickListener(this);
    }

    public void setData(String url) {
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        Controller.jumpByUrl(url);
    }
}
