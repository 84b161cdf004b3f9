package com.pelvolin.sell.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelvolin.aftersales.bean.JPLogisticsBean;
import com.pelvolin.sell.view.SellDeliveryInfoView;
import com.pelvolin.sell.view.SellDeliveryMsgView;

/**
 * The delivery tracking of an order: first the carrier and parcel number, then one row per trace
 * step, newest first as the server sends them.
 */
public class JPDeliveryAdapter extends BaseAdapter {

    private Context mContext;
    private JPLogisticsBean bean;
    private String remark;

    public JPDeliveryAdapter(Context context, JPLogisticsBean bean, String remark, String orderNo) {
        mContext = context;
        this.bean = bean;
        this.remark = remark;
    }

    @Override
    public int getCount() {
        if (bean == null) {
            return 0;
        }
        return 1 + (bean.getMsgs() == null ? 0 : bean.getMsgs().size());
    }

    @Override
    public Object getItem(int position) {
        return position == 0 ? bean : bean.getMsgs().get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            SellDeliveryInfoView infoView = convertView instanceof SellDeliveryInfoView
                    ? (SellDeliveryInfoView) convertView : new SellDeliveryInfoView(mContext);
            infoView.setupViews(bean, remark);
            return infoView;
        }
        SellDeliveryMsgView msgView = convertView instanceof SellDeliveryMsgView
                ? (SellDeliveryMsgView) convertView : new SellDeliveryMsgView(mContext);
        msgView.setupViews(bean.getMsgs().get(position - 1));
        return msgView;
    }
}
