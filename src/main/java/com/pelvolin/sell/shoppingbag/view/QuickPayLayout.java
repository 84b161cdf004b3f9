/*
 * A panel that slides up to confirm a quick purchase. setAndShowData fills in the address, payment
 * method, freight and total from a QuickPayBean, keeps the presenter and bean, and slides the
 * panel in. The pay button asks the presenter to create the order. Tapping the address, payment or
 * goods row asks the presenter to change that data and closes the panel, while tapping the
 * background or pressing back only closes it. setIsLoadding and setPayButtonText let the presenter
 * show that an order request is running.
 */
package com.pelvolin.sell.shoppingbag.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.ui.shoppingcart.bean.QuickPayBean;
import com.pelvolin.sell.shoppingbag.manager.JPShoppingBagActivityPresent;
import com.pelvolin.ui.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

public class QuickPayLayout extends FrameLayout implements View.OnClickListener {

    private RelativeLayout mainLayout;
    private LinearLayout bootomLayout;
    private TextView userNameTextView,phoneTextView,addressTextView,payTypeNameTextView,orderaFreeTextView,orderAmountTextView;
    private Button payButton;
    private LinearLayout loading_pb;
    private RelativeLayout row1,row2,row3;
    private QuickPayBean mBean;
    private JPShoppingBagActivityPresent present;
    /**
     * Shared by all three rows; it does nothing until setAndShowData has stored a presenter and a
     * bean.
     */
    private View.OnClickListener mChangeDataOnClickListener;

    public QuickPayLayout(Context context) {
        super(context);
        init();
    }

    public QuickPayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public QuickPayLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addView(View.inflate(getContext(), R.layout.sell_quickpay_dailog, null));
        bootomLayout = (LinearLayout) findViewById(R.id.bootomLayout);
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        userNameTextView = (TextView) findViewById(R.id.userNameTextView);
        phoneTextView = (TextView) findViewById(R.id.phoneTextView);
        addressTextView = (TextView) findViewById(R.id.addressTextView);
        payTypeNameTextView = (TextView) findViewById(R.id.payTypeNameTextView);
        orderaFreeTextView = (TextView) findViewById(R.id.orderaFreeTextView);
        orderAmountTextView = (TextView) findViewById(R.id.orderAmountTextView);
        payButton = (Button) findViewById(R.id.payButton);
        loading_pb = (LinearLayout) findViewById(com.pelvolin.im.R.id.loading_pb);
        row1 = (RelativeLayout) findViewById(R.id.row1);
        row2 = (RelativeLayout) findViewById(R.id.row2);
        row3 = (RelativeLayout) findViewById(R.id.row3);

        mChangeDataOnClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (present != null && mBean != null) {
                    // The tag read here is the coupon code each row receives in setAndShowData; a
                    // missing or empty tag is sent as "".
                    String addressId = (String) v.getTag();
                    if (TextUtils.isEmpty(addressId)) addressId = "";
                    String location = "";
                    // The row id picks the statistics location passed to the presenter; any other
                    // id leaves it empty.
                    if (v.getId() == R.id.row1) { //地址
                        location = "click_shoppingbag_address";
                    } else if (v.getId() == R.id.row2) { //支付方式
                        location = "click_shoppingbag_pay";
                    } else if (v.getId() == R.id.row3) { //商品列表
                        location = "click_shoppingbag_goodslist";
                    }
                    present.clickChangeDataButton(mBean, addressId, location);
                    // The panel closes right after the request, whatever the presenter then does.
                    exitAnimation();
                }
            }
        };
        row1.setOnClickListener(mChangeDataOnClickListener);
        row2.setOnClickListener(mChangeDataOnClickListener);
        row3.setOnClickListener(mChangeDataOnClickListener);

        mainLayout.setOnClickListener(this);
    }


    /**
     * Each call replaces the pay listener and the row tags, so both always use the latest bean and
     * coupon code.
     */
    public void setAndShowData(final JPShoppingBagActivityPresent present,final QuickPayBean bean,final String mCouponCode) {
        this.present = present;
        mBean = bean;
        userNameTextView.setText(bean.getAddress().getUsername());
        // Prefixing "" turns the mobile value into text. If the value were an int, setText(int)
        // would treat it as a string resource id.
        phoneTextView.setText(""+bean.getAddress().getMobile());
        addressTextView.setText(bean.getAddress().getAddressDetail());
        payTypeNameTextView.setText(bean.getPayment().getName());
        // Freight is shown in parentheses, and the total gets a ¥ prefix.
        orderaFreeTextView.setText("(运费:"+bean.getAmount().getOrderFree()+")");
        orderAmountTextView.setText("¥" + bean.getAmount().getOrderAmount());//显示总价

        row1.setTag(mCouponCode);
        row2.setTag(mCouponCode);
        row3.setTag(mCouponCode);

        payButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                present.clickCreateOrderButton(bean,mCouponCode);
            }
        });

        showAnimation();
    }
    private void showAnimation(){
        setVisibility(View.VISIBLE);
        // The slide-in always starts a fixed 1000 px below the resting position, whatever the
        // panel's height.
        ViewHelper.setTranslationY(bootomLayout,1000);
        ViewPropertyAnimator.animate(bootomLayout).translationY(0).start();
    }
    public void exitAnimation(){
        // The slide-out target is this layout's measured height. The view is hidden whether the
        // animation ends or is cancelled.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(bootomLayout,"translationY",getMeasuredHeight());
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        objectAnimator.start();
    }

    /**
     * Always reports the back press as handled.
     */
    public boolean onbackPress() {
        exitAnimation();
        return true;
    }

    @Override
    public void onClick(View view) {
        exitAnimation();
    }

    /**
     * While loading, the progress indicator is shown and the pay button is disabled, so tapping it
     * cannot send a second order request.
     */
    public void setIsLoadding(boolean isLoadding) {
        if (isLoadding) {
            loading_pb.setVisibility(View.VISIBLE);
            payButton.setEnabled(false);
        } else {
            loading_pb.setVisibility(View.GONE);
            payButton.setEnabled(true);
        }
    }

    public void setPayButtonText(String text) {
        payButton.setText(text);
    }
}
