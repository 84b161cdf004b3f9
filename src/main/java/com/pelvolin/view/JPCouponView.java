/*
 * Shows coupon summaries as a vertical stack of inflated rows. setListData replaces all children
 * with one row per non-null bean and trims the bottom padding of the row built for the last list
 * entry. setSingleData replaces all children with one row that has zero padding. setIcon styles
 * each row's icon TextView from the bean's icon style, and getColorDecode turns "0x"-prefixed hex
 * strings into colors.
 */
package com.pelvolin.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.sell.bean.JPTemaiCouponBean;
import com.pelvolin.ui.R;
import com.pelvolin.util.Utils;

import java.util.List;

public class JPCouponView extends LinearLayout {

    public JPCouponView(Context context) {
	super(context);
	init();
    }

    public JPCouponView(Context context, AttributeSet attrs) {
	super(context, attrs);
	init();
    }

    public JPCouponView(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
	init();
    }

    private void init() {
	setOrientation(VERTICAL);
    }

    public void setListData(List<JPTemaiCouponBean> list) {
	// A null or empty list returns before removeAllViews, so the previous rows stay on screen.
	if (list == null || list.size() == 0)
	    return;
	removeAllViews();
	JPTemaiCouponBean item;
	for (int i = 0; i < list.size(); i++) {
	    item = list.get(i);
	    // Null items are skipped, but isLast is judged by list position. If the last element is
	    // null, no row gets its bottom padding trimmed.
	    if (item != null)
		setData(item, (i == (list.size() - 1)));
	}
    }

    public void setSingleData(JPTemaiCouponBean info) {
	if (info == null)
	    return;

	removeAllViews();
	TextView icon_tv;
	TextView desc_tv;
	View view = LayoutInflater.from(getContext()).inflate(R.layout.jp_coupon_summary_item, null);
	view.setPadding(0, 0, 0, 0);
	icon_tv = (TextView) view.findViewById(R.id.coupon_icon);
	setIcon(icon_tv, info.icon);
	desc_tv = (TextView) view.findViewById(R.id.coupon_description);
	desc_tv.setText(info.content);

	addView(view);
    }

    /**
     * Appends one row without clearing existing children.
     */
    public void setData(JPTemaiCouponBean info, boolean isLast) {
	TextView icon_tv;
	TextView desc_tv;
	View view = LayoutInflater.from(getContext()).inflate(R.layout.jp_coupon_summary_item, null);
	if (isLast) {
	    // 最后一项去掉底部内边距
	    view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), 0);
	}
	icon_tv = (TextView) view.findViewById(R.id.coupon_icon);
	setIcon(icon_tv, info.icon);
	desc_tv = (TextView) view.findViewById(R.id.coupon_description);
	desc_tv.setText(info.content);

	addView(view);
    }

    private void setIcon(TextView icon_tv, JPTemaiCouponBean.IconStyle icon) {
	// A null icon style leaves the icon TextView as the layout defines it.
	if (icon == null)
	    return;
	if (!TextUtils.isEmpty(icon.text_color)) {
	    icon_tv.setTextColor(getColorDecode(icon.text_color));
	}
	icon_tv.setText(icon.text);
	if (!TextUtils.isEmpty(icon.border_color)) {
	    // With a border color, the background becomes a white fill with a stroke of about
	    // two-thirds of a dp. Below API 16 only the white fill is set, with no stroke.
	    int strokeWidth = Utils.getInstance().dip2px(getContext(), 0.67f);
	    int strokeColor = getColorDecode(icon.border_color);
	    int fillColor = getContext().getResources().getColor(R.color.white);

	    GradientDrawable gd = new GradientDrawable();
	    gd.setColor(fillColor);
	    gd.setStroke(strokeWidth, strokeColor);
	    if (Build.VERSION.SDK_INT >= 16) {
		icon_tv.setBackground(gd);
	    } else {
		icon_tv.setBackgroundColor(fillColor);
	    }
	}
	// Because bg_color is applied last, it replaces the bordered background when both are given.
	if (!TextUtils.isEmpty(icon.bg_color)) {
	    icon_tv.setBackgroundColor(getColorDecode(icon.bg_color));
	}
    }

    private int getColorDecode(String text_color) {
	// For example, "0x336699" becomes "#ff336699", which is fully opaque. The input needs exactly
	// six hex digits after "0x"; other lengths make parseColor throw. A string without "0x"
	// returns 0, which is fully transparent.
	if (text_color.startsWith("0x")) {
	    return Color.parseColor(text_color.replace("0x", "#ff"));
	}
	return 0;
    }
}
