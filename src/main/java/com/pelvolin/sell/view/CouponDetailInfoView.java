/*
 * Builds a vertical list of promotion and coupon rows from JPTemaiCouponBean items, each with a
 * styled icon label and a full, unclipped description. Rows that have a jump_url (fixed-price
 * type) or gift info entries get an arrow and a click listener. A click either opens the URI or
 * shows a dialog listing bean.info through CouponQuanAdapter or ZengpingAdapter, and it logs a
 * statistics event carrying goods_id. Call setGoods_id before clicks for the event to carry the
 * id.
 */
package com.pelvolin.sell.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvolin.sell.adapter.CouponQuanAdapter;
import com.pelvolin.sell.adapter.ZengpingAdapter;
import com.pelvolin.sell.bean.JPTemaiCouponBean;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.util.Utils;
import com.pelvolin.view.CustomDialog;

import java.util.List;

public class CouponDetailInfoView extends LinearLayout implements View.OnClickListener {


    public CouponDetailInfoView(Context context) {
        super(context);
        init();
    }

    public CouponDetailInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CouponDetailInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);

    }

    /**
     * Rows are appended without clearing, and a title header is added only when there is more than
     * one item.
     */
    public void setData(List<JPTemaiCouponBean> info) {
        if (info.size() > 1) {
            View msg = LayoutInflater.from(getContext()).inflate(R.layout.coupon_title_layout, null);
            addView(msg);
        }
        for (int i = 0; i < info.size(); i++) {
            JPTemaiCouponBean item = info.get(i);
            if (item != null) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.coupon_item_layout, null);
                TextView icon_tv = (TextView) view.findViewById(R.id.coupon_icon);
                TextView info_tv = (TextView) view.findViewById(R.id.coupon_info);
                ImageView array = (ImageView) view.findViewById(R.id.array);
                setIcon(icon_tv, item.icon);
                // Prefers desc and falls back to content, which is the opposite order from
                // CouponSummaryView.
                info_tv.setText(!TextUtils.isEmpty(item.desc) ? item.desc : item.content);
                info_tv.setEllipsize(null);
                info_tv.setSingleLine(false);
                // && binds tighter than ||, so a row is clickable when it is a YIKOUJIA item with
                // a non-empty jump_url, or a MANZENG item with non-empty info.
                if ((item.type == JPTemaiCouponBean.YIKOUJIA_TYPE && !TextUtils.isEmpty(item.jump_url))
                        || item.type == JPTemaiCouponBean.MANZENG_TYPE && item.info != null && item.info.size() != 0) {
                    array.setVisibility(View.VISIBLE);
                    view.setTag(item);
                    view.setOnClickListener(this);
                } else {
                    // INVISIBLE rather than GONE keeps the arrow's space, so row text stays
                    // aligned.
                    array.setVisibility(View.INVISIBLE);
                }
                addView(view);
                // Dividers go between rows and not after the last index.
                if (i != info.size() - 1) {
                    View div = new View(getContext());
                    div.setBackgroundResource(com.pelvolin.im.R.color.common_line);
                    addView(div);
                    // The params are read after addView because that call assigns LinearLayout
                    // params, which extend MarginLayoutParams; before it getLayoutParams would be
                    // null.
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) div.getLayoutParams();
                    layoutParams.bottomMargin = Utils.getInstance().dip2px(getContext(), 12f);
                    layoutParams.height = Utils.getInstance().dip2px(getContext(), 0.67f);
                    layoutParams.rightMargin = Utils.getInstance().dip2px(getContext(), 8f);
                    div.setLayoutParams(layoutParams);
                }
            }
        }
    }


    /**
     * Steps run in order: text color, text, a white fill with a 0.67dp border, and then bg_color.
     * A bg_color replaces the bordered background.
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
                GradientDrawable gd = new GradientDrawable();
                gd.setColor(fillColor);
                gd.setStroke(strokeWidth, strokeColor);
                // setBackground needs API 16; older devices get a plain white fill and no border.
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

    /**
     * "0x"-prefixed values become opaque ARGB, for example "0x336699" becomes "#ff336699". Other
     * strings go straight to Color.parseColor, which throws IllegalArgumentException for formats
     * it does not accept.
     */
    private int getColorDecode(String text_color) {
        return text_color.startsWith("0x") ? Color.parseColor(text_color.replace("0x", "#ff")) : Color.parseColor(text_color);
    }

    @Override
    public void onClick(View v) {
        JPTemaiCouponBean bean = (JPTemaiCouponBean) v.getTag();
        if (bean != null) {
            // The type check comes first. Other rows are dispatched by coupon_type, and a
            // coupon_type that matches neither branch does nothing.
            if (bean.type == JPTemaiCouponBean.YIKOUJIA_TYPE) {
                clickYiKouJiaView(bean);
            } else if (bean.coupon_type == JPTemaiCouponBean.COUPON_TYPE_GOODS) { // 赠品券
                showCouponZengpingDialog(bean);
            } else if (bean.coupon_type == JPTemaiCouponBean.COUPON_TYPE_QUAN || bean.coupon_type == JPTemaiCouponBean.COUPON_TYPE_QUANB) {
                showCouponQuanDialog(bean);
            }
        }
    }

    /**
     * 点击一口价活动
     *
     * @param bean
     */
    private void clickYiKouJiaView(JPTemaiCouponBean bean) {
        Controller.startActivityForUri(bean.jump_url);
    }


    /**
     * 折扣券
     *
     * @param bean
     */
    private void showCouponQuanDialog(JPTemaiCouponBean bean) {
        // Returns silently when there are no entries to list.
        if (bean != null && bean.info != null && bean.info.size() != 0) {
            JPStatistical.getInstance().actionStatist("click_temai_discount_manjain", goods_id);
            // couponlist
            ListView listView = new ListView(getContext());
            listView.setFadingEdgeLength(0);
            listView.setDivider(null);
            listView.setCacheColorHint(getResources().getColor(R.color.white));
            CouponQuanAdapter adapter = new CouponQuanAdapter(getContext());
            listView.setAdapter(adapter);
            adapter.setData(bean.info);
            // dialog
            CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
            builder.setCancelable(true);
            builder.setView(listView);
            builder.setTitleColor(getContext().getResources().getColor(R.color.common_grey_4a));
            builder.setTitle(getResources().getString(R.string.coupon_quan));
            Dialog dialog = builder.create();
            dialog.show();
            // With more than three entries, the dialog height is capped at 320dp; smaller lists
            // keep the builder's size.
            if (bean.info.size() > 3) {
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, Utils.getInstance()
                        .dip2px(getContext(), 320));
            }
        }
    }

    /**
     * 赠品券
     *
     * @param bean
     */
    private void showCouponZengpingDialog(JPTemaiCouponBean bean) {
        if (bean != null && bean.info != null && bean.info.size() != 0) {
            JPStatistical.getInstance().actionStatist("click_temai_discount_manjain", goods_id);
            // couponlist
            ListView listView = new ListView(getContext());
            listView.setFadingEdgeLength(0);
            listView.setDivider(null);
            listView.setCacheColorHint(getResources().getColor(R.color.white));
            ZengpingAdapter adapter = new ZengpingAdapter(getContext());
            listView.setAdapter(adapter);
            adapter.setData(bean.info);
            // dialog
            CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
            builder.setCancelable(true);
            builder.setView(listView);
            builder.setTitleColor(getContext().getResources().getColor(R.color.common_grey_4a));
            builder.setTitle(getResources().getString(R.string.coupon_zengping));
            Dialog dialog = builder.create();
            dialog.show();
            // The gift dialog caps its height at 310dp once it has more than two entries.
            if (bean.info.size() > 2) {
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, Utils.getInstance()
                        .dip2px(getContext(), 310));
            }
        }
    }

    /**
     * Sent as the parameter of the statistics event in both dialogs; null until setGoods_id is
     * called.
     */
    private String goods_id;

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }
}
