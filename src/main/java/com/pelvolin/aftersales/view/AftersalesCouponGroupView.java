/*
 * Builds a vertical stack of coupon rows, one AftersalesCouponView per bean, each added at full
 * width and wrap-content height. Each setupViews call first removes the previous rows, so the
 * group reflects only the latest list.
 */
package com.pelvolin.aftersales.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.pelvolin.aftersales.bean.AftersalesCouponBean;

import java.util.List;

public class AftersalesCouponGroupView extends LinearLayout {

    public AftersalesCouponGroupView(Context context) {
        super(context);
    }

    public AftersalesCouponGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shorthand that treats the list as apply-stage coupons, with isApply set to true.
     */
    public void setupViews(List<AftersalesCouponBean> scbs) {
        setupViews(scbs, true);
    }

    public void setupViews(List<AftersalesCouponBean> scbs, boolean isApply) {
        removeAllViews();
        // A null or empty list leaves the group empty and hidden; this is the only place in the
        // class where visibility changes.
        if (scbs == null || scbs.isEmpty()) {
            setVisibility(View.GONE);
            return;
        }
        for (int i = 0; i < scbs.size(); i++) {
            AftersalesCouponBean scb = scbs.get(i);
            AftersalesCouponView scv = new AftersalesCouponView(getContext());
            scv.setupViews(scb, isApply);
            addView(scv, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
    }
}
