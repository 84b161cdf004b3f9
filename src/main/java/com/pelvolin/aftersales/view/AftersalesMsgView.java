/*
 * Builds the after-sales status card from an AftersalesRefundInfoBean. setupViews clears this
 * LinearLayout, inflates the audit layout and hands it to setupDesc, which fills it and then
 * appends it as the only child. Description texts are styled through Utils spans by formatText,
 * and each is hidden when empty. The seller return-address block appears only when an address is
 * present, and a long press on it opens a confirmation dialog that copies address, recipient and
 * phone to the clipboard. Up to two operation buttons share the caller's click listener and carry
 * their AftersalesOprateBean as the view tag, so the listener can read the tag to tell which
 * operation was tapped.
 */
package com.pelvolin.aftersales.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.bean.AftersalesDescBean;
import com.pelvolin.aftersales.bean.AftersalesOprateBean;
import com.pelvolin.aftersales.bean.AftersalesRefundInfoBean;
import com.pelvolin.aftersales.util.AftersalesCustomDialog;
import com.pelvolin.aftersales.util.Utils;

import java.util.List;

/** 售后服务中用于展示描述、审核、取消、退货等信息的自定义布局 */
public class AftersalesMsgView extends LinearLayout {

    public AftersalesMsgView(Context context) {
        super(context);
    }

    public AftersalesMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Calling this again replaces the previous card, because all children are removed before the
     * new layout is added. rib must be non-null, since setupDesc dereferences it directly.
     */
    public void setupViews(AftersalesRefundInfoBean rib, OnClickListener listener) {
        removeAllViews();
            View pendingView = getPendingView();
            setupDesc(pendingView, rib, listener);

    }

    /** 获取审核状态下的布局 */
    public View getPendingView() {
        // Inflated without a parent, so its layout params come from the addView call at the end of
        // setupDesc.
        return View.inflate(getContext(), R.layout.aftersales_audit, null);
    }

    /** 按类型返回文案:撤销退款申请或撤销退货申请 */
    public String getStringByType(String type) {
        // Any type other than "2", including null, yields the refund wording; "2" yields the
        // return wording.
        String msg = "撤销退款申请";
        if ("2".equals(type)) {
            msg = "撤销退货申请";
        }
        return msg;
    }

    /** 按类型返回文案:重新申请退款或重新申请退货 */
    public String getApplyByType(String type) {
        // Same rule as getStringByType: "2" selects the return wording, and everything else, null
        // included, selects the refund wording.
        String msg = "重新申请退款";
        if ("2".equals(type)) {
            msg = "重新申请退货";
        }
        return msg;
    }



