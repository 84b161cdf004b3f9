/*
 * Lists brand coupons in a panel that slides up into view and back down. setData stores the list,
 * creates or refreshes the adapter, cancels a pending hide, makes the view visible and animates
 * the panel from hiddenOffset to 0. Tapping the exit button or the shadow slides the panel back
 * down, and the view becomes GONE once that animation ends. Each row's pickup button reports its
 * row position to the CouponClickListener set through setGetClickListener. updateCoupons swaps in
 * a new list without replaying the show animation. The adapter reads the shared coupons field on
 * every call, so replacing that field must be followed by a notify.
 */
package com.pelvolin.ui.goodslist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.bean.BrandCoupon;
import com.pelvolin.util.Utils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.List;

public class CouponListWindow extends FrameLayout {
    private List<BrandCoupon> coupons;
    private View exitButton;
    private View shadowView;
    private ListView couponList;
    private CouponAdapter couponAdapter;
    private Context context;
    private CouponClickListener clickListener;
    private View couponArea;
    /**
     * The panel's translationY when hidden: the Utils height minus 260dp in pixels. For example, a
     * height of 1920 with 260dp converting to 780 gives 1140.
     */
    private int hiddenOffset;
    /**
     * The last hide animation started; setData cancels it so a hide still running cannot override
     * a new show.
     */
    private ObjectAnimator hideAnimator;
    /**
     * Both the exit button and the shadow share this handler, so either one closes the window.
     */
    private View.OnClickListener clickHandler = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.coupon_window_exit:
                case R.id.coupon_window_shadow:
                    hideWindowImmediately();
                    break;
            }
        }
    };

    public interface CouponClickListener{
        public void onPickupClick(CouponButtonHolder buttonHolder, int position);
    }

    /**
     * Null or empty lists are ignored, and so is any call before setData has created the adapter;
     * the first list must therefore come through setData. The window is not shown or moved here.
     */
    public void updateCoupons(List<BrandCoupon> data){
        if(data != null && data.size() > 0) {
            if(couponAdapter != null) {
                coupons = data;
                couponAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * A null or empty list changes nothing and does not show the window.
     */
    public void setData(List<BrandCoupon> data){
        if(data != null && data.size() > 0){
            coupons = data;
            if(couponAdapter == null){
                couponAdapter = new CouponAdapter();
                couponList.setAdapter(couponAdapter);
            }else{
                couponAdapter.notifyDataSetChanged();
            }
            // The cancel runs before setVisibility(VISIBLE), so the visible state is the one set
            // last.
            if (hideAnimator != null) {
                hideAnimator.cancel();
                hideAnimator = null;
            }
            setVisibility(View.VISIBLE);
            showWindow();
        }
    }
    /**
     * Animates rather than hiding at once: the view turns GONE only when the slide-down finishes.
     */
    public void hideWindowImmediately(){
        hideWithAnimation();
    }
    public void setGetClickListener(CouponClickListener listener){
        clickListener = listener;
    }
    public CouponListWindow(Context context) {
        super(context);
        initView();
    }

    public CouponListWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    private void initView() {
        context = getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.coupon_list_window, this, true);
        couponList = (ListView) view.findViewById(R.id.coupon_window_list);
        exitButton = view.findViewById(R.id.coupon_window_exit);
        shadowView = view.findViewById(R.id.coupon_window_shadow);
        couponArea = view.findViewById(R.id.coupon_area );
        exitButton.setOnClickListener(clickHandler);
        shadowView.setOnClickListener(clickHandler);

        // Computed once at construction, so later size changes do not update it.
        hiddenOffset = Utils.getInstance().getHeight(context) - Utils.getInstance().dip2px(context, 260);
    }
    public void showWindow(){
        // Each show jumps to the hidden offset before animating to 0, so the slide starts from the
        // same place even if a previous animation stopped midway.
        ViewHelper.setTranslationY(couponArea, hiddenOffset);
        ViewPropertyAnimator.animate(couponArea).translationY(0).start();
    }
    public void hideWithAnimation(){
        int toPos = hiddenOffset;
        // With a single value, the animator runs from the panel's current translationY to
        // hiddenOffset.
        ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(couponArea, "translationY", toPos);
        translateAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }
            @Override
            public void onAnimationEnd(Animator animator) {
                // Only the end callback hides the view; cancel and repeat do nothing here.
                setVisibility(GONE);
            }
            @Override
            public void onAnimationCancel(Animator animator) {

            }
            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        hideAnimator = translateAnimator;
        translateAnimator.start();
    }
    /**
     * Reads the outer coupons field at call time; setData only creates this adapter after coupons
     * is set to a non-empty list.
     */
    class CouponAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return coupons.size();
        }

        @Override
        public Object getItem(int position) {
            return coupons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CouponViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.pickup_coupon_item_layout, null);
                holder = new CouponViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (CouponViewHolder) convertView.getTag();
            }

            holder.priceView.setText(coupons.get(position).getMoney());
            holder.infoView.setText(coupons.get(position).getPop_rule());
            holder.limitTimeView.setText(coupons.get(position).getExpire_time());
            holder.pickupHolder.setButtonText(coupons.get(position).getPop_status_text());
            holder.pickupHolder.setButtonStyle(coupons.get(position).getStatus());
            // A recycled row keeps its previous coupon's button state, so the button is shown and
            // the progress bar hidden on every bind.
            holder.pickupHolder.resetButtonState();
            // Updated on every bind, so a click on a recycled button reports the row it now shows.
            holder.pickupHolder.couponPosition = position;
            return convertView;
        }
        final class CouponViewHolder {

            TextView priceView;
            TextView infoView;
            TextView limitTimeView;
            CouponButtonHolder pickupHolder;
            public CouponViewHolder(View view) {
                priceView = (TextView) view.findViewById(R.id.pickup_coupons_price);
                infoView = (TextView) view.findViewById(R.id.pickup_coupons_info);
                limitTimeView = (TextView) view.findViewById(R.id.pickup_coupons_limit_time);
                TextView pickUpTextView = (TextView) view.findViewById(R.id.pickup_coupons_pickup);
                ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.pickup_coupons_progressBar);
                View buttonGroup = view.findViewById(R.id.pickup_coupons_btn_group);
                pickupHolder = new CouponButtonHolder(buttonGroup,pickUpTextView,progressBar);
            }

        }
    }

    /**
     * Owns one row's pickup button and progress bar, and passes itself and couponPosition to the
     * listener on a tap.
     */
    public class CouponButtonHolder implements View.OnClickListener{
        TextView pickupButton;
        ProgressBar progressBar;
        View buttonGroup;
        int couponPosition;
        public CouponButtonHolder(View buttonGroup,TextView button,ProgressBar pb){
            pickupButton = button;
            progressBar = pb;
            pickupButton.setOnClickListener(this);
            progressBar.setVisibility(GONE);
            this.buttonGroup = buttonGroup;
        }
        public void resetButtonState(){
            progressBar.setVisibility(GONE);
            pickupButton.setVisibility(VISIBLE);
        }
        public void setButtonText(String text){
            pickupButton.setText(text);
        }

        /**
         * 设置领取按钮的样式
         * @param status 1可领取，其余不可领取
         */
        private void setButtonStyle(int status){
            // Only status 1 gets the app-colour stroke and text; every other value, including 0 or
            // negative, gets the grey style.
            if (status==1){
                pickupButton.setBackgroundResource(R.drawable.common_appstroke_transbg_btn);
                pickupButton.setTextColor(getContext().getResources().getColor(R.color.common_appcolor_text));
            }else {
                pickupButton.setBackgroundResource(R.drawable.common_9bstroke_transbg_btn);
                pickupButton.setTextColor(getContext().getResources().getColor(R.color.common_grey_db));
            }
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.pickup_coupons_pickup:
                    // With no listener registered, taps on the pickup button do nothing.
                    if (clickListener!=null){
                        clickListener.onPickupClick(this,couponPosition);
                    }
                    break;
            }
        }


    }
}
