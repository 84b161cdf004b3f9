/*
 * Inflates a small indicator layout with a top line, a point image and a text, and adds it as the
 * only child with an 18F dip2px left margin. The public fields are assigned only inside initViews,
 * which setupViews calls, so they are null until setupViews has run. Each setupViews call removes
 * the old child and reassigns the fields to the new one.
 */
package com.pelvolin.aftersales.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.util.Utils;

/**
 * Description:物流信息
 */
public class SellDeliveryIndicationView extends LinearLayout {
    public View top_line;
    public ImageView iv_point_white;
    public TextView tv_deliver_line;

    public SellDeliveryIndicationView(Context context) {
        super(context);
    }

    public SellDeliveryIndicationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SellDeliveryIndicationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void init() {
    }


    /**
     * Returns a fresh, unattached layout root; the caller must add it.
     */
    public View initViews() {
        View views = View.inflate(getContext(), R.layout.aftersales_delivery_indication_view, null);
        top_line = views.findViewById(R.id.top_line);
        iv_point_white = (ImageView) views.findViewById(R.id.iv_point_white);
        tv_deliver_line = (TextView) views.findViewById(R.id.tv_deliver_line);
        return views;
    }

    public void setupViews() {
        // Removing existing children makes a repeated call replace the indicator rather than stack
        // a second one.
        removeAllViews();
        View views = initViews();
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int leftMargin = Utils.getInstance().dip2px(getContext(), 18F);
        params.leftMargin = leftMargin;
        addView(views, params);
    }
}
