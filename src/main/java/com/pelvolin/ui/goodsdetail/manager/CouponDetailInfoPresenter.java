/*
 * Builds and shows a bottom-anchored dialog that lists coupon entries. setData stores the list,
 * then show inflates the container and walks the list through insertDetailData, which picks a row
 * builder for each entry by its type; MANZENG_TYPE entries also append nested goods or voucher
 * rows beneath their own row. Rows for YIKOUJIA_TYPE entries with a jump URL carry their bean as a
 * tag and use this object as click listener, so onClick can open the URI and close the dialog. The
 * dialog field is shared by show and onClick, and show does nothing until setData has supplied a
 * list.
 */
package com.pelvolin.ui.goodsdetail.manager;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodsdetail.bean.CouponGoodsBean;
import com.pelvolin.ui.goodsdetail.bean.CouponQuanBean;
import com.pelvolin.sell.bean.JPTemaiCouponBean;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;

import java.util.List;

public class CouponDetailInfoPresenter implements View.OnClickListener {

    /**
     * The dialog currently on screen, or null; show replaces it and onClick clears it after
     * dismissing.
     */
    private Dialog dialog;

    /**
     * Entries rendered by show, held by reference, so changes made to the list before show appear
     * in the dialog.
     */
    private List<JPTemaiCouponBean> data;

    public void setData(List<JPTemaiCouponBean> alldata) {
        this.data = alldata;
    }

    /**
     * Does nothing while no list has been set; an empty list still shows the dialog, with no rows.
     */
    public void show(Context context) {
        if (data != null) {
            // Dismissing the earlier dialog first keeps repeated calls from stacking several
            // dialogs on screen.
            if(dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            View view = LayoutInflater.from(context).inflate(R.layout.temai_coupon_detail_list, null);
            ViewGroup group = (ViewGroup) view.findViewById(R.id.temai_coupondetail_group);

            View exit = view.findViewById(R.id.exit_btn);
            exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the field at click time, so it dismisses whichever dialog is current
                    // then.
                    dialog.dismiss();
                }
            });

            // Rows are added before the dialog exists, so the content view is complete when it is
            // set.
            insertDetailData(context, group, data);

