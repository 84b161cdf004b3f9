/*
 * Builds the after-sales detail block from an AftersalesRefundInfoBean: setupViews clears this
 * layout, inflates a fresh child through initViews, fills each row, then adds that child as the
 * only content. Amount rows take their values from the bean's goods map and go through isShow,
 * which hides empty, zero and negative numbers but keeps text that fails to parse. The refund type
 * string ("1", "2" or "3") picks the type label and also decides whether the postage row and the
 * shipping-coupon tip appear. Because initViews rebinds every field to the newest inflated layout,
 * the fields are valid only after a setupViews or initViews call.
 */
package com.pelvolin.aftersales.view;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.bean.AftersalesBuyerInfoBean;
import com.pelvolin.aftersales.bean.AftersalesCouponBean;
import com.pelvolin.aftersales.bean.AftersalesRefundInfoBean;
import com.pelvolin.aftersales.util.Utils;

import java.util.List;
import java.util.Map;

public class AftersalesDescView extends LinearLayout {

    // 发货信息
    private LinearLayout sell_send_info;
    /**
     * Logistics view inside the send-info block; it receives the listener passed to initViews and
     * is filled only when the bean carries buyer info.
     */
    private AftersalesSendLogisticsView sslv;
    // 退款金额
    private RelativeLayout sell_refund_goods_momey_l;
    private TextView sell_refund_goods_momey;
    // 优惠金额
    private RelativeLayout sell_preferential_l;
    private TextView sell_preferential;

    private RelativeLayout sell_coupon_amount_l;
    private TextView sell_coupon_amount;
    // 邮费
    private RelativeLayout sell_order_postage_l;
    private TextView sell_order_postage;
    // 退款金额
    private TextView sell_money_to;
    /**
     * Label beside the refund amount; it is set to "退至" plus the pay type name whenever the refund
     * row is shown.
     */
    private TextView sell_money_to_txt;
    private RelativeLayout sell_money_to_l;
    // 售后类型
    private TextView sell_refund_type;
    // 售后原因
    private TextView sell_refund_reason;
    // 申请时间
    private TextView sell_apply_time;
    // 订单号
    private TextView sell_order_no;
    private RelativeLayout sell_order_no_l;
    private TextView sell_order_no_copy;

    private TextView sell_goods_num;

    /**
     * The shipping-coupon tip and this divider are alternatives: after setupViews exactly one of
     * them is visible.
     */
    private TextView tips_coupon;
    private View tips_line;


    private AftersalesCouponGroupView groupView;

    public AftersalesDescView(Context context) {
        super(context);
    }

    public AftersalesDescView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inflates a new detail layout with no parent and binds every field to views inside it. The
     * returned view is not attached, so the caller must add it, which setupViews does last.
     * Calling this again rebinds the fields to the new copy. The send-info block starts hidden,
     * and the listener goes to the logistics view only when it is non-null.
     */
    public View initViews(OnClickListener mlistener) {
        View mView = View.inflate(getContext(), R.layout.aftersales_desc_view, null);

        sell_send_info = (LinearLayout) mView.findViewById(R.id.sell_send_info);
        sell_send_info.setVisibility(View.GONE);

        sslv = (AftersalesSendLogisticsView) mView.findViewById(R.id.sslv);
        if (mlistener != null) {
            sslv.setListener(mlistener);
        }


        sell_refund_goods_momey_l = (RelativeLayout) mView.findViewById(R.id.sell_refund_goods_momey_l);
        sell_refund_goods_momey = (TextView) mView.findViewById(R.id.sell_refund_goods_momey);

        sell_preferential_l = (RelativeLayout) mView.findViewById(R.id.sell_preferential_l);
        sell_preferential = (TextView) mView.findViewById(R.id.sell_preferential);

        sell_coupon_amount_l = (RelativeLayout) mView.findViewById(R.id.sell_coupon_amount_l);
        sell_coupon_amount = (TextView) mView.findViewById(R.id.sell_coupon_amount);

        sell_order_postage_l = (RelativeLayout) mView.findViewById(R.id.sell_order_postage_l);
        sell_order_postage = (TextView) mView.findViewById(R.id.sell_order_postage);

        sell_money_to = (TextView) mView.findViewById(R.id.sell_money_to);
        sell_money_to_txt = (TextView) mView.findViewById(R.id.sell_money_to_txt);
        sell_money_to_l = (RelativeLayout) mView.findViewById(R.id.sell_money_to_l);
        sell_refund_type = (TextView) mView.findViewById(R.id.sell_refund_type);
        sell_refund_reason = (TextView) mView.findViewById(R.id.sell_refund_reason);
        sell_apply_time = (TextView) mView.findViewById(R.id.sell_apply_time);
        sell_order_no = (TextView) mView.findViewById(R.id.sell_order_no);
        sell_order_no_l = (RelativeLayout) mView.findViewById(R.id.sell_order_no_l);
        sell_order_no_copy = (TextView) mView.findViewById(R.id.sell_order_no_copy);
        sell_goods_num = (TextView) mView.findViewById(R.id.sell_goods_num);
        tips_coupon = (TextView) mView.findViewById(R.id.tips_coupon);
        tips_line = mView.findViewById(R.id.tips_line);
        groupView = (AftersalesCouponGroupView) mView.findViewById(R.id.coupons);
        return mView;
    }

