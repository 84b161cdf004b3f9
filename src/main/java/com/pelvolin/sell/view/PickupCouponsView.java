/*
 * Shows up to three coupon texts in fixed TextView slots inflated from a layout, and enables or
 * disables each slot by coupon status.
 */
package com.pelvolin.sell.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.sell.bean.JPCouponDetailBean;
import com.pelvolin.ui.R;

import java.util.List;

public class PickupCouponsView extends LinearLayout {
    private TextView[] pickup_coupons_tv;
    public PickupCouponsView(Context context) {
        super(context);
        init(null, 0);
    }

    public PickupCouponsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public PickupCouponsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        LayoutInflater.from(getContext()).inflate(R.layout.pickup_coupons_layout, this, true);

        // There are exactly three slots, and setViewData never fills more than these.
        pickup_coupons_tv =new TextView[3];
        pickup_coupons_tv[0] = (TextView) findViewById(R.id.pickup_coupons_1);
        pickup_coupons_tv[1] = (TextView) findViewById(R.id.pickup_coupons_2);
        pickup_coupons_tv[2] = (TextView) findViewById(R.id.pickup_coupons_3);
    }

    public void setViewData(List<JPCouponDetailBean> list) {
        hiddenAllItemView();
        // i walks the list while j counts filled slots, so null entries are skipped without
        // leaving gaps. For example, [null, A, B, C, D] fills slots 0 to 2 with A, B and C and
        // drops D.
        for (int i=0, j=0;i<list.size() && j<3;i++) {
            JPCouponDetailBean tmp = list.get(i);
            if (tmp != null) {
                pickup_coupons_tv[j].setVisibility(View.VISIBLE);
                pickup_coupons_tv[j].setText(tmp.getContent());
                // Only status 1 leaves the slot enabled. Any other status disables it.
                if (tmp.getStatus() == 1) {
                    pickup_coupons_tv[j].setEnabled(true);
                } else {
                    pickup_coupons_tv[j].setEnabled(false);
                }
                j++;
            }
        }

    }

    /**
     * Overwrites the text of one slot. index must be 0, 1 or 2, and the slot's visibility is left
     * as it is.
     */
    public void setViewData(int index, String content, int status) {
        pickup_coupons_tv[index].setText(content);
    }


    /**
     * Runs first in setViewData, so slots not refilled by a shorter list stay hidden.
     */
    private void hiddenAllItemView() {
        pickup_coupons_tv[0].setVisibility(View.GONE);
        pickup_coupons_tv[1].setVisibility(View.GONE);
        pickup_coupons_tv[2].setVisibility(View.GONE);
    }

}