    /** 填充描述、退货地址及操作按钮,并将布局添加到本视图 */
    public void setupDesc(View mView, AftersalesRefundInfoBean rib, OnClickListener listener) {
        TextView con_title = (TextView) mView.findViewById(R.id.con_title);
        TextView txt = (TextView) mView.findViewById(R.id.txt);
        TextView content = (TextView) mView.findViewById(R.id.content);
        TextView content_extra = (TextView) mView.findViewById(R.id.content_extra);
        TextView content_nodeal = (TextView) mView.findViewById(R.id.content_nodeal);
        TextView urge = (TextView) mView.findViewById(R.id.urge);
        // Both buttons start hidden and are revealed only by the operation loop below, so a bean
        // without usable operations shows no buttons.
        urge.setVisibility(GONE);
        TextView cancel_aftersales = (TextView) mView.findViewById(R.id.cancel_aftersales);
        cancel_aftersales.setVisibility(GONE);
        AftersalesDescBean descBean = rib.getDescBean();
        //退货地址
        LinearLayout sell_logistics = (LinearLayout) mView.findViewById(R.id.sell_logistics);
        TextView sell_address = (TextView) mView.findViewById(R.id.sell_address);
        TextView sell_receive = (TextView) mView.findViewById(R.id.sell_receive);
        TextView sell_tel = (TextView) mView.findViewById(R.id.sell_tel);
        // Name and phone are written only when the address is non-empty; without an address the
        // whole block stays hidden and no long-press handler is attached.
        if(!TextUtils.isEmpty(rib.getSeller_adress())){
            sell_logistics.setVisibility(VISIBLE);
            sell_address.setText(rib.getSeller_adress());
            if(!TextUtils.isEmpty(rib.getSeller_name())) {
                sell_receive.setText(rib.getSeller_name());
            }
            if(!TextUtils.isEmpty(rib.getSeller_phone())) {
                sell_tel.setText(rib.getSeller_phone());
            }
            // Returning true consumes the long press, so no further long-click handling follows.
            sell_logistics.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View arg0) {
                    showSellLogisticsDialog(rib);
                    return true;
                }
            });
        }else{
            sell_logistics.setVisibility(GONE);
        }

        // Every description view is hidden first. The title check and formatText show only those
        // that have text, so a null descBean leaves all of them hidden.
        txt.setVisibility(GONE);
        con_title.setVisibility(GONE);
        content.setVisibility(GONE);
        content_extra.setVisibility(GONE);
        content_nodeal.setVisibility(GONE);
        if (descBean != null) {
            if(!TextUtils.isEmpty(descBean.getDesc())){
                con_title.setText(descBean.getDesc());
                con_title.setVisibility(VISIBLE);
            }
            formatText(descBean.getTxt(), txt);
            formatText(descBean.getPass(), content);
            formatText(descBean.getReject(), content_extra);
            formatText(descBean.getUndealt(), content_nodeal);
        }
        List<AftersalesOprateBean> obs = rib.getObs();
        if (obs != null && !obs.isEmpty()) {
            // List position decides the slot: index 0 fills urge, index 1 fills cancel_aftersales,
            // and entries from index 2 on are ignored. An entry needs isShowBtn "1" plus a
            // non-empty btnTxt and btn. A skipped index 0 does not move index 1 into the first
            // slot.
            for (int i = 0; i < obs.size(); i++) {
                AftersalesOprateBean ob = obs.get(i);
                if (ob != null) {
                    if("1".equals(ob.getIsShowBtn())) {
                        if ((!TextUtils.isEmpty(ob.getBtnTxt())) && !TextUtils.isEmpty(ob.getBtn())) {
                            if (i == 0) {
                                urge.setText(ob.getBtnTxt());
                                urge.setTag(ob);
                                urge.setOnClickListener(listener);
                                urge.setVisibility(VISIBLE);
                            } else if (i == 1) {
                                cancel_aftersales.setText(ob.getBtnTxt());
                                cancel_aftersales.setTag(ob);
                                // The "inputDeliv" operation gets the app-colour outline style;
                                // every other second-slot operation gets the 9b outline and text
                                // colour.
                                if("inputDeliv".equals(ob.getBtn())){
                                    cancel_aftersales.setTextColor(getContext().getResources().getColor(R.color.common_appcolor_text));
                                    cancel_aftersales.setBackgroundResource(R.drawable.common_appstroke_transbg_btn);
                                }else {
                                    cancel_aftersales.setBackgroundResource(R.drawable.common_9bstroke_transbg_btn);
                                    cancel_aftersales.setTextColor(getContext().getResources().getColor(R.color.common_9bcolor_text));
                                }
                                cancel_aftersales.setOnClickListener(listener);
                                cancel_aftersales.setVisibility(VISIBLE);
                            }
                        }
                    }
                }
            }
        }
        // Added last, after every view is populated; it fills the width and wraps the content
        // height.
        addView(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** 为布局中的TextView赋值并对其显示隐藏进行控制 */
    public void setupTextViews(String text, TextView tv) {
        // Plain-text counterpart of formatText: there is no span styling, but the same
        // hide-on-empty rule applies.
        if (!TextUtils.isEmpty(text)) {
            tv.setText(text);
            tv.setVisibility(VISIBLE);
        } else {
            tv.setVisibility(GONE);
        }
    }

    /** 为TextView设置样式 */
    public void formatText(String text, TextView txt) {
        if (TextUtils.isEmpty(text)) {
            txt.setVisibility(GONE);
        } else {
            // Styling is delegated to Utils.setTextSpan with this view's context. Empty or null
            // text never reaches it.
            SpannableString mSpan = Utils.getInstance().setTextSpan(getContext(), text);
            txt.setText(mSpan);
            txt.setVisibility(VISIBLE);
        }
    }

    /**
     * The bean fields are read when Copy is tapped, not when the dialog opens, so the copied text
     * reflects the bean at tap time.
     */
    public void showSellLogisticsDialog(final AftersalesRefundInfoBean rib){
        AftersalesCustomDialog.Builder builder = new AftersalesCustomDialog.Builder(getContext());
        builder.setMessage("确定复制退货地址、收件人和电话吗？");
        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("复制", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                String phone = rib.getSeller_phone();
                String name = rib.getSeller_name();
                String address = rib.getSeller_adress();
                // Parts are joined with a carriage return, and a missing field is skipped together
                // with its label. For example, address A, no name and phone P give "退货地址：A\r电话：P".
                // If the address is empty, the text starts with the separator.
                StringBuffer buffer = new StringBuffer();
                if(!TextUtils.isEmpty(address)){
                    buffer.append("退货地址：");
                    buffer.append(address);
                }
                if(!TextUtils.isEmpty(name)) {
                    buffer.append("\r");
                    buffer.append("收件人：");
                    buffer.append(name);
                }
                if(!TextUtils.isEmpty(phone)) {
                    buffer.append("\r");
                    buffer.append("电话：");
                    buffer.append(phone);
                }
                final ClipboardManager cmb = (ClipboardManager) getContext()
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(buffer.toString());
                Utils.getInstance().showShort("复制成功", getContext());
            }
        });
        Dialog dialog = builder.create();
        // Tapping outside also closes the dialog, without copying anything.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
