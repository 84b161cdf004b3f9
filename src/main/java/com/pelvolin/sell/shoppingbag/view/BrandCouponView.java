/*
 * Shows one tappable entry for brand coupons. setBrandCouponInfo binds it so that a tap hands the
 * given coupon list to the presenter, which decides how to show it. This view draws no coupon data
 * itself.
 */
package com.pelvolin.sell.shoppingbag.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.pelvolin.bean.BrandCoupon;
import com.pelvolin.sell.shoppingbag.manager.JPShoppingBagActivityPresent;
import com.pelvolin.ui.R;

import java.util.List;

public class BrandCouponView extends FrameLayout {

    private RelativeLayout mainLayout;

    public BrandCouponView(Context context) {
        super(context);
        init();
    }

    public BrandCouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BrandCouponView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addView(View.inflate(getContext(), R.layout.sell_shoppingbag_brand_coupon, null));
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
    }


    /**
     * Each call replaces the listener, so a tap passes the list from the latest call.
     */
    public void setBrandCouponInfo(final JPShoppingBagActivityPresent present, final List<BrandCoupon> brandCouponArrayList) {

        mainLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                present.clickGetBrandCouponEvent(brandCouponArrayList);
            }
        });
    }

}
