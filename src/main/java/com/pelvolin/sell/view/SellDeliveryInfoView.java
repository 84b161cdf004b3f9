/*
 * Shows a shipment's carrier name and waybill number, plus a fallback message when there are no
 * tracking entries. Each setupViews call rebuilds the single child.
 */
package com.pelvolin.sell.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.aftersales.bean.JPLogisticsBean;
import com.pelvolin.ui.R;

public class SellDeliveryInfoView  extends LinearLayout {
    /**
     * initViews binds these, and they point at the most recently inflated layout.
     */
    private TextView company,no,msg;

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
        View deliverView = View.inflate(getContext(), R.layout.sell_delivery_info_view, null);

        company = (TextView) deliverView.findViewById(R.id.company);
        no = (TextView) deliverView.findViewById(R.id.no);
        msg = (TextView) deliverView.findViewById(R.id.msg);

        return deliverView;
    }

    /**
     * A null bean leaves this view empty once the previous content is removed.
     */
    public void setupViews(JPLogisticsBean bean, String logisticsCompanyPhone) {
        removeAllViews();

        if (bean != null) {
            // initViews must run before the fields below are written, because it assigns them.
            View deliverView = initViews();

            // The label is always shown. The value is appended only when it is non-empty.
            String companyname = "物流公司：";
            if (!TextUtils.isEmpty(bean.getCompanyname())) {
                companyname += bean.getCompanyname();
            }
            company.setText(companyname);

            String express_no = "运单编号：";
            if (!TextUtils.isEmpty(bean.getExpress_no())) {
                express_no += bean.getExpress_no();
            }
            no.setText(express_no);

            // The message line is hidden when tracking entries exist. Otherwise it shows the
            // carrier phone, or the no-logistics string when no phone is given.
            if (bean.getMsgs() != null && !bean.getMsgs().isEmpty()) {
                msg.setVisibility(View.GONE);
            } else {
                msg.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(logisticsCompanyPhone)) {
                    msg.setText(logisticsCompanyPhone);
                }else {
                    msg.setText(getContext().getString(R.string.sell_not_logistics_info));
                }

            }

            addView(deliverView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
    }
}
