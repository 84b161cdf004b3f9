/*
 * Renders one logistics tracking message with its content as HTML, its time, and an indicator
 * column from SellDeliveryIndicationView. Each setupViews call clears the children; a null message
 * hides the whole view, while any other inflates a fresh layout through initViews, fills it and
 * adds it. The public fields point at the latest layout.
 */
package com.pelvolin.aftersales.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.bean.AftersalesLogisticsMsgBean;

/**
 * Description:物流消息
 */
public class SellDeliveryMsgView extends LinearLayout {
    /**
     * content_error and bottom_line are only looked up here; these fields are null until
     * setupViews runs with a non-null message.
     */
    public TextView content, content_error, time;
    public View bottom_line;
    public SellDeliveryIndicationView sellDeliveryIndicationView;

    public SellDeliveryMsgView(Context context) {
        super(context);
    }

    public SellDeliveryMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SellDeliveryMsgView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public View initViews() {
        View views = View.inflate(getContext(), R.layout.aftersales_deliver_msg_view, null);
        sellDeliveryIndicationView = (SellDeliveryIndicationView) views.findViewById(R.id.sell_delivery_indication_view);
        // The indicator builds its own child right away, so it is complete once this layout is
        // inflated.
        sellDeliveryIndicationView.setupViews();
        content_error = (TextView) views.findViewById(R.id.content_error);
        content = (TextView) views.findViewById(R.id.content);
        time = (TextView) views.findViewById(R.id.time);
        bottom_line = views.findViewById(R.id.bottom_line);
        return views;
    }

    public void setupViews(final AftersalesLogisticsMsgBean msg) {
        removeAllViews();
        // Visibility is restored first so that a view hidden by an earlier null message shows
        // again for a real one.
        setVisibility(View.VISIBLE);
        if (msg == null) {
            setVisibility(View.GONE);
        } else {
            View views = initViews();
            if (!TextUtils.isEmpty(msg.getContext())) {
                // Html.fromHtml parses the content as markup, so tags become styling rather than
                // literal text.
                content.setText(Html.fromHtml(msg.getContext()));
            } else {
                content.setText("");
            }
            // An empty time leaves the time text blank rather than showing any placeholder.
            if (!TextUtils.isEmpty(msg.getTime())) {
                time.setText(msg.getTime());
            } else {
                time.setText("");
            }
            addView(views, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
    }

}
