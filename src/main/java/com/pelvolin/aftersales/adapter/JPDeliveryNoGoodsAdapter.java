package com.pelvolin.aftersales.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelvolin.aftersales.bean.AftersalesLogisticsBean;
import com.pelvolin.aftersales.bean.AftersalesLogisticsMsgBean;
import com.pelvolin.aftersales.view.SellDeliveryInfoView;
import com.pelvolin.aftersales.view.SellDeliveryMsgView;

/**
 * 退货物流列表(不显示商品): 第一行是物流公司和运单号, 其后每行一条跟踪信息
 */
public class JPDeliveryNoGoodsAdapter extends BaseAdapter {

    private Context mContext;
    private AftersalesLogisticsBean bean;
    private String remark;

    public JPDeliveryNoGoodsAdapter(Context context, AftersalesLogisticsBean bean, String remark) {
        this.mContext = context;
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
        msgView.setupViews((AftersalesLogisticsMsgBean) getItem(position));
        return msgView;
    }
}
