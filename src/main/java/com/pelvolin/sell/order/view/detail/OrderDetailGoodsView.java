/*
 * Lays out the goods section of an order detail as a vertical list that setData rebuilds from
 * scratch on each call. For each shop in the bean it adds a spacer, a shop-name header row, one
 * goods item view per good, and then an optional gift view and an optional buyer note. Each goods
 * item and gift view receives the host context cast to Activity, so this view must be created with
 * an Activity context.
 */
package com.pelvolin.sell.order.view.detail;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.Space;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.sell.bean.JPOrdersDetailBean;
import com.pelvolin.sell.bean.JPShopBean;
import com.pelvolin.sell.bean.SellGoodsBean;
import com.pelvolin.sell.order.manager.OrderDetailActivityPresenter;
import com.pelvolin.sell.order.view.OrderListGoogsItemView;
import com.pelvolin.ui.R;
import com.pelvolin.util.Utils;

public class OrderDetailGoodsView extends LinearLayout {

    public OrderDetailGoodsView(Context context) {
        super(context);
        init();
    }

    public OrderDetailGoodsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OrderDetailGoodsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
    }

    public void setData(JPOrdersDetailBean bean, OrderDetailActivityPresenter activityPresenter) {
        // Clearing first makes repeated setData calls replace the previous shops instead of
        // appending a second copy below them.
        removeAllViews();
        for (int i = 0; i < bean.getShops().size(); i++) {
            // The spacer opens every shop block, so it also sits above the first shop and
            // separates each block from the one before.
            Space space = new Space(getContext());
            space.setMinimumHeight(Utils.getInstance().dip2px(getContext(), 14));
            addView(space);
            TextView name = new TextView(getContext());
            name.setBackgroundColor(Color.WHITE);
            name.setGravity(Gravity.CENTER_VERTICAL);
            name.setMinHeight(Utils.getInstance().dip2px(getContext(), 48));
            // The store icon is drawn at the left of the name, with 20dp between the icon and the
            // text and 18dp of horizontal padding on both sides.
            name.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.sell_store_name), null, null, null);
            name.setCompoundDrawablePadding(Utils.getInstance().dip2px(getContext(), 20));
            name.setPadding(Utils.getInstance().dip2px(getContext(), 18), 0, Utils.getInstance().dip2px(getContext(), 18), 0);
            name.setTextColor(getResources().getColor(R.color.common_grey_4a));
            name.setTextSize(14);
            name.setText(bean.getShops().get(i).getShopName());
            addView(name);
            // Goods appear in the same order as the shop's goods list; a shop with an empty list
            // shows only its header row.
            for (int j = 0; j < bean.getShops().get(i).getGoods().size(); j++) {
                OrderListGoogsItemView orderListGoogsItemView = new OrderListGoogsItemView(getContext());
                addView(orderListGoogsItemView);
                // The cast throws ClassCastException if the view's context is not an Activity, for
                // example an application context.
                orderListGoogsItemView.setDataInfo((Activity) getContext(), bean.getShops().get(i).getGoods().get(j), activityPresenter);
            }
            // The gift row is added only when the shop carries a gift object.
            if (bean.getShops().get(i).getGift() != null) {
                OrderDetailGiftView giftView = new OrderDetailGiftView(getContext());
                giftView.setDataInfo((Activity) getContext(), bean.getShops().get(i).getGift());
                addView(giftView);
            }
            // The note layout is added only when the note is neither null nor empty. It is
            // inflated with no parent, so addView gives it default LinearLayout params, and its
            // text goes into the user_notes view.
            if (!TextUtils.isEmpty(bean.getShops().get(i).getUser_note())) {
                View view = View.inflate(getContext(), R.layout.sell_order_detail_user_note, null);
                addView(view);
                ((TextView) view.findViewById(R.id.user_notes)).setText(bean.getShops().get(i).getUser_note());
            }
        }
    }
}