    /**
     * A null bean hides the whole view and leaves it empty. Otherwise the old content is removed
     * before a new layout is built, so repeated calls do not stack copies.
     */
    public void setupViews(AftersalesRefundInfoBean rib, OnClickListener listener) {
        removeAllViews();
        if (rib == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        final View mView = initViews(listener);
        AftersalesBuyerInfoBean buyerInfoBean = rib.getBuyerInfo();
        if (buyerInfoBean != null) {
            sslv.setupViews(buyerInfoBean);
            sell_send_info.setVisibility(View.VISIBLE);
        }

        // Every amount starts as null, so a missing goods map hides all amount rows through
        // isShow.
        String coupon_amount = null;
        String reduce_amount = null;
        String goods_amount = null;
        String real_amount = null;
        String shipping_amount = null;
        String pay_type_name = null;
        String shipping_coupon = null;
        Map<String, String> goodsInfo = rib.getGoodsMap();
        if (goodsInfo != null) {
            coupon_amount = goodsInfo.get("coupon_amount");
            reduce_amount = goodsInfo.get("reduce_amount");
            goods_amount = goodsInfo.get("goods_amount");
            real_amount = goodsInfo.get("real_amount");
            shipping_amount = goodsInfo.get("shipping_amount");
            pay_type_name = goodsInfo.get("pay_type_name");
            shipping_coupon = goodsInfo.get("shipping_coupon");
        }

        initView(goods_amount, sell_refund_goods_momey, sell_refund_goods_momey_l);
        initView(reduce_amount, sell_preferential, sell_preferential_l, R.string.sell_reduce_moneys);
        initView(coupon_amount, sell_coupon_amount, sell_coupon_amount_l, R.string.sell_reduce_moneys);
        initView(shipping_amount, sell_order_postage, sell_order_postage_l);
        // Runs after the postage row is set and overrides it: for type "2" (return and refund)
        // postage is never shown, whatever its amount.
        if ("2".equals(rib.getType())) {
            sell_order_postage_l.setVisibility(GONE);
        }

        // The visibility initView picks here is replaced by the check below, which also needs a
        // pay type name. For example, real_amount "10" with no pay_type_name hides the row, while
        // "10" with a name shows it.
        initView(real_amount, sell_money_to, sell_money_to_l);
        if (isShow(real_amount) && !TextUtils.isEmpty(pay_type_name)) {
            sell_money_to_txt.setText("退至" + pay_type_name);
            sell_money_to_l.setVisibility(View.VISIBLE);
        } else {
            sell_money_to_l.setVisibility(GONE);
        }

        // The tip appears only for type "3" (refund before shipping) with a shipping_coupon that
        // isShow accepts, such as "5" or non-numeric text. A value of "0" or a missing value shows
        // the divider instead.
        if (isShow(shipping_coupon) && "3".equals(rib.getType())) {
            tips_coupon.setVisibility(View.VISIBLE);
            tips_line.setVisibility(View.GONE);
        } else {
            tips_coupon.setVisibility(View.GONE);
            tips_line.setVisibility(View.VISIBLE);
        }

        List<AftersalesCouponBean> scbs = rib.getSubsidys();
        groupView.setupViews(scbs, false);

        // Any other type value leaves the label with its layout default text.
        if ("3".equals(rib.getType())) {
            sell_refund_type.setText("售后类型：发货前退款");
        } else if ("1".equals(rib.getType())) {
            sell_refund_type.setText("售后类型：仅退款（无需退货）");
        } else if ("2".equals(rib.getType())) {
            sell_refund_type.setText("售后类型：退货退款");
        }
        setVisiableText(rib.getReason(), sell_refund_reason, "售后原因：");
        setVisiableText(rib.getApply_time(), sell_apply_time, "申请时间：");

        // Final so the copy listener can capture it; the clipboard gets only the raw number,
        // without the "订单编号：" prefix.
        final String orderNo = rib.getOrder_no();
        if (!TextUtils.isEmpty(orderNo)) {
            sell_order_no_l.setVisibility(View.VISIBLE);
            sell_order_no.setText("订单编号：" + orderNo);
            sell_order_no_copy.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(orderNo);
                    Utils.getInstance().showShort("复制成功", getContext());
                }
            });
        } else {
            sell_order_no_l.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(rib.getGoods_nums())) {
            sell_goods_num.setText("售后件数：" + rib.getGoods_nums() + "件");
            sell_goods_num.setVisibility(View.VISIBLE);
        } else {
            sell_goods_num.setVisibility(GONE);
        }
        // The child is attached only after every row is filled, and it is the only child because
        // of the removeAllViews at the start.
        addView(mView);
    }

    /**
     * Shows prefix plus field, or hides the TextView when field is null or empty.
     */
    public void setVisiableText(String field, TextView textView, String prefix) {
        if (!TextUtils.isEmpty(field)) {
            textView.setText(prefix + field);
            textView.setVisibility(VISIBLE);
        } else {
            textView.setVisibility(GONE);
        }
    }

    // 非数字的金额也会显示
    public boolean isShow(String money) {
        // Examples: null or "" give false; "0" and "-3" give false; "12.50" gives true; "abc"
        // gives true through the NumberFormatException branch.
        if (!TextUtils.isEmpty(money)) {
            try {
                float f = Float.parseFloat(money);
                if (f > 0) {
                    return true;
                }
            } catch (NumberFormatException e) {
                return true;
            }

        }
        return false;
    }

    /**
     * Shows the row with res formatted around money, or hides it. res must hold one placeholder
     * that accepts a String, such as %s, or String.format throws.
     */
    public void initView(String money, TextView tv, RelativeLayout relativeLayout, int res) {
        if (isShow(money)) {
            relativeLayout.setVisibility(VISIBLE);
            tv.setText(String.format(getContext().getString(res), money));
        } else {
            relativeLayout.setVisibility(GONE);
        }
    }

    /**
     * Plain amount rows use R.string.sell_moneys; the preferential and coupon rows pass
     * R.string.sell_reduce_moneys instead.
     */
    public void initView(String money, TextView tv, RelativeLayout relativeLayout) {
        initView(money, tv, relativeLayout, R.string.sell_moneys);
    }
}
