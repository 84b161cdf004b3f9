/*
 * Shows a shipment's carrier and tracking number from an AftersalesLogisticsBean, plus a fallback
 * line when the bean has no tracking messages. Each setupViews call clears the children; only for
 * a non-null bean does it inflate a fresh layout through initViews, fill it and add it, so a null
 * bean leaves the view empty.
 */
package com.pelvolin.aftersales.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.bean.AftersalesLogisticsBean;

/**
 * Description:物流信息
 */
public class SellDeliveryInfoView extends LinearLayout {
    /**
     * Assigned by initViews; they point into the current layout only after setupViews has run with
     * a non-null bean.
     */
    private TextView company, no, msg;

    public SellDeliveryInfoView(Context context) {
        super(context);
    }

    public SellDeliveryInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SellDeliveryInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public View initViews() {
        View views = View.inflate(getContext(), R.layout.aftersales_delivery_info_view, null);
        company = (TextView) views.findViewById(R.id.company);
        no = (TextView) views.findViewById(R.id.no);
        msg = (TextView) views.findViewById(R.id.msg);
        return views;
    }

    public void setupViews(AftersalesLogisticsBean bean, String info) {
        removeAllViews();
        if(bean!=null) {
            View views = initViews();
            String logisticsCompany = "物流公司：";
            // A missing company name leaves just the label prefix, so the row still shows.
            if (!TextUtils.isEmpty(bean.getCompanyname()))
                logisticsCompany += bean.getCompanyname();
            company.setText(logisticsCompany);

            // The tracking number follows the same rule: label alone when the number is empty.
            String logisticsNo = "运单编号：";
            if (!TextUtils.isEmpty(bean.getExpress_no()))
                logisticsNo += bean.getExpress_no();
            no.setText(logisticsNo);

            // The msg line appears only when the message list is null or empty, showing info when
            // it is non-empty and the sell_not_logistics_info string otherwise; when messages
            // exist it is hidden.
            if (bean.getMsgs() == null || bean.getMsgs().isEmpty()) {
                msg.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(info)){
                    msg.setText(info);
                }else {
                    msg.setText(getContext().getString(R.string.sell_not_logistics_info));
                }
            } else {
                msg.setVisibility(View.GONE);
            }
            addView(views, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
    }
}
