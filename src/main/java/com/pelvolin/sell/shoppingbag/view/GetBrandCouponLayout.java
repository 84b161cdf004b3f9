/*
 * A panel that slides up from below and lists brand coupons to claim. setAndShowData builds one
 * BrandCouponItemView per coupon and slides the panel in. Tapping the close button or the
 * background layout, or a back press routed to onbackPress, slides it down and hides it. Each row
 * is tagged with its coupon id, which lets setItemLoddingViewState reach the right row when a
 * claim request starts or ends.
 */
package com.pelvolin.sell.shoppingbag.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelvolin.bean.BrandCoupon;
import com.pelvolin.sell.shoppingbag.manager.JPShoppingBagActivityPresent;
import com.pelvolin.ui.R;
import com.pelvolin.util.Utils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.List;

public class GetBrandCouponLayout extends FrameLayout implements View.OnClickListener{

    private LinearLayout brandCouponLayout;
    private ImageView closeButton;
    /**
     * Half the screen height minus 56dp, used both as the list's minimum height and as the slide
     * distance. For a 1920 px screen at density 3 this is 960 - 168 = 792 px.
     */
    private int heigt;
    private RelativeLayout mainLayout;
    private LinearLayout bootomLayout;

    public GetBrandCouponLayout(Context context) {
        super(context);
        init();
    }

    public GetBrandCouponLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GetBrandCouponLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addView(View.inflate(getContext(), R.layout.sell_get_brand_coupon_dailog, null));
        bootomLayout = (LinearLayout) findViewById(R.id.bootomLayout);
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        heigt =   getResources().getDisplayMetrics().heightPixels/2 - Utils.getInstance().dip2px(getContext().getApplicationContext(),56.0f);
        brandCouponLayout = (LinearLayout) findViewById(R.id.brandCouponLayout);
        brandCouponLayout.setMinimumHeight(heigt);
        closeButton = (ImageView) findViewById(R.id.closeButton);
        closeButton.setOnClickListener(this);

        mainLayout.setOnClickListener(this);

    }


    /**
     * Old rows are removed first, so repeated calls never duplicate coupons; an empty list shows
     * an empty panel.
     */
    public void setAndShowData(JPShoppingBagActivityPresent present, List<BrandCoupon> brandCouponArrayList) {
        brandCouponLayout.removeAllViews();
        for (int i=0;i<brandCouponArrayList.size();i++){
            BrandCouponItemView brandCouponItemView = new BrandCouponItemView(getContext());
            brandCouponItemView.setBrandCouponInfo(present,brandCouponArrayList.get(i));
            brandCouponLayout.addView(brandCouponItemView);
        }

        showAnimation();
    }
    private void showAnimation(){
        setVisibility(View.VISIBLE);
        // The panel is first placed heigt pixels below its resting spot and then animated back to
        // 0.
        ViewHelper.setTranslationY(bootomLayout,heigt);
        ViewPropertyAnimator.animate(bootomLayout).translationY(0).start();
    }
    private void exitAnimation(){
        // Sliding to twice heigt moves the panel further down than where it started. The view is
        // hidden whether the animation ends or is cancelled.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(bootomLayout,"translationY",heigt*2);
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
     * Always reports the back press as handled, even when the panel is already hidden.
     */
    public boolean onbackPress(){
        exitAnimation();
        return true;
    }

    /**
     * If no row has a matching tag, for example after the list was rebuilt without that coupon,
     * nothing changes.
     */
    public void setItemLoddingViewState(boolean isLoddding,String couponId,int receiveState){
       BrandCouponItemView brandCouponItemView = (BrandCouponItemView) brandCouponLayout.findViewWithTag(couponId);
        if (brandCouponItemView!=null){
            brandCouponItemView.setLoaddingState(isLoddding,receiveState);
        }
    }

    @Override
    public void onClick(View view) {
        exitAnimation();
    }
}
