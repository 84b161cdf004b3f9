/*
 * Renders the shopping bag's coupon row and passes its taps to a ShoppingBagPresenter. The
 * constructors inflate the layout and look up the child views. setData then fills the row with
 * either a prompt title or one inflated line per chosen coupon, and registers click handling. It
 * also shows either the coupon area or a login prompt, depending on the saved login state. onClick
 * relies on the presenter and coupon info stored by setData, so setData must run before the row
 * can respond.
 */
package com.pelvolin.ui.shoppingcart.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.ui.R;
import com.pelvolin.ui.shoppingcart.presenter.ShoppingBagPresenter;
import com.pelvolin.sell.bean.JPCoupon;
import com.pelvolin.sell.bean.JPShoppingBag;
import com.pelvolin.util.UserPrefs;

public class CouponView extends FrameLayout implements View.OnClickListener {

    /**
     * Both this and the presenter come from setData and are read later by onClick.
     */
    private JPShoppingBag.CouponInfo bagInfo;
    private RelativeLayout couponContainer;
    private View loginView;
    private TextView titleView, nameView;
    private LinearLayout couponListLayout;
    private ShoppingBagPresenter listener;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public CouponView(Context context) {
        super(context);

        initViews();
    }

    public CouponView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public CouponView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs,defStyle);

        initViews();
    }

    private void initViews() {
        // Inflates with no parent and adds the result as the only child, so the findViewById calls
        // below search that inflated tree.
        addView(View.inflate( getContext(), R.layout.sell_shoppingbag_coupon, null) );

        couponContainer = (RelativeLayout) findViewById(R.id.jp_shoppingbag_coupon);
        loginView = findViewById(R.id.jp_shoppingbag_login);
        titleView = (TextView) findViewById(R.id.title);
        nameView = (TextView) findViewById(R.id.nameTextView);
        couponListLayout = (LinearLayout) findViewById(R.id.couponLayout);
    }

    public void setData(ShoppingBagPresenter presenter, JPShoppingBag.CouponInfo data) {
        bagInfo = data;
        listener = presenter;

        // A null or empty coupon id means nothing is chosen: only the prompt label and the server
        // title are set, and the coupon list is left untouched.
        if( TextUtils.isEmpty(data.getCouponId()) ) {
            nameView.setText("使用优惠券");
            titleView.setText(data.getTitle());
        } else {
            nameView.setText("已选择优惠券");

            // Appends one row per coupon to couponListLayout. For money 10 and range "A", the row
            // reads "- ¥10" and "<condition> [A]"; the bracket part is dropped when the range is
            // empty.
            for( int i = 0; i < data.getCoupons().size(); i++ ) {
                View v = View.inflate(getContext(), R.layout.coupon_sb_item, null );

                TextView priceView = (TextView) v.findViewById(R.id.couponPriceView);
                TextView otherInfoView = (TextView) v.findViewById(R.id.otherInfoView );

                JPCoupon coupon = data.getCoupons().get(i);
                priceView.setText("- ¥" + coupon.getMoney() );
                otherInfoView.setText(coupon.getUse_condition()
                                + (TextUtils.isEmpty(coupon.getRange()) ? "" : " [" + coupon.getRange() + "]"));

                couponListLayout.addView(v);
            }
        }

        // Listeners are attached here and not in initViews, so neither view reacts to taps until
        // data and a presenter are set.
        couponContainer.setOnClickListener(this);
        loginView.setOnClickListener(this);

        //如果是登录状态，或者未登录
        if( UserPrefs.getInstance(getContext() ).isLogin()) {
            couponContainer.setVisibility(VISIBLE);
            loginView.setVisibility(GONE);
        } else {
            couponContainer.setVisibility(GONE);
            loginView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The coupon area sends the currently chosen coupon id, possibly empty, to the presenter;
        // the login prompt asks the presenter to open login.
        if( v.getId() == R.id.jp_shoppingbag_coupon ) {
            listener.selectCoupon( bagInfo.getCouponId() );
        } else if(v.getId() == R.id.jp_shoppingbag_login ){
            listener.openLogin();
        }
    }

}
