package com.pelvolin.sell.order.view.detail;

import android.content.Context;

import com.pelvolin.sell.order.view.OrderListGoogsItemView;

/**
 * The gift of a shop in the order detail: a goods row filled from the gift's JSON, its tag
 * (e.g. "赠品") before the title.
 */
public class OrderDetailGiftView extends OrderListGoogsItemView {

    public OrderDetailGiftView(Context context) {
        super(context);
    }
}
