package com.pelvolin.aftersales.adapter;

import android.content.Context;

import com.pelvolin.aftersales.bean.AftersalesLogisticsBean;

/**
 * 物流详情列表: 物流公司、运单号和跟踪信息, 与退货物流同样显示
 */
public class JPDeliveryAdapter extends JPDeliveryNoGoodsAdapter {

    public JPDeliveryAdapter(Context context, AftersalesLogisticsBean bean, String remark, String orderNo) {
        super(context, bean, remark);
    }
}