            dialog = new Dialog(context, R.style.MyDialog);
            dialog.setCancelable(true);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(true);
            dialog.getWindow().setWindowAnimations(R.style.dialog_updwon_anim);
            dialog.show();
            // Gravity and size are applied to the window after show; the height is 360 dp
            // converted by dip2px, and the width fills the parent.
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT, Utils.getInstance()
                            .dip2px(context, 360));
        }
    }

    private void insertDetailData(Context context, ViewGroup group, List<JPTemaiCouponBean> data) {
        // showDiv is true for every index except the last; for three entries, indices 0 and 1 pass
        // true and index 2 passes false. A null entry is skipped, so if the last entry is null no
        // row receives false.
        for (int i = 0; i < data.size(); i++) {
            JPTemaiCouponBean tmp = data.get(i);
            if (tmp != null) {
                if (tmp.type == JPTemaiCouponBean.MANZENG_TYPE) {
                    insertManzengData(context, group, tmp, i != (data.size() - 1));
                } else {
                    insertNormulData(context, group, tmp, i != (data.size() - 1));
                }
            }
        }
    }

    /**
     * Adds one text row for an entry that is not MANZENG_TYPE, then a thin divider view, to the
     * given group.
     */
    private void insertNormulData(Context context, ViewGroup group, JPTemaiCouponBean tmp, boolean showDiv) {
        View view = LayoutInflater.from(context).inflate(R.layout.coupon_normul_item_layout, null);

        TextView icon_tv = (TextView) view.findViewById(R.id.coupon_icon);
        TextView info_tv = (TextView) view.findViewById(R.id.coupon_info);
        ImageView array = (ImageView) view.findViewById(R.id.array);

        setIcon(icon_tv, tmp.icon);
        // Uses desc, and falls back to content when desc is null or empty.
        info_tv.setText(TextUtils.isEmpty(tmp.desc) ? tmp.content : tmp.desc);
        // Clearing ellipsize and single-line mode lets long text wrap over several lines instead
        // of being cut off.
        info_tv.setEllipsize(null);
        info_tv.setSingleLine(false);
        // Only YIKOUJIA_TYPE entries with a non-empty jump URL show the arrow and become
        // clickable; the tag is what onClick reads back.
        if (tmp.type == JPTemaiCouponBean.YIKOUJIA_TYPE && !TextUtils.isEmpty(tmp.jump_url)) {
            array.setVisibility(View.VISIBLE);
            view.setTag(tmp);
            view.setOnClickListener(this);
        } else {
            array.setVisibility(View.GONE);
        }
        group.addView(view);

        View div = new View(context);
        div.setBackgroundResource(R.color.common_line);
        // The divider is added before its params are read, because a new View has no layout params
        // until the group supplies defaults; the cast needs the group to create
        // MarginLayoutParams.
        group.addView(div);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) div.getLayoutParams();
        // The divider is 0.67 dp tall with a 16 dp gap above it, both converted to pixels.
        layoutParams.height = Utils.getInstance().dip2px(AppEngine.getApplication(), 0.67f);
        layoutParams.topMargin = Utils.getInstance().dip2px(AppEngine.getApplication(), 16.0f);
        div.setLayoutParams(layoutParams);

        // For the last entry the group's bottom padding becomes 8 dp; the divider is still added.
        if(!showDiv) {
            group.setPadding(group.getPaddingLeft(), group.getPaddingTop(), group.getPaddingRight(),
                    Utils.getInstance().dip2px(AppEngine.getApplication(), 8.0f));
        }
    }

    /**
     * Builds the same text row as insertNormulData, without click handling, followed by nested
     * rows chosen by coupon_type.
     */
    private void insertManzengData(Context context, ViewGroup group, JPTemaiCouponBean tmp, boolean showDiv) {
        View view = LayoutInflater.from(context).inflate(R.layout.coupon_normul_item_layout, null);

        TextView icon_tv = (TextView) view.findViewById(R.id.coupon_icon);
        TextView info_tv = (TextView) view.findViewById(R.id.coupon_info);
        setIcon(icon_tv, tmp.icon);
        info_tv.setText(TextUtils.isEmpty(tmp.desc) ? tmp.content : tmp.desc);
        info_tv.setEllipsize(null);
        info_tv.setSingleLine(false);
        group.addView(view);

        // tmp.info is an untyped list whose element class depends on coupon_type: CouponGoodsBean
        // for COUPON_TYPE_GOODS and CouponQuanBean for either QUAN type; any other type adds no
        // nested rows.
        if (tmp.coupon_type == JPTemaiCouponBean.COUPON_TYPE_GOODS) {
            insertManzengZengpingDialog(context, group, tmp.info);
        } else if (tmp.coupon_type == JPTemaiCouponBean.COUPON_TYPE_QUAN
                || tmp.coupon_type == JPTemaiCouponBean.COUPON_TYPE_QUANB) {
            insertManzengQuanDialog(context, group, tmp.info);
        }

        View div = new View(context);
        div.setBackgroundResource(R.color.common_line);
        group.addView(div);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) div.getLayoutParams();
        layoutParams.height = Utils.getInstance().dip2px(AppEngine.getApplication(), 0.67f);
        layoutParams.topMargin = Utils.getInstance().dip2px(AppEngine.getApplication(), 16.0f);
        div.setLayoutParams(layoutParams);

        if(!showDiv) {
            group.setPadding(group.getPaddingLeft(), group.getPaddingTop(), group.getPaddingRight(),
                    Utils.getInstance().dip2px(AppEngine.getApplication(), 8.0f));
        }
    }

    /**
     * Adds one voucher row per element, and nothing for a null or empty list; each element must be
     * a CouponQuanBean or the cast throws ClassCastException.
     */
    private void insertManzengQuanDialog(Context context, ViewGroup group, List info) {
        if (info != null && info.size() != 0) {
            for (int i = 0; i < info.size(); i++) {
                CouponQuanBean item = (CouponQuanBean) info.get(i);

                View view = LayoutInflater.from(context).inflate(R.layout.coupon_quan_item_layout, null);

                TextView price_hint = (TextView) view.findViewById(R.id.coupon_quan_price_hint);
                TextView price = (TextView) view.findViewById(R.id.coupon_quan_price);
                TextView limit_date = (TextView) view.findViewById(R.id.coupon_quan_limit_time);
                View div = view.findViewById(R.id.bootom_line);

                // Only the final element hides its own bottom line; the caller adds a divider
                // after the nested rows.
                if (i == info.size() - 1) {
                    div.setVisibility(View.GONE);
                }
                limit_date.setText(item.getExpire_time());
                // Money is shown after a leading ¥ sign, e.g. money 10 shows as ¥10.
                price.setText("\u00a5" + item.getMoney());
                price_hint.setText(item.getConditions());

                group.addView(view);
            }
        }
    }

    /**
     * Adds one goods row per element, with the title, the price formatted through the coupon_price
     * string resource, the quantity as x followed by num, and an image loaded with placeholder and
     * failure drawables.
     */
    private void insertManzengZengpingDialog(Context context, ViewGroup group, List info) {
        if (info != null && info.size() != 0) {
            for (int i = 0; i < info.size(); i++) {
                CouponGoodsBean item = (CouponGoodsBean) info.get(i);

                View view = LayoutInflater.from(context).inflate(R.layout.coupon_goods_item_layout, null);

                ImageView icon = (ImageView) view.findViewById(R.id.coupon_goods_img);
                TextView title = (TextView) view.findViewById(R.id.coupon_goods_title);
                TextView price = (TextView) view.findViewById(R.id.coupon_goods_price);
                TextView count = (TextView) view.findViewById(R.id.goods_num);
                View div = view.findViewById(R.id.bootom_line);
                if (i == info.size() - 1) {
                    div.setVisibility(View.GONE);
                }
                title.setText(item.getTitle());
                price.setText(context.getString(R.string.coupon_price, item.getPrice()));
                count.setText("x" + item.getNum());
                GlideImageManager.getInstance().displayImage(context, item.getPic(), R.drawable.default_pic_blank, R.drawable.load_failed, icon);

                group.addView(view);
            }
        }
    }

    /**
     * Applies server-supplied styling to the label; a null style leaves the TextView unchanged,
     * and each color is applied only when its string is non-empty.
     */
    private void setIcon(TextView icon_tv, JPTemaiCouponBean.IconStyle icon) {
        if (icon != null) {
            if (!TextUtils.isEmpty(icon.text_color)) {
                icon_tv.setTextColor(getColorDecode(icon.text_color));
            }
            icon_tv.setText(icon.text);
            if (!TextUtils.isEmpty(icon.border_color)) {
                int strokeWidth = Utils.getInstance().dip2px(AppEngine.getApplication(), .67f);
                int strokeColor = getColorDecode(icon.border_color);
                int fillColor = AppEngine.getApplication().getResources().getColor(R.color.white);

                GradientDrawable gd = new GradientDrawable();
                gd.setColor(fillColor);
                gd.setStroke(strokeWidth, strokeColor);
                // Below API 16 setBackground is unavailable, so only the white fill is applied and
                // the border is dropped.
                if(Build.VERSION.SDK_INT >= 16) {
                    icon_tv.setBackground(gd);
                } else {
                    icon_tv.setBackgroundColor(fillColor);
                }
            }
            // bg_color is applied after the border drawable, so when both are present the plain
            // color replaces the bordered background.
            if (!TextUtils.isEmpty(icon.bg_color)) {
                icon_tv.setBackgroundColor(getColorDecode(icon.bg_color));
            }
        }
    }

    /**
     * 解析颜色值
     */
    private int getColorDecode(String text_color) {
        // A 0x prefix is rewritten to #ff, which makes a six-digit value opaque: 0x3366CC becomes
        // #ff3366CC. Other strings go to Color.parseColor unchanged, which throws
        // IllegalArgumentException on a format it does not recognise.
        return text_color.startsWith("0x") ? Color.parseColor(text_color.replace("0x", "#ff")) : Color.parseColor(text_color);
    }

    @Override
    public void onClick(View v) {
        // Only rows built by insertNormulData carry a tag and this listener; the type check
        // ignores any other tagged view.
        JPTemaiCouponBean bean = (JPTemaiCouponBean) v.getTag();
        if(bean != null && bean.type == JPTemaiCouponBean.YIKOUJIA_TYPE) {
            clickYiKouJiaView(bean);
            // The dialog is closed after the navigation has started, and the field is cleared so
            // that a later show starts fresh.
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        }
    }

    private void clickYiKouJiaView(JPTemaiCouponBean bean){
        // Passes jump_url to Controller for routing, so the screen it opens depends on that URI.
        Controller.startActivityForUri(bean.jump_url);
    }
}
