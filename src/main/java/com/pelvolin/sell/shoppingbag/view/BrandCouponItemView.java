/*
 * Renders one brand coupon as a row with amount, rule, expiry and a state button, and lets the
 * user claim it through the presenter. setBrandCouponInfo must run first: it stores the coupon
 * that setLoaddingState and setTextState later read and write, and it tags the view with the
 * coupon id so a parent can find it again. setTextState styles the button and also writes the
 * state back into the coupon, which keeps the bean and the view in step.
 */
package com.pelvolin.sell.shoppingbag.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvolin.bean.BrandCoupon;
import com.pelvolin.sell.shoppingbag.manager.JPShoppingBagActivityPresent;
import com.pelvolin.ui.R;

public class BrandCouponItemView extends FrameLayout {

    private TextView moneyText;
    private TextView ruleText;
    private TextView useTimeTextView;
    private Button stateButton;
    private ProgressBar jp_tbinfo_progressBar;
    private BrandCoupon brandCoupon;


    public BrandCouponItemView(Context context) {
        super(context);
        init();
    }

    public BrandCouponItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BrandCouponItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addView(LayoutInflater.from(getContext()).inflate(R.layout.sell_brand_coupon_item_layout, (ViewGroup) getParent(), false));
        moneyText = (TextView) findViewById(R.id.moneyText);
        ruleText = (TextView) findViewById(R.id.ruleText);
        useTimeTextView = (TextView) findViewById(R.id.useTimeTextView);
        stateButton = (Button) findViewById(R.id.stateButton);
        jp_tbinfo_progressBar = (ProgressBar) findViewById(R.id.jp_tbinfo_progressBar);
    }

    /**
     * The click listener reads the coupon's status at click time. Once setTextState has written
     * back a state other than 1, a tap no longer sends a claim request.
     */
    public void setBrandCouponInfo(final JPShoppingBagActivityPresent present, final BrandCoupon brandCoupon) {
        this.brandCoupon = brandCoupon;

        moneyText.setText("¥"+brandCoupon.getMoney());
        ruleText.setText(brandCoupon.getRule());
        useTimeTextView.setText(brandCoupon.getExpire_time());
        stateButton.setText(brandCoupon.getStatus_txt());
        setTextState(brandCoupon.getStatus());
        // This tag is the key the enclosing list uses with findViewWithTag to reach this row.
        setTag(brandCoupon.getCoupon_id());
        jp_tbinfo_progressBar.setVisibility(View.GONE);

        stateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (brandCoupon.getStatus() == 1) {
                    present.clickReceiveBrandCouponButton(brandCoupon.getCoupon_id());
                }
            }
        });

    }
    /**
     * While loading, the button text is blanked and the progress bar is shown. When loading is
     * done, a receiveState of 0 means no new state and falls back to the stored status. The values
     * 1, 2 and 3 choose the claim, claimed and empty strings, and any other value keeps the status
     * text set just above.
     */
    public void setLoaddingState(boolean isLoaddding,int receiveState){
        if (isLoaddding){
            jp_tbinfo_progressBar.setVisibility(View.VISIBLE);
            stateButton.setText("");
        }else{
            jp_tbinfo_progressBar.setVisibility(View.GONE);
            stateButton.setText(brandCoupon.getStatus_txt());
            int state = receiveState;
            if (state==0){
                state = brandCoupon.getStatus();
            }

            setTextState(state);
            if (state==1){
                stateButton.setText(getContext().getString(R.string.pickup));
            }else if(state==2){
                stateButton.setText(getContext().getString(R.string.pickuped));
            }else if(state==3){
                stateButton.setText(getContext().getString(R.string.pickup_empty));
            }
        }
    }
    /**
     * State 1 gets the app-coloured style, which marks a coupon that can be claimed; every other
     * state gets the grey one.
     */
    private void setTextState(int state){
        if (state == 1){
            stateButton.setBackgroundResource(com.pelvolin.im.R.drawable.common_appstroke_transbg_btn);
            stateButton.setTextColor(getContext().getResources().getColor(com.pelvolin.im.R.color.common_appcolor_text));
        }else{
            stateButton.setBackgroundResource(R.drawable.common_9bstroke_transbg_btn);
            stateButton.setTextColor(getContext().getResources().getColor(com.pelvolin.im.R.color.common_grey_db));
        }
        // Storing the state here lets later clicks and later loading updates see it.
        brandCoupon.setStatus(state);
    }
}
