/*
 * Shows the coupon entry of the shopping bag. setCouponInfo switches between a prompt to pick a
 * coupon and a summary of the chosen one, and replaces the whole entry with a login prompt when
 * the user is signed out. The view handles both clicks itself: coupon taps go to the presenter
 * stored by setCouponInfo, and login taps return to the shopping bag screen.
 */
package com.pelvolin.sell.shoppingbag.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.sell.bean.JPCoupon;
import com.pelvolin.sell.shoppingbag.manager.JPShoppingBagActivityPresent;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.util.UserPrefs;

public class CouponView extends FrameLayout implements View.OnClickListener {


    private TextView title;
    private TextView nameTextView, couponPriceView, otherInfoView;
    private RelativeLayout useCouponLayout;
    private RelativeLayout couponBtn;
    private View login;
    private JPShoppingBagActivityPresent mJpShoppingBagActivityPresent;
    private JPCoupon mCoupon;

    public CouponView(Context context) {
        super(context);
        init();
    }

    public CouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CouponView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addView(View.inflate(getContext(), R.layout.sell_shoppingbag_coupon, null));
        couponBtn = (RelativeLayout) findViewById(R.id.jp_shoppingbag_coupon);
        login = findViewById(R.id.jp_shoppingbag_login);
        title = (TextView) findViewById(R.id.title);
        nameTextView = (TextView) findViewById(R.id.nameTextView);
        useCouponLayout = (RelativeLayout) findViewById(R.id.useCouponLayout);
        couponPriceView = (TextView) findViewById(R.id.couponPriceView);
        otherInfoView = (TextView) findViewById(R.id.otherInfoView);
    }

    /**
     * The click listeners are attached only here, so onClick never runs before the presenter and
     * coupon fields are set.
     */
    public void setCouponInfo(final JPShoppingBagActivityPresent present, JPCoupon coupon) {
        mCoupon = coupon;
        mJpShoppingBagActivityPresent = present;

        // A ju_id of 0 is treated as no coupon chosen: the count description goes into the title
        // and the price summary is hidden.
        if (coupon.getJu_id() == 0) {
            nameTextView.setText("使用优惠券");
            title.setText(coupon.getCount_desc());
            useCouponLayout.setVisibility(View.GONE);
        } else {
            nameTextView.setText("已选择优惠券");
            useCouponLayout.setVisibility(View.VISIBLE);
            couponPriceView.setText("- ¥"+coupon.getMoney());
            // The range is added in brackets only when it is not empty; for example, a condition
            // "over 99" with range "shoes" shows "over 99 [shoes]".
            otherInfoView.setText(coupon.getUse_condition() + (TextUtils.isEmpty(coupon.getRange())?"":" [" + coupon.getRange() + "]"));
        }

        couponBtn.setOnClickListener(this);
        login.setOnClickListener(this);

        // Login state is checked last, so when the user is signed out it overrides the visibility
        // set above and also hides the chosen-coupon summary.
        if (UserPrefs.getInstance(getContext()).isLogin()) {
            couponBtn.setVisibility(View.VISIBLE);
            login.setVisibility(View.GONE);
        } else {
            couponBtn.setVisibility(View.GONE);
            login.setVisibility(View.VISIBLE);
            useCouponLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.jp_shoppingbag_coupon) {
            mJpShoppingBagActivityPresent.clickCouponButton(mCoupon);
        } else if (view.getId() == R.id.jp_shoppingbag_login) {
            // CLEAR_TOP finishes any activities above an existing shopping bag screen in the task,
            // so the user returns to that screen instead of stacking a new copy.
            Intent intent = Controller.createIntent("com.pelvolin.sell.shoppingbag.gui.JPNewShoppingBagActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Controller.startActivity(intent);
        }
    }
}
