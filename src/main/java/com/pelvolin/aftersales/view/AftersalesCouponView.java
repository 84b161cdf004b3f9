/*
 * Fills one coupon row from an AftersalesCouponBean: it inflates the item layout, sets the title,
 * text and coupon amount, and uses the bean and isApply to decide whether the row and its money
 * line show.
 */
package com.pelvolin.aftersales.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.bean.AftersalesCouponBean;

public class AftersalesCouponView extends LinearLayout {

    public AftersalesCouponView(Context context) {
        super(context);
    }

    public AftersalesCouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call inflates a new item layout without removing earlier ones. The
     * missing-title-or-text branch still appends it, hidden. The non-positive-money branch, taken
     * when not applying, returns before appending.
     */
    public void setupViews(AftersalesCouponBean scb, boolean isApply) {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.aftersales_coupon_item, null);
        TextView title = (TextView) mView.findViewById(R.id.refund_title);
        TextView txt = (TextView) mView.findViewById(R.id.refund_txt);
        TextView money = (TextView) mView.findViewById(R.id.refund_money);
        String postTitle = scb.getTitle();
        String postTxt = scb.getTxt();
        String postMoney = scb.getMoney();
        if (TextUtils.isEmpty(postTitle) || TextUtils.isEmpty(postTxt)) {
            setVisibility(View.GONE);
        } else {
            float post = 0;
            // A null or non-numeric money string throws, the exception is swallowed, and post
            // stays 0, so it behaves like a zero amount.
            try {
                post = Float.parseFloat(postMoney);
            } catch (Exception e) {
            }
            // Example: money "0" with isApply false hides the row. With isApply true, the row
            // shows without the money line. "12.5" shows the money line either way.
            if (!isApply && post <= 0) {
                setVisibility(View.GONE);
                return;
            } else {
                setVisibility(View.VISIBLE);
                title.setText(postTitle);
                txt.setText(postTxt);
                if (post > 0) {
                    money.setVisibility(View.VISIBLE);
                    // The money line shows getCoupon(), not the parsed money string; the parsed
                    // value only decides whether the line appears.
                    money.setText(scb.getCoupon());
                } else {
                    money.setVisibility(View.GONE);
                }
            }
        }
        addView(mView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }
}
