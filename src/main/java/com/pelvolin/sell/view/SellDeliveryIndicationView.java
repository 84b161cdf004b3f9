/*
 * Holds one inflated indicator layout with a top line, a dot and a line text. The constructors
 * inflate nothing, so the layout appears only once setupViews is called.
 */
package com.pelvolin.sell.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.util.Utils;

public class SellDeliveryIndicationView extends LinearLayout{
    /**
     * These references are null until initViews runs, and each run replaces them.
     */
    public ImageView iv_point_white;
    public TextView tv_deliver_line;
    public View top_line;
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
     * Inflates a detached copy of the layout and points the public fields at it. The caller must
     * add the returned view.
     */
    public View initViews(){
        View views = View.inflate(getContext(),R.layout.sell_delivery_indication_view,null);
        top_line = views.findViewById(R.id.top_line);
        iv_point_white = (ImageView) views.findViewById(R.id.iv_point_white);
        tv_deliver_line = (TextView) views.findViewById(R.id.tv_deliver_line);
        return views;
    }

    public void setupViews(){
        // Clears the previous child first, so repeated calls leave a single indicator, attached
        // with an 18dp left margin.
        removeAllViews();
        View views = initViews();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        int leftMargin = Utils.getInstance().dip2px(getContext(),18);
        params.leftMargin = leftMargin;
        addView(views,params);
    }

}
