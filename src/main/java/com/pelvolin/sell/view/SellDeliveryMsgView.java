/*
 * Displays one tracking entry, its HTML content and time, next to an indicator built by
 * SellDeliveryIndicationView. setupViews rebuilds the content, or hides the whole view for a null
 * entry.
 */
package com.pelvolin.sell.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.sell.bean.JPLogisticsMsgBean;
import com.pelvolin.ui.R;

public class SellDeliveryMsgView extends LinearLayout{
    public TextView content,time,content_error;
    public SellDeliveryIndicationView sellDeliveryIndicationView;
    public View bottom_line;
    public SellDeliveryMsgView(Context context) {
        super(context);
    }

    public SellDeliveryMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SellDeliveryMsgView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Inflates the entry layout, builds its nested indicator, and rebinds the public fields to the
     * new views.
     */
    public View initViews(){
        View deliverView = View.inflate(getContext(),R.layout.sell_deliver_msg_view,null);
        sellDeliveryIndicationView = (SellDeliveryIndicationView) deliverView.findViewById(R.id.sell_delivery_indication_view);
        sellDeliveryIndicationView.setupViews();
        content_error = (TextView) deliverView.findViewById(R.id.content_error);
        content = (TextView) deliverView.findViewById(R.id.content);
        time = (TextView) deliverView.findViewById(R.id.time);
        bottom_line = deliverView.findViewById(R.id.bottom_line);

        return deliverView;
    }



    public void setupViews(JPLogisticsMsgBean msg){
        removeAllViews();
        // Reset to visible first, so a view hidden by an earlier null entry reappears for real
        // data.
        setVisibility(VISIBLE);
        if(msg == null){
            setVisibility(GONE);
        } else{
            View deliverView = initViews();
            if(!TextUtils.isEmpty(msg.getContext())){
                // The context text is parsed as HTML, so tags in it render as formatting rather
                // than as literal text.
                content.setText(Html.fromHtml(msg.getContext()));
            }else{
                // Empty values clear the text instead of keeping an earlier entry's content.
                content.setText("");
            }
            if(!TextUtils.isEmpty(msg.getTime())){
                time.setText(msg.getTime());
            }else{
                time.setText("");
            }

            addView(deliverView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        }

    }
}
