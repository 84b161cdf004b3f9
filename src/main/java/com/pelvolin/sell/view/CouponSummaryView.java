/*
 * Vertical list of read-only coupon rows, each with a styled icon label and text, and no click
 * handling. Each setData(List) call appends rows without clearing, and it keeps only the first
 * MANZENG item while keeping every item of any other type.
 */
package com.pelvolin.sell.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.sell.bean.JPTemaiCouponBean;
import com.pelvolin.ui.R;
import com.pelvolin.util.Utils;

import java.util.List;

public class CouponSummaryView extends LinearLayout {

    public CouponSummaryView(Context context) {
        super(context);
        init();
    }

    public CouponSummaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CouponSummaryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
    }

    public void setData(List<JPTemaiCouponBean> couponList) {
        boolean isManzengAdd = false;
        for (int i = 0; i < couponList.size(); i++) {
            JPTemaiCouponBean item = couponList.get(i);
            // For example, [MANZENG a, other b, MANZENG c] yields rows a and b.
            if (item.type == JPTemaiCouponBean.MANZENG_TYPE && !isManzengAdd) { // 满赠，只显示一条
                isManzengAdd = true;
                setData(item);
            } else if (item.type != JPTemaiCouponBean.MANZENG_TYPE) {
                setData(item);
            }
        }
    }

    /**
     * Adds one row and never removes old ones, so repeated calls add rows again.
     */
    public void setData(JPTemaiCouponBean info) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.coupon_item_layout, null);
        TextView icon_tv = (TextView) view.findViewById(R.id.coupon_icon);
        TextView info_tv = (TextView) view.findViewById(R.id.coupon_info);
        ImageView array = (ImageView) view.findViewById(R.id.array);
        setIcon(icon_tv, info.icon);
        // Prefers content and falls back to desc.
        info_tv.setText(!TextUtils.isEmpty(info.content) ? info.content : info.desc);
        addView(view);
    }

    /**
     * bg_color is applied last, so when present it replaces the bordered white background.
     */
    private void setIcon(TextView icon_tv, JPTemaiCouponBean.IconStyle icon) {
        if (icon != null) {
            if (!TextUtils.isEmpty(icon.text_color)) {
                icon_tv.setTextColor(getColorDecode(icon.text_color));
            }
            icon_tv.setText(icon.text);
            if (!TextUtils.isEmpty(icon.border_color)) {
                int strokeWidth = Utils.getInstance().dip2px(getContext(), 0.67f);
                int strokeColor = getColorDecode(icon.border_color);
                int fillColor = getContext().getResources().getColor(R.color.white);
                GradientDrawable gd = new GradientDrawable();//创建drawable
                gd.setColor(fillColor);
                gd.setStroke(strokeWidth, strokeColor);
                // setBackground needs API 16; older devices get only a white fill.
                if (Build.VERSION.SDK_INT >= 16) {
                    icon_tv.setBackground(gd);
                } else {
                    icon_tv.setBackgroundColor(fillColor);
                }
            }
            if (!TextUtils.isEmpty(icon.bg_color)) {
                icon_tv.setBackgroundColor(getColorDecode(icon.bg_color));
            }
        }
    }

    private int getColorDecode(String text_color) {
        // Only "0x" values are parsed, for example "0x336699" becomes "#ff336699". Any other
        // string gives 0, which is fully transparent as a color.
        return (text_color.startsWith("0x") ? Color.parseColor(text_color.replace("0x", "#ff")) : 0);
    }

}
